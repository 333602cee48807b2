/*
 * Builds CSS-style property sets for tables and cells from table layout properties. tableStyle
 * derives the width, the margins or float, and the border model from the table and its first row.
 * cellStyle derives width, vertical alignment, padding, background and borders from a cell's
 * style, and calls applyRowStyle for vertical text. The small helpers turn border specs and stored
 * integers into lengths that both methods use.
 */
package app.layout;

public final class TableStyles {
	/**
	 * A missing border, or one without a style, counts as zero width, so callers can subtract half
	 * of it without checking.
	 */
	public static double sideWidth(BorderSpec2 border) {
		return border != null && border.hasStyle()
			? BorderStyles.effectiveBorderWidth(border)
			: 0.0;
	}

	public static double borderSpacing(Row table) {
		return table.getLeftMargin() * 2.0;
	}

	public static boolean usesSeparateBorders(Row table) {
		if (table.getFirstRow() == null) {
			return false;
		}
		return table.getFirstRow().getStored(4290) != null;
	}

	public static boolean isVerticalMode(CellPropertySet styleTree) {
		return styleTree.getKeepLines() != 0 && styleTree.getKeepLines() != 4;
	}

	/**
	 * Divides the stored value by 20, then subtracts half the border width, never going below
	 * zero. For example, 200 with a 4-wide border gives 10 - 2 = 8, while 20 with the same border
	 * gives 1 - 2, which returns 0.0.
	 */
	public static double unusedSpace(int currentValue, BorderSpec2 border) {
		double value = currentValue / 20.0;
		if (sideWidth(border) / 2.0 < value) {
			return value - (sideWidth(border) / 2.0);
		}
		return 0.0;
	}

	public static StyleBuilder3 tableStyle(Row table, double reflectionHeight, int indent, boolean useTwips)
			throws Exception {
		StyleBuilder3 props = new StyleBuilder3();
		PreferredWidth widthSpec = table.getShading();
		// A twip width applies only when indent is 0. A positive value is widened by half the left
		// border of the first row's first cell and half the right border of its last cell, so 500
		// with two 2-wide borders becomes 502. A percent width is written as a plain number unless
		// indent is 2.
		if (!widthSpec.isAuto()) {
			if (widthSpec.isTwips() && indent == 0) {
				double twipValue = widthSpec.getValueInUnits();
				if (widthSpec.hasPositiveValue()) {
					twipValue += sideWidth(
							table.getFirstRow().getFirstChild5().getHelper().getBorders().getLeft()) / 2.0;
					twipValue += sideWidth(
							table.getFirstRow().getLastChild5().getHelper().getBorders().getRight()) / 2.0;
				}
				props.addLength("width", twipValue, 4);
			} else if (widthSpec.isPercent() && indent != 2) {
				props.addNumber("width", widthSpec.getValueInUnits());
			}
		}

		CellProperties cell = table.getFirstRow().getProperties();
		DecorationKind leftMargin = null;
		DecorationKind rightMargin = null;
		// Non-floating tables are placed with margins. Alignment 0 puts reflectionHeight on the
		// left and zero on the right, 1 sets both sides to auto, 2 sets left auto and right zero,
		// and any other value throws.
		if (!cell.isFloating() && !cell.isPresent()) {
			DecorationKind zeroLength = new AbsoluteLength(0.0, 4);
			switch (cell.getSpacing()) {
				case 0:
					leftMargin = new AbsoluteLength(reflectionHeight, 4);
					rightMargin = zeroLength;
					break;
				case 1:
					leftMargin = DecorationKind.auto;
					rightMargin = leftMargin;
					break;
				case 2:
					leftMargin = DecorationKind.auto;
					rightMargin = zeroLength;
					break;
				default:
					throw new IllegalStateException("Unknown table alignment.");
			}

			// When the cell is not locked the two sides are swapped, so alignment 0 then puts the
			// offset on the right.
			if (!cell.isLocked()) {
				DecorationKind tempMargin = leftMargin;
				leftMargin = rightMargin;
				rightMargin = tempMargin;
			}

			props.setMargins(zeroLength, leftMargin, zeroLength, rightMargin);
		} else {
			// Floating tables get a float side instead: inset 3 floats right, inset 2 floats right
			// only when locked, and any other inset floats left. The four margins come from stored
			// integers divided by 20.
			String floatValue;
			switch (cell.getLeftInset()) {
				case 2:
					if (cell.isLocked()) {
						floatValue = "right";
					} else {
						floatValue = "left";
					}
					break;
				case 3:
					floatValue = "right";
					break;
				default:
					floatValue = "left";
					break;
			}

			props.addHex("float", floatValue);
			double topMargin = ((Integer) cell.getOrDefault(4210)).intValue() / 20.0;
			double bottomMargin = ((Integer) cell.getOrDefault(4270)).intValue() / 20.0;
			double leftMarginValue = ((Integer) cell.getOrDefault(4220)).intValue() / 20.0;
			double rightMarginValue = ((Integer) cell.getOrDefault(4280)).intValue() / 20.0;
			props.setMarginsValues(leftMarginValue, bottomMargin, rightMarginValue, topMargin);
		}

		// A stored value under 4290 on the first row selects the separate border model, with
		// spacing twice the table's left margin and the first row's own borders. Otherwise borders
		// collapse, and when useTwips is set and a first cell exists, that cell's bottom border is
		// drawn on all four sides.
		if (usesSeparateBorders(table)) {
			props.addHex("border-collapse", "separate");
			props.addLength("border-spacing", borderSpacing(table), 4);
			if (table.getFirstRow() != null) {
				BorderCollection borders = table.getFirstRow().getProperties().getBorders();
				BorderStyles.applyBorders(props, borders.getTop(), borders.getLeft(), borders.getBottom(), borders.getRight(),
						table.isRepeatHeader());
			}
		} else {
			props.addHex("border-collapse", "collapse");
			if (useTwips && table.getFirstRow() != null && table.getFirstRow().getFirstChild5() != null) {
				BorderSpec2 border = table.getFirstRow().getFirstChild5().getHelper().getBorders().getBottom();
				BorderStyles.applyBorders(props, border, border, border, border, table.isRepeatHeader());
			}
		}

		return props;
	}

	public static StyleBuilder3 cellStyle(StyleWrapper element, int preferredWidth, boolean cloneExisting) {
		StyleBuilder3 props = new StyleBuilder3();
		CellPropertySet style = element.getStyle().unshare();
		// No width is written when the element's size is above 1 and its spacing type is 2.
		if (element.getSize() <= 1 || style.getSpacing().getType() != 2) {
			double remaining;
			switch (style.getSpacing().getType()) {
				case 2:
					if (preferredWidth != 2) {
						props.addNumber("width", style.getSpacing().getValueInUnits());
					}
					break;
				// Type 3 widths apply only when preferredWidth is 0 and the value is positive
				// twips. The padding from spacingAfter and keepLines and half of each side border
				// are subtracted: 1000 with two paddings of 8 and two half-widths of 2 gives 980.
				// A result of zero or less writes no width.
				case 3:
					if (preferredWidth == 0) {
						remaining = 0.0;
						if (style.getSpacing().isTwips()) {
							if (style.getSpacing().hasPositiveValue()) {
								remaining = style.getSpacing().getValueInUnits();
								remaining -= unusedSpace(style.getSpacingAfter(), style.getRightIndent());
								remaining -= unusedSpace(style.getKeepLines(), style.getHangingIndent());
								remaining -= sideWidth(style.getRightIndent()) / 2.0;
								remaining -= sideWidth(style.getHangingIndent()) / 2.0;
							}
						}

						remaining = Math.max(remaining, 0.0);
						if (remaining > 0.0) {
							props.addLength("width", remaining, 4);
						}
					}
					break;
			}
		}

		String verticalAlign = StyleUtils.verticalAlignName(style.getOutlineLevel());
		props.addHex("vertical-align", verticalAlign);
		double topPadding = unusedSpace(style.getFirstIndent(), style.getLeftIndent());
		double rightPadding = unusedSpace(style.getKeepLines(), style.getHangingIndent());
		double bottomPadding = unusedSpace(style.getSpacingBefore(), style.getFirstLineIndent());
		double leftPadding = unusedSpace(style.getSpacingAfter(), style.getRightIndent());
		// Zero paddings are skipped. The combined shorthand is written only when all four sides
		// are non-zero; otherwise each non-zero side gets its own property.
		boolean needTopPadding = topPadding != 0.0;
		boolean needRightPadding = rightPadding != 0.0;
		boolean needBottomPadding = bottomPadding != 0.0;
		boolean needLeftPadding = leftPadding != 0.0;
		if(needTopPadding && needRightPadding && needBottomPadding && needLeftPadding) {
			props.setPadding(topPadding, rightPadding, bottomPadding, leftPadding);
		} else {
			if(needTopPadding) {
				props.addLength("padding-top", topPadding, 4);
			}

			if (needRightPadding) {
				props.addLength("padding-right", rightPadding, 4);
			}

			if (needBottomPadding) {
				props.addLength("padding-bottom", bottomPadding, 4);
			}

			if (needLeftPadding) {
				props.addLength("padding-left", leftPadding, 4);
			}
		}

		BackgroundColorHelper.applyBackground(style.getTabStops(), props);
		BorderSpec2 topBorder = style.getLeftIndent();
		BorderSpec2 leftBorder = style.getFirstLineIndent();
		BorderSpec2 rightBorder = style.getRightIndent();
		BorderSpec2 bottomBorder = style.getHangingIndent();
		// With cloneExisting set and an owner present, one border side is dropped for each of the
		// four checks that finds the owner, or its parent section, first or last in its parent.
		if (cloneExisting && element.getOwner() != null) {
			if (element.getOwner().getParentSection().isFirstInParent()) {
				topBorder = null;
			}

			if (element.getOwner().getParentSection().isLastInParent()) {
				leftBorder = null;
			}

			if (element.getOwner().isFirstInParent()) {
				rightBorder = null;
			}

			if (element.getOwner().isLastInParent()) {
				bottomBorder = null;
			}
		}

		// Border repetition follows the underline flag of the owner's parent section properties,
		// and is false for a cell without an owner.
		boolean repeatable = element.getOwner() != null && element.getOwner().getParentSection().getProperties().isUnderline();
		BorderStyles.applyBorders(props, topBorder, rightBorder, leftBorder, bottomBorder,
				repeatable);
		// A keep-lines value other than 0 or 4 marks vertical mode, which adds the row's writing
		// mode and its parent section's height.
		if (isVerticalMode(style) && element.getOwner() != null) {
			applyRowStyle(props, element.getOwner());
		}

		return props;
	}

	/**
	 * The writing mode is mapped from the section's own keep-lines value, while the height is read
	 * from its parent section.
	 */
	public static void applyRowStyle(StyleBuilder3 css, ContentNode4 section) {
		css.addHex("writing-mode", WritingModeMapper.toCssName(section.getProperties().unshare().getKeepLines()));
		css.addLength("height", section.getParentSection().getProperties().getHeight(), 4);
	}
}
