// Stand-in for Minecraft's DefaultedList (class_2371): not the game's code.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;

/** A fixed-size list whose empty slots hold a default value. */
public class class_2371<E> extends AbstractList<E> {
    private final Object[] values;
    private final E fallback;

    private class_2371(int size, E fallback) {
        this.values = new Object[size];
        this.fallback = fallback;
        Arrays.fill(values, fallback);
    }

    public static <E> class_2371<E> ofSize(int size, E fallback) {
        return new class_2371<>(size, fallback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) values[index];
    }

    @Override
    public E set(int index, E element) {
        E old = get(index);
        values[index] = element;
        return old;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public void clear() {
        Arrays.fill(values, fallback);
    }
}
