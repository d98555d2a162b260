// Stand-in for Minecraft's NbtList (host class; the mod runs against it here).
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** An ordered list of NBT values. */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> elements = new ArrayList<>();

	public class_2499() {
	}

	@Override
	public class_2499 method_10707() {
		class_2499 copy = new class_2499();
		for (class_2520 e : elements) copy.elements.add(e.method_10707());
		return copy;
	}

	@Override
	public class_2520 get(int index) {
		return elements.get(index);
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public class_2520 set(int index, class_2520 element) {
		return elements.set(index, element);
	}

	@Override
	public void add(int index, class_2520 element) {
		elements.add(index, element);
	}

	@Override
	public class_2520 remove(int index) {
		return elements.remove(index);
	}

	private class_2520 at(int index) {
		return index >= 0 && index < elements.size() ? elements.get(index) : null;
	}

	/** Compound at {@code index}, if that is what it holds. */
	public Optional<class_2487> method_10602(int index) {
		return at(index) instanceof class_2487 c ? Optional.of(c) : Optional.empty();
	}

	/** List at {@code index}, if that is what it holds. */
	public Optional<class_2499> method_10603(int index) {
		return at(index) instanceof class_2499 l ? Optional.of(l) : Optional.empty();
	}

	/** Number at {@code index} as a double, or {@code fallback}. */
	public double method_68574(int index, double fallback) {
		return at(index) instanceof NbtNumberTag n ? n.value.doubleValue() : fallback;
	}

	/** Number at {@code index} as an int, or {@code fallback}. */
	public int method_68576(int index, int fallback) {
		return at(index) instanceof NbtNumberTag n ? n.value.intValue() : fallback;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0) b.append(',');
			b.append(elements.get(i));
		}
		return b.append(']').toString();
	}
}
