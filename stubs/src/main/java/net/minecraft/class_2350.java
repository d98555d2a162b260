// Stand-in for Minecraft's Direction (host class; the mod runs against it here).
package net.minecraft;

/** The six block faces: down, up, north (-z), south (+z), west (-x), east (+x). {@code toString()} is the lower-case name. */
public enum class_2350 {
	field_11033("down", 0, -1, 0),
	field_11036("up", 0, 1, 0),
	field_11043("north", 0, 0, -1),
	field_11035("south", 0, 0, 1),
	field_11039("west", -1, 0, 0),
	field_11034("east", 1, 0, 0);

	private final String id;
	private final class_2382 vector;

	class_2350(String id, int x, int y, int z) {
		this.id = id;
		this.vector = new class_2382(x, y, z);
	}

	/** The unit offset towards this face. */
	public class_2382 method_62675() {
		return vector;
	}

	@Override
	public String toString() {
		return id;
	}

	/** The three axes x, y, z. */
	public enum class_2351 {
		field_11048("x"),
		field_11052("y"),
		field_11051("z");

		private final String id;

		class_2351(String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return id;
		}
	}
}
