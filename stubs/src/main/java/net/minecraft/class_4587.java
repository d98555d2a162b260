// Stand-in for Minecraft's MatrixStack (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.push(new class_4665(new Matrix4f()));
	}

	public void method_22903() {
		stack.push(new class_4665(new Matrix4f(stack.peek().pose)));
	}

	public void method_22909() {
		stack.pop();
	}

	public class_4665 method_23760() {
		return stack.peek();
	}

	public void method_22904(double x, double y, double z) {
		method_46416((float) x, (float) y, (float) z);
	}

	public void method_46416(float x, float y, float z) {
		stack.peek().pose.translate(x, y, z);
	}

	public void method_22905(float x, float y, float z) {
		stack.peek().pose.scale(x, y, z);
	}

	public void method_22907(Quaternionf rotation) {
		stack.peek().pose.rotate(rotation);
	}

	public void method_49278(Quaternionf rotation, float originX, float originY, float originZ) {
		stack.peek().pose.rotateAround(rotation, originX, originY, originZ);
	}

	/** One level of the stack: its position matrix. */
	public static final class class_4665 {
		/**
		 * Entries hold only a position matrix; the game's also carry a normal matrix.
		 */
		private final Matrix4f pose;

		class_4665(Matrix4f pose) {
			this.pose = pose;
		}

		public Matrix4f method_23761() {
			return pose;
		}

		/** Makes this entry equal to {@code other}. */
		public void method_66521(class_4665 other) {
			pose.set(other.pose);
		}

		/** Stand-in-only: an independent copy of this entry. */
		public class_4665 copy() {
			return new class_4665(new Matrix4f(pose));
		}
	}
}
