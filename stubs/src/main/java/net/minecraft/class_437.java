// Stand-in for Minecraft's Screen (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A GUI screen: a title, a size, and the widgets its init hook adds. It draws nothing. */
public abstract class class_437 {
	/** Stand-in-only: the screen's title. */
	public final class_2561 title;
	protected int field_22789;
	protected int field_22790;
	private final List<class_339> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.title = title;
	}

	/** Init hook: adds the screen's widgets for the current size. */
	protected void method_25426() {
	}

	/** Escape: closes the screen (back to no screen). */
	public void method_25419() {
		class_310.method_1551().method_1507(null);
	}

	protected <T extends class_339> T method_37063(T child) {
		children.add(child);
		return child;
	}

	/** Stand-in-only: what the game does when it shows the screen: sets its size, clears its widgets and runs the init hook. */
	public final void init(class_310 client, int width, int height) {
		this.field_22789 = width;
		this.field_22790 = height;
		children.clear();
		method_25426();
	}

	/** Stand-in-only: the widgets added, in order. */
	public List<class_339> children() {
		return Collections.unmodifiableList(children);
	}
}
