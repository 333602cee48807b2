package app.core;

import java.util.Iterator;

/** Utility StringSet implementation wrapping StringKeyMap. */
public final class StringSet implements TypedCollection {
	
	public StringKeyMap<String> map;

	/** Creates a default blank StringSet. */
	public StringSet() {
		this.map = new StringKeyMap<String>(false);
	}

	/** Creates a StringSet with specified capacity. */
	public StringSet(int size) {
		this.map = new StringKeyMap<String>(size, (byte) 0);
	}

	/** Maps a null value to a fixed placeholder key. */
	public static String keyOf(Object key) {
		// Lets null be a member. A string equal to this key shares one entry with null.
		return key != null ? (String)key : "{62C5CE33-64E0-4EEC-9E16-1CA57A484BD2}";
	}

	/** Adds the object to the set. */
	@Override
	public final boolean add(Object o) {
		// A non-String argument throws ClassCastException.
		String e = (String) o;
		String k = keyOf(e);
		// A duplicate returns false and leaves the map unchanged.
		if (map.containsKey(k)) return false;
		map.add(k, e);
		return true;
	}

	/** Tests if the specified object is a key in the set. */
	@Override
	public final boolean contains(Object o) {
		String s = (String) o;
		return map.containsKey(keyOf(s));
	}

	/** Returns an iterator over the values of this set. */
	@Override
	public final Iterator<String> iterator() {
		// Iterates stored values, so a null member comes back as null, not as the placeholder.
		return map.values().iterator();
	}

}
