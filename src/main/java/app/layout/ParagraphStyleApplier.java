package app.layout;

import app.core.MathUtil;

/**
 * Applies line height and resolved box spacing to paragraph properties.
 */
public final class ParagraphStyleApplier extends BlockStyleApplier {
	@Override
	public final void applyParagraphSpecific(ParagraphProperties para, HtmlTreeBuilder sec) {
		LineHeightApplier.applyLineHeight(sec.currentStyle(), para);
		BoxSpacing inset = sec.getLayoutContext().buildInsets().getMargin(sec.getWritingMode(), para.isKeepLines());
		// Each side is applied when it is set explicitly or is nonzero. The left side is skipped
		// when the paragraph is in a list, whose level gives its indent.
		if (!para.hasIndentOutline() && (inset.hasLeft() || !MathUtil.isZero(inset.getLeft()))) {
			para.setSpaceAfter(inset.getLeft());
		}
		if (inset.hasRight() || !MathUtil.isZero(inset.getRight())) {
			para.setIndentLeft(inset.getRight());
		}
		if (inset.hasTop() || !MathUtil.isZero(inset.getTop())) {
			para.setIndentHanging(inset.getTop());
		}
		if (inset.hasBottom() || !MathUtil.isZero(inset.getBottom())) {
			para.setIndentRight(inset.getBottom());
		}
	}

	/**
	 * The style-only path applies line height alone, because spacing needs the builder's current
	 * node.
	 */
	@Override
	public final void applyStyleSpecific(ParagraphProperties para, PropertyList style) {
		LineHeightApplier.applyLineHeight(style, para);
	}
}
