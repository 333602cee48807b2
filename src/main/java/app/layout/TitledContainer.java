package app.layout;

import app.core.CacheHolder;
import app.core.CodePointIterator;
import app.core.ComponentLocator;
import app.core.GlyphMapper;
import app.core.PathBuilder;
import app.core.PathNode;
import app.core.IntMap;

/**
 * Column layout with a header pane holding a combining glyph above a body pane.
 */
public final class TitledContainer extends ColumnLayout {
	/**
	 * The headerPane.
	 */
	public MathBox headerPane;

	/**
	 * The bodyPane.
	 */
	public MathBox bodyPane;

	/**
	 * The labelNode.
	 */
	public CombiningGlyph labelNode;

	/**
	 * Measures the largest absolute glyph extent of the first text run in the pane.
	 * @throws Exception if an error has occurred
	 */
	public final float measureLabelWidth(final MathBox pane) throws Exception {
		// Without a text run, the pane height stands in for the glyph extent.
		final TextRun buttonMetrics = ComponentLocator.locate(pane, TextRun.class);
		if (buttonMetrics == null)
			return pane.bounds.getHeight();

		float max = 0.f;
		final GlyphMapper map = buttonMetrics.getFont().getFont().openStream(false);
		final String text = buttonMetrics.getText();
		map.mapAllChars(text);
		final IntMap<CacheHolder> hash = map.loadGlyphs(new ErrorForwarder(this.getTextMeasurer()));
		final CodePointIterator iterator = new CodePointIterator(text);
		for (int codePoint : iterator) {
			final PathNode glyphData = PathBuilder.buildScaledPath(hash.get(map.getGlyphId(codePoint)), buttonMetrics.getFont().getFontSize());
			// Only the absolute vertical extent counts, so parts both above and below the baseline
			// raise the maximum.
			max = Math.max(max, Math.abs(this.getGraphicsFactory().renderContent(glyphData).getY()));
		}
		return max;
	}

	/**
	 * Lays out the body, adjusts the shifts and sizes the label.
	 * @throws Exception if an error has occurred.
	 */
	@Override
	public final void prepareChildren() throws Exception {
		this.bodyPane.layoutOnce();

		float max = 0.f;
		for (final MathBox pane : this.bodyPane.getChildren().get(0).getChildren()) {
			max = Math.max(max, this.measureLabelWidth(pane));
		}

		// layout shift
		final float lineHeight = this.getFont().getFullHeight();
		// Thresholds are fractions of the line height. Above 0.8 shifts right by 0.2 body line
		// heights, 0.55–0.65 shifts left by 0.1, and below 0.55 shifts left by 0.2. Between 0.65
		// and 0.8 the shift is left unchanged.
		if (max > lineHeight * 0.8f) {
			this.setOffset(this.bodyPane.getFont().getFullHeight() * 0.2f);
		}
		else if (max >= lineHeight * 0.55 && max < lineHeight * 0.65) {
			this.setOffset(-this.bodyPane.getFont().getFullHeight() * 0.1f);
		}
		else if (max < lineHeight * 0.55) {
			this.setOffset(-this.bodyPane.getFont().getFullHeight() * 0.2f);
		}

		// set the label size
		final String stringBuilder = this.getNode().getText();
		// Single-character text gets 85% of the body width; longer text gets the full width.
		final float size = (stringBuilder.length() > 1) ? this.bodyPane.bounds.getWidth() : this.bodyPane.bounds.getWidth() * 0.85f;
		this.labelNode.setFontSize(size);

		// layout headerPane
		this.headerPane.layoutOnce();
		// The header is laid out after the label is resized, so its height reflects the new font
		// size.
		this.setAxis(this.headerPane.bounds.getHeight() + this.getOffset() + this.bodyPane.getAxis());
		// The base layout runs last, after both shifts are set.
		super.prepareChildren();
	}

	/**
	 * Adds children to the bodyPane only.
	 */
	@Override
	public final void addChild(final MathBox opBox) {
		this.bodyPane.addChild(opBox);
	}

	/**
	 * Constructor.
	 * @param graphicsFactory the graphics factory
	 * @param mathNode        the corresponding math element
	 */
	public TitledContainer(final ContextHolder graphicsFactory, final MathNode mathNode) {
		super(graphicsFactory, mathNode);
		// The header is added before the body, so it stacks above it; later children go only to
		// the body.
		super.addChild(this.headerPane = new MathBox(graphicsFactory, mathNode));
		super.addChild(this.bodyPane = new MathBox(graphicsFactory, mathNode));

		final CombiningCharNode mathStyle = (CombiningCharNode) mathNode.getStyle();
		// The style must be a CombiningCharNode, or the cast throws ClassCastException.
		final Character nodeCharCode = (Character) mathStyle.getOrDefault(15040);
		// create the combining char
		this.labelNode = new CombiningGlyph(graphicsFactory, nodeCharCode, mathNode.getRunProperties3());
		this.headerPane.addChild(this.labelNode);
	}
}
