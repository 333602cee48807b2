/*
 * Ordered list of text segments, with helpers for the last segment's font and the total character
 * count.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class SegmentList
{
	public void clear()
	{
		segments.clear();
	}

	public int count()
	{
		return segments.size();
	}

	public TextSegment getSegment(int index)
	{
		return segments.get(index);
	}

	public void addSegment(TextSegment in)
	{
		ListUtils.addAndGetIndex(segments, in);
	}

	public ByteArrayKey getFont()
	{
		return getLast().getLocation().getTarget().getTarget();
	}

	public int totalLength()
	{
		// Sums each segment's character array length; for example, segments of 3 and 5 characters
		// give 8, and an empty list gives 0.
		int totalLength = 0;

		for (int i = 0; i < segments.size(); i++)
			totalLength += getSegment(i).getChars().length;

		return totalLength;
	}

	public TextSegment getLast()
	{
		// Throws IndexOutOfBoundsException on an empty list, and so does getFont.
		return getSegment(segments.size() - 1);
	}

	public ArrayList<TextSegment> segments = new ArrayList<TextSegment>();
}
