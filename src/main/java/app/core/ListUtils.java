/*
 * Static helpers that reverse, copy, append to and remove from ArrayLists; each works directly on
 * the list or array it is given and keeps no state.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class ListUtils
{
	@SuppressWarnings("unchecked")
	public static void reverseRange(ArrayList list, int start, int length)
	{
		// Swaps from both ends toward the middle. Example: [a,b,c,d,e] with start 1 and length 3
		// becomes [a,d,c,b,e]; a length of 0 or 1 swaps nothing.
		if (start < 0 || length < 0)
			throw new IndexOutOfBoundsException(start < 0 ? "index" : "length");
		// Rejects a span past the end before any swap, so the list is never left half reversed.
		if (list.size() - start < length)
			throw new IndexOutOfBoundsException("length");
		int end = start + length - 1;
		while (start < end)
		{
			Object temp = list.get(start);
			list.set(start, list.get(end));
			list.set(end, temp);
			start++;
			end--;
		}
	}

	public static void addAllStrings(ArrayList<String> items, String[] moreItems)
	{
		items.addAll(Arrays.asList(moreItems));
	}

	public static void addAllObjects(ArrayList<Object> items, Object[] moreItems)
	{
		items.addAll(Arrays.asList(moreItems));
	}

	public static <T> void addAllItems(ArrayList<T> items, Iterable<T> moreItems)
	{
		for (T obj : moreItems)
			items.add(obj);
	}

	public static <T> void copyRangeToArray(ArrayList<T> src, int srcPosition, T[] dest, int length)
	{
		if (length < 0)
			throw new IllegalArgumentException("negative count");
		// Copies always land at dest[0] onward; dest must hold length items and src must have them
		// from srcPosition.
		int destPosition = 0;
		for (int i = 0; i < length; i++)
		{
			dest[destPosition + i] = src.get(srcPosition + i);
		}
	}

	public static <T> int addAndGetIndex(ArrayList<T> list, T item)
	{
		list.add(item);
		// The appended item's position, equal to the old size.
		return list.size() - 1;
	}

	public static void removeElements(ArrayList<?> list, int index, int count)
	{
		if (count < 0)
			throw new IllegalArgumentException("negative count");

		// Removes at the same index each time because each removal shifts later items left: index
		// 2, count 3 removes original items 2, 3 and 4.
		for (int i = 0; i < count; i++)
		{
			list.remove(index);
		}
	}

	public static <T> void copyAllToArray(ArrayList<T> list, T[] dest)
	{
		copyRangeToArray(list, 0, dest, list.size());
	}

	public static <T> ArrayList<T> toList(Iterable<T> iterable)
	{
		ArrayList<T> list = new ArrayList<T>();
		for (T t : iterable)
		{
			list.add(t);
		}
		return list;
	}

	public static <T> ArrayList<T> toArrayList(T[] list)
	{
		// A new ArrayList, so the result can grow, unlike the fixed-size Arrays.asList view.
		return new ArrayList<T>(Arrays.asList(list));
	}

	public static <T> ArrayList<T> copyOfCollection(Collection<T> list)
	{
		return new ArrayList<T>(list);
	}

	public static <T> ArrayList<T> sublistCopy(ArrayList<T> list, int start, int length)
	{
		// Covers start inclusive to start + length exclusive and copies it, so later structural
		// changes to either list leave the other unchanged.
		return new ArrayList<T>(list.subList(start, start + length));
	}

	public static void addIntegers(ArrayList<Integer> list, int[] array) {
        for (int i = 0; i < 10; i++)
            list.add(array[i]);
    }
}
