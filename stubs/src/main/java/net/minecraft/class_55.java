// Stand-in for Minecraft's LootPool (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_55 {
	private final class_5658 rolls;
	private final List<class_5341> conditions;
	private final List<class_79> entries;

	private class_55(class_5658 rolls, List<class_5341> conditions, List<class_79> entries) {
		this.rolls = rolls;
		this.conditions = List.copyOf(conditions);
		this.entries = List.copyOf(entries);
	}

	public static class_56 method_347() {
		return new class_56();
	}

	/** Stand-in only: when every condition holds, draws the rolls, each picking one entry uniformly. */
	public void roll(List<class_1799> out, class_5819 random) {
		for (class_5341 condition : conditions) {
			if (!condition.test(random)) {
				return;
			}
		}
		// The count comes from the rolls provider alone, unlike Minecraft's pool, which also adds
		// bonus rolls scaled by luck.
		int count = rolls.roll(random);
		for (int i = 0; i < count && !entries.isEmpty(); i++) {
			// Entries are picked uniformly here, unlike Minecraft, which picks them by weight.
			int pick = Math.min(entries.size() - 1, (int) (random.method_43057() * entries.size()));
			entries.get(pick).generate(out, random);
		}
	}

	public static final class class_56 {
		private class_5658 rolls = class_44.method_32448(1f);
		private final List<class_5341> conditions = new ArrayList<>();
		private final List<class_79> entries = new ArrayList<>();

		public class_56 method_352(class_5658 rolls) {
			this.rolls = rolls;
			return this;
		}

		public class_56 method_356(class_5341.class_210 condition) {
			conditions.add(condition.build());
			return this;
		}

		public class_56 method_351(class_79.class_80 entry) {
			entries.add(entry.build());
			return this;
		}

		public class_55 method_355() {
			return new class_55(rolls, conditions, entries);
		}
	}
}
