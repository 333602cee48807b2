/*
 * Orders strings by ordinal comparison through Text2; an argument that is not a String fails the
 * cast.
 */
package app.core;

import java.util.Comparator;

public final class StringComparator3 implements Comparator
{
	public static StringComparator3 INSTANCE = new StringComparator3();

	@Override
	public final int compare(Object left, Object right)
	{
		return Text2.compareByMode((String) left, (String) right, CompareMode.ORDINAL);
	}
}
