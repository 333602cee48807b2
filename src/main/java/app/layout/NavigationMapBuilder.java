/*
 * Collects navigation points for a table of contents: addPoint turns qualifying paragraphs into
 * numbered points and tags the current tocSource's style with the point's id, while addEntry
 * appends plain level-1 entries keyed by a source reference. setSource must be called before
 * addPoint, which reads tocSource without a null check.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class NavigationMapBuilder {

	/**
	 * The toc source.
	 */
	public Renderer tocSource;

	/**
	 * The order.
	 */
	public int playOrder;

	/**
	 * The max depth.
	 */
	public int maxDepth;

	/**
	 * The points.
	 */
	public ArrayList<ContentHeader> points;

	/**
	 * Creates new instance of builder.
	 * 
	 * @param maxDepth
	 *                 the max depth.
	 */
	public NavigationMapBuilder(int maxDepth) {
		super();
		this.maxDepth = maxDepth;
		this.points = new ArrayList<ContentHeader>();
	}

	/**
	 * Adds point for the paragraph passed.
	 * 
	 * @param p
	 *                    the p.
	 * @param props
	 *                    the props.
	 */
	public final void addPoint(DocumentElement p, StyleProperties2 props) {
		// A paragraph is skipped when depth is disabled, its layout isn't simple, its index isn't
		// a digit code, its level exceeds maxDepth, or its whitespace-stripped text is empty.
		if (maxDepth <= 0) {
			return;
		}
		if (!p.isSimpleLayout()) {
			return;
		}
		int level = props.getIndex();
		if (!CharCodes.isDigitCode(level)) {
			return;
		}
		level = (level - 1) + 1;
		if (level > maxDepth) {
			return;
		}
		String pt = Text2.stripWhitespace(TextExtractor2.extractTextRangeWithOptions(p, true, p, true, true));
		if (pt.length() == 0) {
			return;
		}
		ContentHeader point = new ContentHeader();
		// Ids count only accepted points: the first becomes navPoint_1, the second navPoint_2.
		point.mainType = "navPoint_" + (++playOrder);
		point.index = level;
		point.subType = pt;

		// Adjust RTL titles.
		RunStyleResolver be = RunStyleResolver.forSource(p);
		// For right-to-left text the font name is prefixed to the title unless it is null or "*".
		if (be.isRightToLeft()) {
			String ifont = be.getFontName();
			if ((ifont != null) && !"*".equals(ifont)) {
				point.subType = (Text2.format("{0} {1}", ifont, point.subType));
			}
		}

		if (!Text2.equalsNullSafe(tocSource.getLabel(), "")) {
			point.charset = tocSource.getLabel();
		}

		// Add point and assign ID.
		ListUtils.addAndGetIndex(points, point);
		tocSource.getStyle().addAttribute("id", point.mainType);
	}

	public final void setSource(Renderer tocSource) {
		this.tocSource = tocSource;
	}

	public final ArrayList<ContentHeader> getPoints() {
		return points;
	}

	public final void addEntry(String srcRef, String label) {
		// Repeated source references in a row are collapsed: the call does nothing when the last
		// point already carries srcRef.
		if (points.size() != 0) {
			if (Text2.equalsNullSafe(points.get(points.size() - 1).charset, srcRef)) {
				return;
			}
		}
		ContentHeader n = new ContentHeader();
		n.index = 1;
		n.subType = label;
		n.charset = srcRef;
		ListUtils.addAndGetIndex(points, n);
	}

}
