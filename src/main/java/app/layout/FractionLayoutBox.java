package app.layout;

/**
 * Layout box for fraction element. Inherits from common oMath element box and adds fraction-specific layout rules
 * and elements.
 */
public final class FractionLayoutBox extends MathBox {
	public FractionLayoutBox(ContextHolder context, MathNode node) {
		super(context, node);
		// Both parts exist before layout, so addChild can route child boxes into them.
		this.numerator = new MathBox(context, node, (byte) 0);
		this.denominator = new MathBox(context, node, (byte) 0);
	}

	/**
	 * This method initializes all layout boxes included into fraction box.
	 */
	@Override
	public final void layoutChildren() throws Exception {
		// The style's outline level picks the layout. Level 1 puts both parts in one row with a
		// sloped bar, 2 uses the column layout without a bar, 3 uses a two-row table with a sloped
		// bar, and any other level uses the column layout with a level bar.
		switch (((ListLevelProperty)this.getNode().getStyle()).getFractionType()) {
			case 1: {
				this.numerator.layoutOnce();
				this.denominator.layoutOnce();
				// Pads the shorter side so the numerator's axis equals the denominator's height
				// below its axis. For example, 10 against 6 adds 4 to the denominator's height.
				float aNum = this.numerator.getAxis();
				float aDen = this.denominator.bounds.getHeight() - this.denominator.getAxis();
				if (aNum > aDen) {
					this.denominator.bounds = new app.core.Rect2(0, 0, this.denominator.bounds.getWidth(), this.denominator.bounds.getHeight() + (aNum - aDen));
				} else if (aNum < aDen) {
					this.numerator.bounds = new app.core.Rect2(0, 0, this.numerator.bounds.getWidth(), this.numerator.bounds.getHeight() + (aDen - aNum));
					this.numerator.setAxis(this.numerator.getAxis() + (aDen - aNum));
				}

				// Height of bar
				float h = (this.numerator.getAxis() + this.denominator.bounds.getHeight() - this.denominator.getAxis()) * 5.0f / 6.0f;
				// Depth of bar
				float depth = (this.numerator.getAxis() + this.denominator.bounds.getHeight() - this.denominator.getAxis()) * 1.0f / 6.0f;
				// Offset of numerator
				float uo = this.numerator.bounds.getWidth();
				// X of the bar end
				float c = (depth - (h - this.numerator.bounds.getWidth() * -2.6666667f)) / -2.6666667f;

				TableLayout4 table = new TableLayout4(this.getContext(), this.getNode(), 2);
				table.setSpacing2(c - uo);
				super.addChild(table);
				RowBox r1 = new RowBox(this.getContext(), table, this.getNode());
				table.addChild(r1);
				r1.addChild(this.numerator);
				r1.addChild(this.denominator);
				super.layoutChildren();
				this.setAxis(this.numerator.getAxis());

				this.drawBar(uo, h, c, depth);
				break;
			}
			case 2: {
				this.layoutSingleLine(false);
				break;
			}
			case 3: {
				float f = this.getFont().getFontSize() / 2.0f;

				TableLayout4 table = new TableLayout4(this.getContext(), this.getNode(), 2);
				table.setSpacing2(f);
				super.addChild(table);
				RowBox r1 = new RowBox(this.getContext(), table, this.getNode());
				table.addChild(r1);
				r1.addChild(this.numerator);
				r1.addChild(new MathBox(this.getContext(), this.getNode()));
				RowBox r2 = new RowBox(this.getContext(), table, this.getNode());
				table.addChild(r2);
				r2.addChild(new MathBox(this.getContext(), this.getNode()));
				r2.addChild(this.denominator);
				super.layoutChildren();
				this.setAxis(this.numerator.bounds.getHeight());

				// The bar line passes through the middle of the gap (numerator width + f / 2) at
				// the axis, with slope -8/3.
				float offset = this.getAxis() - (this.numerator.bounds.getWidth() + f / 2.0f) * -2.6666667f;
				// Height of bar
				float h = this.numerator.bounds.getHeight() + this.denominator.bounds.getHeight() * 2.0f / 3.0f;
				// Depth of bar
				float depth = this.numerator.bounds.getHeight() * 1.0f / 3.0f;

				this.drawBar((h - offset) / -2.6666667f, h, (depth - offset) / -2.6666667f, depth);
				break;
			}
			default: {
				this.layoutSingleLine(true);
				break;
			}
		}

		// Applied after every layout case.
		this.addStyleDecoration();
	}

	public final float getBarGap() throws Exception {
		// Also the bar thickness. For example, font size 12 gives 0.6.
		return this.getFont().getFontSize() / 20.0f;
	}

	/**
	 * Adds bar special path.
	 * @param uo X of the bar start.
	 * @param h Y of the bar start.
	 * @param c X of the bar end.
	 * @param depth Y of the bar end.
	 */
	public final void drawBar(float uo, float h, float c, float depth) throws Exception {
		app.core.PathNode path = new app.core.PathNode();
		path.setShape(new app.core.StrokeStyle(new app.core.ValueHolder4(this.getColor()), this.getBarGap()));
		path.add(app.core.Path2.fromLine(app.core.PointPacker.packFloats(uo, h), app.core.PointPacker.packFloats(c, depth)));

		this.getDrawing().add(path);
	}

	public final void layoutSingleLine(boolean addBar) throws Exception {
		ColumnLayout linear = new ColumnLayout(this.getContext(), this.getNode());
		super.addChild(linear);
		linear.addChild(this.numerator);
		linear.addChild(this.denominator);
		super.layoutChildren();
		this.setAxis(this.numerator.bounds.getHeight() + linear.getOffset() / 2.0f);

		// Fraction bar
		if (addBar) {
			// The bar runs across the full width, one bar thickness below the axis.
			float offset = this.getAxis() + this.getBarGap();
			this.drawBar(0, offset, this.bounds.getWidth(), offset);
		}

		if (this.getNode().hasBlankField() && this.lacksNodeOfType(12, 11, 24, 25)) {
			float sc = this.roundToUnit(0.72f);
			this.scaleUniform(sc);
		}
	}

	/**
	 * Forwards math box to numerator or denominator depending on its node type.
	 * @param mb Math box to add.
	 */
	@Override
	public final void addChild(MathBox mb) {
		// Only kind 12 (numerator) and kind 11 (denominator) are accepted. Anything else throws.
		int nt = mb.getNode().getStyle().getKind();
		switch (nt) {
			case 11:
				this.denominator.addChild(mb);
				break;

			case 12:
				this.numerator.addChild(mb);
				break;

			default:
				throw new IllegalArgumentException("Fraction element can have only numerator and denominator parts.");
		}
	}

	/**
	 * This math box does not supports vertical stretching at this moment.
	 */
	@Override
	public final boolean canStretch() {
		return false;
	}

	/** Box that represents numerator of fraction. */
	public MathBox numerator;
	/** Box that represents denominator of fraction. */
	public MathBox denominator;
}
