// Stand-in for Minecraft's Identifier (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** A namespaced id {@code namespace:path}. */
public final class class_2960 {
	public static final Codec<class_2960> field_25139 = Codec.STRING.comapFlatMap(s -> {
		class_2960 id = method_12829(s);
		return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid resource location: " + s);
	}, class_2960::toString);

	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	/** The id {@code namespace:path}; throws IllegalArgumentException when either part has invalid characters. */
	public static class_2960 method_60655(String namespace, String path) {
		if (!validNamespace(namespace) || !validPath(path)) {
			// Throws IllegalArgumentException, whereas the game's Identifier throws its own
			// InvalidIdentifierException.
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
		}
		return new class_2960(namespace, path);
	}

	/** Parses {@code ns:path} (namespace {@code minecraft} when absent); null when invalid. */
	public static class_2960 method_12829(String id) {
		if (id == null) return null;
		int colon = id.indexOf(':');
		String namespace = colon >= 0 ? id.substring(0, colon) : "minecraft";
		String path = colon >= 0 ? id.substring(colon + 1) : id;
		if (namespace.isEmpty()) namespace = "minecraft";
		if (!validNamespace(namespace) || !validPath(path)) return null;
		return new class_2960(namespace, path);
	}

	public String method_12832() {
		return path;
	}

	public String method_12836() {
		return namespace;
	}

	private static boolean validNamespace(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-')) return false;
		}
		return true;
	}

	private static boolean validPath(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || c == '/')) return false;
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
