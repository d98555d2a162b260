// Stand-in for Minecraft's MutableText (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

/** A literal or translatable text with the formattings applied to it. */
public final class class_5250 implements class_2561 {
	private final String literal;
	private final String key;
	private final Object[] args;
	private final List<class_124> formats = new ArrayList<>();

	class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	public class_5250 method_27692(class_124 formatting) {
		formats.add(formatting);
		return this;
	}

	/** Stand-in-only: the formattings applied, in order. */
	public List<class_124> formats() {
		return List.copyOf(formats);
	}

	@Override
	public String getString() {
		if (literal != null) return literal;
		String pattern = class_2561.TRANSLATIONS.getOrDefault(key, key);
		if (args.length == 0) return pattern;
		Object[] plain = new Object[args.length];
		for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
		try {
			return String.format(pattern, plain);
		} catch (IllegalFormatException e) {
			return pattern;
		}
	}

	@Override
	public String toString() {
		return getString();
	}
}
