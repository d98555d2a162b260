// Stand-in for Minecraft's ItemStack (host class; the mod runs against it here).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/** A count of one item with its data components. */
public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799();

	private final class_1792 item;
	private int count;
	private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

	private class_1799() {
		this.item = null;
		this.count = 0;
	}

	public class_1799(class_1935 item) {
		this(item, 1);
	}

	public class_1799(class_1935 item, int count) {
		this.item = item.method_8389();
		this.count = count;
	}

	public class_1792 method_7909() {
		return isEmptyStack() ? class_1802.field_8162 : item;
	}

	public int method_7947() {
		return isEmptyStack() ? 0 : count;
	}

	/** Sets the count (the empty stack stays empty). */
	void setCount(int count) {
		if (this != field_8037) this.count = count;
	}

	public boolean method_7960() {
		return isEmptyStack();
	}

	private boolean isEmptyStack() {
		return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
	}

	public void method_7934(int amount) {
		setCount(count - amount);
	}

	public boolean method_31574(class_1792 item) {
		return method_7909() == item;
	}

	/** Copy with the same item, count and components. */
	public class_1799 method_7972() {
		if (isEmptyStack()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		copy.components.putAll(components);
		return copy;
	}

	/** Sets a component ({@code null} removes it); returns the previous value. */
	@SuppressWarnings("unchecked")
	public <T> T method_57379(class_9331<T> type, T value) {
		if (this == field_8037) return null;
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}

	@SuppressWarnings("unchecked")
	public <T> T method_58694(class_9331<T> type) {
		// Looks only at the stack's own components; Minecraft also falls back to the item's
		// default components.
		return (T) components.get(type);
	}

	/** The components this stack carries beyond its item's (which has none of its own here). */
	public class_9326 method_57380() {
		Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
		for (Map.Entry<class_9331<?>, Object> e : components.entrySet()) changes.put(e.getKey(), Optional.of(e.getValue()));
		return new class_9326(changes);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void method_59692(class_9326 changes) {
		if (this == field_8037) return;
		for (Map.Entry<class_9331<?>, Optional<?>> e : changes.changes().entrySet()) {
			method_57379((class_9331) e.getKey(), e.getValue().orElse(null));
		}
	}

	/** Whether two stacks hold the same item with equal components, so they can merge. */
	static boolean canMerge(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && Objects.equals(a.components, b.components);
	}

	/** The most of this stack's item that fit in one stack. */
	int getMaxCount() {
		return method_7909().getMaxCount();
	}

	@Override
	public String toString() {
		return method_7960() ? "empty" : method_7947() + " " + method_7909();
	}
}
