// Stand-in for libGDX's com.badlogic.gdx.utils.ObjectMap (gdx 1.9.x): an unordered map whose iterator hands out
// Entry objects with public key/value fields.
package com.badlogic.gdx.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectMap<K, V> implements Iterable<ObjectMap.Entry<K, V>> {
    private final HashMap<K, V> map = new HashMap<>();

    public V put(K key, V value) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null.");
        }
        return map.put(key, value);
    }

    /**
     * A null key returns null here through HashMap; libGDX's ObjectMap throws
     * NullPointerException.
     */
    public V get(K key) {
        return map.get(key);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    @Override
    public Entries<K, V> iterator() {
        // libGDX reuses cached Entries and rejects nested iteration; a fresh one is made per call
        // here.
        return new Entries<>(map);
    }

    public static class Entry<K, V> {
        public K key;
        public V value;

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    public static class Entries<K, V> implements Iterable<Entry<K, V>>, Iterator<Entry<K, V>> {
        private final Iterator<Map.Entry<K, V>> it;
        private final Entry<K, V> entry = new Entry<>();

        Entries(HashMap<K, V> map) {
            this.it = map.entrySet().iterator();
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        /** As in libGDX, the same Entry object is reused for every step. */
        @Override
        public Entry<K, V> next() {
            Map.Entry<K, V> next = it.next();
            entry.key = next.getKey();
            entry.value = next.getValue();
            return entry;
        }

        @Override
        public void remove() {
            it.remove();
        }

        @Override
        public Iterator<Entry<K, V>> iterator() {
            return this;
        }
    }
}
