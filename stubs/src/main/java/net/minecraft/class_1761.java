// Stand-in for Minecraft's ItemGroup (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** A creative inventory tab: a name, an icon and the entries its collector adds. */
public final class class_1761 {
	private final class_2561 displayName;
	private final Supplier<class_1799> icon;
	private final class_7914 entryCollector;

	private class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entryCollector) {
		this.displayName = displayName;
		this.icon = icon;
		this.entryCollector = entryCollector;
	}

	/** Stand-in only: runs the entry collector and returns the stacks it added, in order. */
	public List<class_1799> getEntries() {
		class_7704 entries = new class_7704();
		entryCollector.accept(new class_8128(), entries);
		return List.copyOf(entries.stacks);
	}

	/** Builds an item group. */
	public static final class class_7913 {
		private class_2561 displayName = class_2561.method_43473();
		private Supplier<class_1799> icon = () -> class_1799.field_8037;
		private class_7914 entryCollector = (context, entries) -> {};

		public class_7913() {
		}

		public class_7913 method_47320(Supplier<class_1799> icon) {
			this.icon = icon;
			return this;
		}

		public class_7913 method_47321(class_2561 displayName) {
			this.displayName = displayName;
			return this;
		}

		public class_7913 method_47317(class_7914 entryCollector) {
			this.entryCollector = entryCollector;
			return this;
		}

		public class_1761 method_47324() {
			return new class_1761(displayName, icon, entryCollector);
		}
	}

	/** Fills a tab's entries when the tab is built. */
	@FunctionalInterface
	public interface class_7914 {
		void accept(class_8128 displayContext, class_7704 entries);
	}

	/** What the tab is built for (empty here). */
	public static final class class_8128 {
	}

	/** The entries being collected. */
	public static final class class_7704 {
		private final List<class_1799> stacks = new ArrayList<>();

		public void method_45421(class_1935 item) {
			// Duplicates are kept here; Minecraft throws when the same stack is added to a tab
			// twice.
			stacks.add(new class_1799(item));
		}
	}
}
