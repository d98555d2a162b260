// Stand-in for Minecraft's ClickableWidget (host class; the mod runs against it here).
package net.minecraft;

/** A widget: where it sits and the message it shows. */
public abstract class class_339 {
	/** Stand-in-only: position and size as given. */
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	private class_2561 message;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	/** Stand-in-only: the message the widget shows now. */
	public class_2561 getMessage() {
		return message;
	}
}
