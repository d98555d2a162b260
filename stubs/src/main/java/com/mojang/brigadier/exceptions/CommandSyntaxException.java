// Stand-in for Brigadier's CommandSyntaxException (host library; the mod runs against it here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	private static final int CONTEXT_AMOUNT = 10;

	private final String message;
	private final String input;
	private final int cursor;

	/** A failure with no input context (input null, cursor -1). */
	public CommandSyntaxException(String message) {
		this(message, null, -1);
	}

	public CommandSyntaxException(String message, String input, int cursor) {
		super(message, null, false, false);
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	public int getCursor() {
		return cursor;
	}

	/** Up to ten characters before the cursor, then {@code <--[HERE]}; null without input. */
	public String getContext() {
		if (input == null || cursor < 0) {
			return null;
		}
		int at = Math.min(cursor, input.length());
		String before = input.substring(Math.max(0, at - CONTEXT_AMOUNT), at);
		return (at > CONTEXT_AMOUNT ? "..." : "") + before + "<--[HERE]";
	}

	@Override
	public String getMessage() {
		String context = getContext();
		return context == null ? message : message + " at position " + cursor + ": " + context;
	}
}
