package com.fentaria.common;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one kind of event. Listeners may add or remove themselves while they are told,
 * so each pass runs over a snapshot.
 */
public class ListenerList<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<T>();

    public void add(T listener) {
        // addIfAbsent keeps each listener in the list once, so adding one twice still has it told
        // only once per pass.
        items.addIfAbsent(listener);
    }

    public boolean remove(Object listener) {
        return items.remove(listener);
    }

    public boolean contains(Object listener) {
        return items.contains(listener);
    }

    public int size() {
        return items.size();
    }

    /** The listener at {@code index}, or null where one removed itself since size() was read. */
    public T get(int index) {
        // The array is read once, so the bound check and the read both use the same snapshot.
        Object[] snapshot = items.toArray();
        return index < snapshot.length ? (T) snapshot[index] : null;
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator walks the array as it was when the pass began; adds and removes during the
        // pass show only from the next pass.
        return items.iterator();
    }
}
