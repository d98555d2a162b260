// Stand-in for Minecraft's VertexConsumer (host class; the mod runs against it here).
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
	class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

	class_4588 method_1336(int red, int green, int blue, int alpha);

	class_4588 method_39415(int argb);

	class_4588 method_22913(float u, float v);

	class_4588 method_22922(int overlay);

	class_4588 method_60803(int light);

	class_4588 method_22914(float x, float y, float z);

	class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z);

	/**
	 * Stand-in-only: the vertex consumer the host hands out. It keeps no geometry, only counts the
	 * vertices started, and keeps the names of the models drawn into it (stand-in models add theirs).
	 */
	final class Recorder implements class_4588 {
		public int vertices;
		public final java.util.List<String> models = new java.util.ArrayList<>();

		@Override
		public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
			vertices++;
			return this;
		}

		@Override
		public class_4588 method_1336(int red, int green, int blue, int alpha) {
			return this;
		}

		@Override
		public class_4588 method_39415(int argb) {
			return this;
		}

		@Override
		public class_4588 method_22913(float u, float v) {
			return this;
		}

		@Override
		public class_4588 method_22922(int overlay) {
			return this;
		}

		@Override
		public class_4588 method_60803(int light) {
			return this;
		}

		@Override
		public class_4588 method_22914(float x, float y, float z) {
			return this;
		}

		@Override
		public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
			return this;
		}
	}
}
