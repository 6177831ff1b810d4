/*
 * Wraps a HashMap from each key to an ArrayList of values; put creates the list on first use and
 * accepts duplicate values.
 */
package com.ixbero.patient.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 一个键对应多个值的HashMap
 */
public class MultiHashMap<K, V> {

	private HashMap<K, ArrayList<V>> mMap;

	public MultiHashMap(int capacity) {
		mMap = new HashMap<K, ArrayList<V>>(capacity);
	}

	public ArrayList<V> get(K key) {
		// Returns null for a key that was never put. A key whose values were all removed still
		// returns its now empty list.
		return mMap.get(key);
	}

	public void put(K key, V value) {
		ArrayList<V> list = mMap.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			mMap.put(key, list);
		}
		list.add(value);
	}

	public void remove(K key, V value) {
		ArrayList<V> list = mMap.get(key);
		if (list != null) {
			// List.remove drops only the first equal value.
			list.remove(value);
		}
	}

	public void removeValue(V value) {
		Iterator<ArrayList<V>> iterator = mMap.values().iterator();
		while (iterator.hasNext()) {
			// Removes one occurrence from each key's list.
			iterator.next().remove(value);
		}
	}
}
