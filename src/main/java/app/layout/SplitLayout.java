package app.layout;

import app.core.MathUtil;

/**
 * Layout box that places a main pane beside a column layout holding two
 * stacked panes.
 */
public final class SplitLayout extends MathBox {
	/**
	 * The column layout that stacks the middle and right panes.
	 */
	public ColumnLayout layoutBox;

	/**
	 * The main pane that receives all children of other kinds.
	 */
	public MathBox leftPane;

	/**
	 * The pane that receives children of kind 25.
	 */
	public MathBox middlePane;

	/**
	 * The pane that receives children of kind 24.
	 */
	public MathBox rightPane;

	/**
	 * Lays out the panes and computes the shifts of the column layout.
	 *
	 * @throws Exception the exception
	 */
	@Override
	public final void prepareChildren() throws Exception {
		// Each pane is laid out before its bounds, axis and font are read below, because the
		// heights pb, pfs and pcs come from that layout.
		this.rightPane.layoutOnce();
		this.middlePane.layoutOnce();
		this.leftPane.layoutOnce();

		final float pb = this.leftPane.bounds.getHeight();
		final float pfs = this.middlePane.bounds.getHeight();
		// hPer is a quarter of the left pane's height above its font size; for example, height 20
		// with font size 12 gives 2.
		final float hPer = (pb - this.leftPane.getFont().getFontSize()) / 4.f;
		final float leftHeight = (MathUtil.isValid(pfs)) ? this.leftPane.getAxis() - (pfs - this.middlePane.getAxis()) + hPer : 0;
		final float pcs = this.rightPane.bounds.getHeight();
		final float rightHeight = (MathUtil.isValid(pcs)) ? pb - this.leftPane.getAxis() - this.rightPane.getFont().getLeading() - this.rightPane.getAxis() + hPer : 0;
		// Each shift is never below the negated font spacing of its pane, so a large negative term
		// is capped there.
		final float lt = Math.max(leftHeight, -this.middlePane.getFont().getLeading());
		final float rt = Math.max(rightHeight, -this.rightPane.getFont().getLeading());

		// set horizontal and vertical shift of the column layout
		final float hShift = (pb < pfs) ? this.getFont().getFontSize() * 0.25f : 0.f;
		// The horizontal shift adds both clamped terms, plus a quarter of the font size when the
		// left pane is shorter than the middle one.
		this.layoutBox.setOffset(rt + lt + hShift);
		this.layoutBox.layoutOnce();
		this.layoutBox.setAxis(pfs + lt);

		// adjust scale
		if (this.getNode().hasBlankField() ? lacksNodeOfType(12, 11, 24, 25) : lacksNodeOfType(24, 25)) {
			// The column is shrunk to 72% when lacksNodeOfType reports none of the listed kinds;
			// nodes with a blank field also check kinds 12 and 11.
			this.layoutBox.scaleUniform(0.72f);
		}
		// Bounds are merged only after all shifts and the scale are set, so the merged box
		// reflects the final column placement.
		this.mergeChildBounds(this.layoutBox);
		this.mergeChildBounds(this.leftPane);
	}

	/**
	 * Routes the child to the pane matching its kind.
	 *
	 * @param child the child box
	 */
	@Override
	public final void addChild(final MathBox child) {
		// Children never go straight into this box: kind 24 goes to the right pane, kind 25 to the
		// middle pane, and every other kind to the left pane.
		switch (child.getNode().getStyle().getKind()) {
			case 24:
				this.rightPane.addChild(child);
				break;

			case 25:
				this.middlePane.addChild(child);
				break;

			default:
				this.leftPane.addChild(child);
		}
	}

	/**
	 * Checks the configuration for stretchiness.
	 *
	 * @return always true
	 */
	@Override
	public final boolean canStretch() {
		return true;
	}

	/**
	 * Constructs the SplitLayout with the provided graphics factory and element.
	 *
	 * @param graphicsFactory the graphics factory for rendering
	 * @param node            the corresponding math element
	 */
	public SplitLayout(final ContextHolder graphicsFactory, final MathNode node) {
		// Kind 26 places the column layout before the left pane in child order.
		this(graphicsFactory, node, node.getStyle().getKind() == 26);
	}

	/**
	 * Constructs the SplitLayout with the provided graphics factory, element and
	 * child order.
	 *
	 * @param layoutFactory the graphics factory used for rendering
	 * @param element       the associated MathNode
	 * @param flag          whether the column layout is added before the left pane
	 */
	public SplitLayout(final ContextHolder layoutFactory, final MathNode element, final boolean flag) {
		super(layoutFactory, element);
		this.leftPane = new MathBox(layoutFactory, element);
		this.layoutBox = new ColumnLayout(layoutFactory, element);
		this.rightPane = new MathBox(layoutFactory, element);
		this.middlePane = new MathBox(layoutFactory, element);
		// The middle pane is added first, so it comes before the right pane in the column.
		this.layoutBox.addWithStyle(this.middlePane, 2);
		this.layoutBox.addWithStyle(this.rightPane, 2);
		// Only the child order changes; both the left pane and the column layout are always direct
		// children.
		if (flag) {
			super.addChild(this.layoutBox);
			super.addChild(this.leftPane);
		}
		else {
			super.addChild(this.leftPane);
			super.addChild(this.layoutBox);
		}
	}
}
