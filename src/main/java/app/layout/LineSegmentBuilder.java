/*
 * Groups text runs of a line into segments and turns each finished group into a
 * PageBorderRenderer, holding its style, colours and horizontal extent; finish draws them all.
 * init starts a group from its first run, add extends it, and flush records it without resetting,
 * so the next group needs init again. differsFromBounds compares a run with the group's starting
 * format and colour. differsFrom also needs lastRun, which only add sets, so at least one add must
 * come before it.
 */
package app.layout;

import app.core.Color2;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.PointPacker;
import java.util.ArrayList;

public final class LineSegmentBuilder
{
	/**
	 * Flushed groups, kept in the order they are drawn.
	 */
	public ArrayList<PageBorderRenderer> segments = new ArrayList<PageBorderRenderer>();
	public UnderlineMetrics accumulator;
	public CharacterFormat2 lastFormat;
	public SubtitleLine lastRun;
	public Color2 bounds;
	public Color2 startValue;
	public Color2 endValue;
	/**
	 * These start at Float.MAX_VALUE and -Float.MAX_VALUE, so the first widening update replaces
	 * both.
	 */
	public float minValue, maxValue;
	/**
	 * The largest Y unpacked from the packed bounds of any added run.
	 */
	public float maxWidth = 0.0F;

	public LineSegmentBuilder(SubtitleLine firstPart, Color2 bounds) throws Exception
	{
		super();

		this.accumulator = new UnderlineMetrics(firstPart);

		init(firstPart, bounds);
	}

	public final UnderlineMetrics getStyleTracker()
	{
		return (accumulator);
	}

	public final TextRenderer2 getContext()
	{
		return (lastRun.getItem().getCachedLayout());
	}

	public final float getMaxWidth()
	{
		return (maxWidth);
	}

	/**
	 * True when the colour differs, or when the emboss, imprint or strikethrough state differs
	 * from the group's first format.
	 */
	public final boolean differsFromBounds(SubtitleLine pendingTextSeg, Color2 bounds2)
	{
		return (Color2.sameColor(bounds2, this.bounds) == false
			|| pendingTextSeg.getCursor().isEmbossed() != lastFormat.isEmbossed()
			|| pendingTextSeg.getCursor().isImprint() != lastFormat.isImprint()
			|| pendingTextSeg.getCursor().isStrikethrough() != lastFormat.isStrikethrough());
	}

	public final void add(SubtitleLine pendingTextSeg) throws Exception
	{
		maxWidth = Math.max(maxWidth, PointPacker.unpackY(pendingTextSeg.getPackedBounds()));
		accumulator.add(pendingTextSeg);
		lastRun = pendingTextSeg;
		updateBounds(pendingTextSeg, true);
	}

	/**
	 * The (int) cast keeps the low 32 bits of the packed value, which are read as the float start;
	 * the end adds getRight. For example, after init, a run starting at 10 with right 5 gives min
	 * 10 and max 15. A later run at 20 with right 3 widens this to min 10 and max 23.
	 */
	public final void updateBounds(SubtitleLine pendingTextSeg, boolean isInitUpdate) throws Exception
	{
		float newMin;
		float newMax;

		newMin = Float.intBitsToFloat((int)pendingTextSeg.getPackedBounds());
		newMax = Float.intBitsToFloat((int)pendingTextSeg.getPackedBounds()) + pendingTextSeg.getRight();

		if (isInitUpdate)
		{
			this.minValue = Math.min(this.minValue, newMin);
			this.maxValue = Math.max(this.maxValue, newMax);
		}
		else
		{
			if (newMax > this.maxValue)
				this.maxValue = newMin;
		}
	}

	/**
	 * Gives 0 for a negative indent, or a zero indent without subscript; 1 for a positive indent
	 * with neither subscript nor superscript; and 2 otherwise. For example, a zero indent with
	 * subscript gives 2.
	 */
	public static int classify(SubtitleLine pendingTextSeg)
	{
		if ((pendingTextSeg.getCursor().getLeftIndent() < 0.0D) || ((pendingTextSeg.getCursor().getLeftIndent() == 0.0D) && (!(pendingTextSeg.getCursor().isSubscript()))))
		{
			return (0);
		}
		else if ((!(pendingTextSeg.getCursor().isSubscript())) && (!(pendingTextSeg.getCursor().isSuperscript())))
		{
			return (1);
		}
		else
		{
			return (2);
		}
	}

	/**
	 * True when the shadow flags differ; when neither run has shadow and font sizes differ from
	 * the group's first format; or when the classes differ. Class 2 always splits, and class 1
	 * splits when left indents are not nearly equal to the last run's.
	 */
	public final boolean differsFrom(SubtitleLine pendingTextSeg)
	{
		int newClass, existingClass;

		newClass = classify(pendingTextSeg);
		existingClass = classify(lastRun);

		return ((pendingTextSeg.getCursor().isShadowFlag() != lastFormat.isShadowFlag()) || ((!pendingTextSeg.getCursor().isShadowFlag()) && (!lastFormat.isShadowFlag()) && (pendingTextSeg.getCursor().getFontSize() != lastFormat.getFontSize())) || (newClass != existingClass) || (newClass == 2) || ((newClass == 1) && (!(MathUtil.nearlyEquals(pendingTextSeg.getCursor().getLeftIndent(), lastRun.getCursor().getLeftIndent())))));
	}

	/**
	 * Resets the extent and takes the border and shade colours from the first run.
	 */
	public final void init(SubtitleLine firstPart, Color2 bounds) throws Exception
	{
		this.lastFormat = firstPart.getCursor();
		this.bounds = bounds;
		this.startValue = DocumentRenderer.resolveBorderColor(firstPart);
		this.endValue = DocumentRenderer.getShadeColor(firstPart);

		this.minValue = Float.MAX_VALUE;
		this.maxValue = -Float.MAX_VALUE;

		updateBounds(firstPart, true);
	}

	/**
	 * The renderer gets this builder and the current state; nothing is cleared afterward.
	 */
	public final void flush(SubtitleLine pendingTextSeg, boolean isInitUpdate) throws Exception
	{
		updateBounds(pendingTextSeg, isInitUpdate);

		PageBorderRenderer range = new PageBorderRenderer(this, lastFormat, bounds, startValue, endValue, minValue, maxValue);

		ListUtils.addAndGetIndex(segments, range);
	}

	/**
	 * The last group is flushed before drawing, so it is included with the earlier segments.
	 */
	public final void finish(SubtitleLine pendingTextSeg, boolean isInitUpdate, Canvas2 gfx) throws Exception
	{
		flush(pendingTextSeg, isInitUpdate);

		for (int i = 0; i < segments.size(); i++)
		{
			PageBorderRenderer info = segments.get(i);

			info.drawBorders(gfx);
		}
	}
}
