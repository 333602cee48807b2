/*
 * Groups appended text into runs that share a style. Consecutive appends with the same style share
 * one buffer, and a style change first flushes the buffered text as a run under the previous
 * style. For example, a/x, b/x, c/y builds "ab" with x and "c" with y.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;
import app.core.Formatter;
import app.core.Text2;

public final class TextRunBuilder3
{
	public StringBuilder buffer = new StringBuilder();
    public ArrayList<NameValuePair> runs = new ArrayList<>();
    public String currentStyle;

	public void flushRun()
	{
		// An empty buffer produces no run, so empty text never creates a pair.
		if (this.buffer.length() > 0)
		{
			ListUtils.addAndGetIndex(this.runs, new NameValuePair(this.buffer.toString(), this.currentStyle));
			this.buffer.setLength(0);
		}
	}

    public NameValuePair[] build()
    {
    	// The last buffered run is flushed here, which means build must be called to get it.
    	flushRun();

        return this.runs.toArray(new NameValuePair[0]);
    }

    public void append(String text, String styleSpec)
    {
    	if (!Text2.equalsNullSafe(this.currentStyle, styleSpec))
    		flushRun();

    	Formatter.appendNonNull(this.buffer, text);
   	 	this.currentStyle = styleSpec;
	}
}
