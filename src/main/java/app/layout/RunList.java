/*
 * Collects text and markers in seven runs, indices 0 to 6, then merges them into document-wide
 * tables. A stack selects the current run: pushRun picks it, and every text and marker method then
 * writes into it. Markers are recorded at the run's current buffer length. layout appends a break
 * to each run and gives each run's format tables a start offset. It then merges the per-run fonts,
 * bookmarks, smart tags and text runs into the combined tables, each at the run's starting
 * character position.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ReverseStack;
import app.core.Formatter;
import java.util.ArrayList;

public final class RunList extends ArrayList<LayoutState4>
{
	public ReverseStack<LayoutState4> runStack;
	public FontTable glyphOffsets;
	public BookmarkTable lineBreaks;
	public SmartTagTable charMetrics;
	public TextRunTable sizes;

	public RunList()
	{
		runStack = new ReverseStack<LayoutState4>();
		glyphOffsets = new FontTable();
		lineBreaks = new BookmarkTable();
		charMetrics = new SmartTagTable();
		sizes = new TextRunTable();
		// Runs are created in index order, so getRun(i) returns the run built with i.
		for (int i = 0; i <= 6; ++i)
		{
			ListUtils.addAndGetIndex(this, new LayoutState4(i));
		}
	}

	public final void popRun()
	{
		runStack.pop();
	}

	public final LayoutState4 getRun(int index)
	{
		return super.get(index);
	}

	public final void insertText(String text)
	{
		// The marker methods below record at currentRun().bufferLength(), so their order relative
		// to calls here decides where they land.
		Formatter.appendNonNull(currentRun().getBuffer(), text);
	}

	public final void appendText(String text)
	{
		currentRun().getFonts().addFont(currentRun().bufferLength(), text);
	}

	public final void pushRun(int index)
	{
		runStack.push(getRun(index));
	}

	public final void applyStyle(ElementNode2 shape)
	{
		currentRun().getSmartTags().addSmartTag(currentRun().bufferLength(), shape);
	}

	public final void applyParagraph(LevelStyle paragraph)
	{
		currentRun().getBookmarks().putEnd(currentRun().bufferLength(), paragraph);
	}

	public final void applyBorder(ElementNode border)
	{
		currentRun().getBookmarks().putStart(currentRun().bufferLength(), border);
	}

	public final void removeStyle(ElementNode2 shape)
	{
		currentRun().getSmartTags().registerEndpoint(currentRun().bufferLength(), shape);
	}

	public final void applyHighlight(FileField highlight)
	{
		currentRun().getTextRuns().addRun(currentRun().bufferLength(), highlight);
	}

	public final void applyImage(ListOverrideReader image)
	{
		// The entry is inserted at index 0 of the format runs, tagged with the current length.
		currentRun().getFormatRuns().insertAt(0, currentRun().bufferLength(), image);
	}

	public final void applyRange(int start, int length, SprmBufferReader sprm)
	{
		// The range comes from start and length, not from the buffer length.
		currentRun().getRunSpans().setRange(start, length, sprm);
	}

	public final void applyField(ControlHeader header)
	{
		currentRun().getPlcf().appendValue(currentRun().bufferLength(), header);
	}

	public final LayoutState4 currentRun()
	{
		// Needs a prior pushRun; popRun returns to the run pushed before it.
		return runStack.peek();
	}

	public final int totalLength()
	{
		int length = 0;
		for (LayoutState4 s : this)
		{
			length += s.getBuffer().length();
		}
		return length;
	}

	public final int currentOffset()
	{
		return currentRun().bufferLength();
	}

	public final void layout()
	{
		// Every run receives the same total length, taken before any break is appended.
		int len = totalLength();
		for (LayoutState4 s : this)
		{
			s.appendBreak(len);
		}
		// Offsets start at 2048 and advance two per character. Buffer lengths of 10, 0 and 5 give
		// offsets of 2048, 2068 and 2068. The merge loops below use running totals as bases, 0, 10
		// and 10 for the same lengths.
		int offs = 2048;
		for (LayoutState4 s : this)
		{
			s.getFormatRuns().setOffset(offs);
			s.getRunSpans().setOffset(offs);
			offs += s.getBuffer().length() * 2;
		}
		int lastIndex = 0;
		for (LayoutState4 s : this)
		{
			this.glyphOffsets.mergeFrom(s.getFonts(), lastIndex);
			lastIndex += s.getBuffer().length();
		}
		lastIndex = 0;
		int lastSegIndex = 0;
		for (LayoutState4 s : this)
		{
			// Bookmark merging also carries a segment index from one run to the next.
			lastSegIndex = lineBreaks.merge(s.getBookmarks(), lastIndex, lastSegIndex);
			lastIndex += s.getBuffer().length();
		}
		lastIndex = 0;
		for (LayoutState4 s : this)
		{
			this.charMetrics.mergeFrom(s.getSmartTags(), lastIndex);
			lastIndex += s.getBuffer().length();
		}
		// These totals include the breaks appended at the start of layout.
		this.charMetrics.countMatches(this.totalLength());
		lastIndex = 0;
		for (LayoutState4 s : this)
		{
			this.sizes.mergeFrom(s.getTextRuns(), lastIndex);
			lastIndex += s.getBuffer().length();
		}
		this.sizes.truncate(this.totalLength());
	}

	public final int currentWidth()
	{
		// Returns the depth of the current run, which openRun raises and closeRun lowers.
		return this.currentRun().getDepth();
	}

	public final TextRunTable getSizes()
	{
		return sizes;
	}

	public final SmartTagTable getCharMetrics()
	{
		return charMetrics;
	}

	public final BookmarkTable getLineBreaks()
	{
		return lineBreaks;
	}

	public final FontTable getGlyphOffsets()
	{
		return glyphOffsets;
	}

	public final void closeRun()
	{
		currentRun().decrementDepth();
	}

	public final void openRun()
	{
		currentRun().incrementDepth();
	}

	public final void setTextAt(String text, int start)
	{
		currentRun().getFonts().putFont(currentRun().bufferLength(), text, start);
	}

	public final int currentIndex()
	{
		return currentRun().getWidth();
	}
}
