// Stand-in for libGDX's com.badlogic.gdx.utils.Array (gdx 1.9.x): an ordered, resizable array with a public
// `size` field, as the code reads it.
package com.badlogic.gdx.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class Array<T> implements Iterable<T> {
    public int size;
    private Object[] items = new Object[16];

    public void add(T value) {
        if (size == items.length) {
            Object[] bigger = new Object[Math.max(8, size * 2)];
            System.arraycopy(items, 0, bigger, 0, size);
            items = bigger;
        }
        items[size++] = value;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        }
        return (T) items[index];
    }

    public void set(int index, T value) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        }
        items[index] = value;
    }

    /** Index of the value, compared with == when identity is true, otherwise with equals; -1 if absent. */
    public int indexOf(T value, boolean identity) {
        for (int i = 0; i < size; i++) {
            Object item = items[i];
            if (identity || value == null ? item == value : value.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public boolean removeValue(T value, boolean identity) {
        int index = indexOf(value, identity);
        if (index < 0) {
            return false;
        }
        removeIndex(index);
        return true;
    }

    @SuppressWarnings("unchecked")
    public T removeIndex(int index) {
        T value = (T) items[index];
        size--;
        System.arraycopy(items, index + 1, items, index, size - index);
        items[size] = null;
        return value;
    }

    public void clear() {
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }

    @Override
    public Iterator<T> iterator() {
        // libGDX reuses cached iterators and throws GdxRuntimeException on nested iteration of one
        // array; a new iterator is made per call here.
        return new Iterator<T>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < size;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T next() {
                if (index >= size) {
                    throw new NoSuchElementException(String.valueOf(index));
                }
                return (T) items[index++];
            }

            @Override
            public void remove() {
                removeIndex(--index);
            }
        };
    }
}
