// Stand-in for Minecraft's ServerCommandSource (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_2168 {
	private final class_3218 world;
	private final class_243 position;
	private final class_241 rotation;
	/** Stand-in only: every feedback line sent to this source, errors prefixed with {@code "error: "}. */
	public final List<String> messages = new ArrayList<>();

	/** Stand-in only: a source at {@code position} in {@code world}, looking along {@code rotation} (x pitch, y yaw). */
	public class_2168(class_3218 world, class_243 position, class_241 rotation) {
		this.world = world;
		this.position = position;
		this.rotation = rotation;
	}

	public class_3218 method_9225() {
		return world;
	}

	public class_243 method_9222() {
		return position;
	}

	public class_241 method_9210() {
		return rotation;
	}

	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		// broadcastToOps is ignored here; in Minecraft, true also sends the line to operators.
		messages.add(feedback.get().getString());
	}

	public void method_9213(class_2561 message) {
		messages.add("error: " + message.getString());
	}
}
