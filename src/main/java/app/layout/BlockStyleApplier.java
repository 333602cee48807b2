package app.layout;

import app.core.MathUtil;

public abstract class BlockStyleApplier {
	
	/**
	 * Returns null when the property is absent. Otherwise it validates the property's style before
	 * returning its value.
	 */
	public static DecorationKind getProperty(PropertyList propertyMap, String name) {
		StyledRunKey value = propertyMap.findProperty(name);
		if (value == null) {
			return null;
		}
		value.getStyle().computeFlags();
		return value.getStyle().first();
	}
	
	public static void applyBlockStyles(
			ParagraphProperties properties, PropertyList sourceStyle)
			throws Exception {
		// These side indexes must match the ones PaddingSet uses for the same padding properties.
		applyLength("padding-top", 3, properties, sourceStyle);
		applyLength("padding-right", 2, properties, sourceStyle);
		applyLength("padding-bottom", 0, properties, sourceStyle);
		applyLength("padding-left", 1, properties, sourceStyle);
		DecorationKind value = getProperty(sourceStyle, "page-break-inside");

		if (value != null) {
			properties.setWidowControl(value.matches(DecorationKind.avoid));
		}

		value = getProperty(sourceStyle, "page-break-before");

		if (value != null) {
			properties.setHyphenate(value.matches(DecorationKind.always));
		}

		value = getProperty(sourceStyle, "page-break-after");

		if (value != null) {
			properties.setPageBreakBefore(
				value.matches(DecorationKind.avoid));
		}

		value = getProperty(sourceStyle, "orphans");

		// Only numeric values apply. If both orphans and widows are numeric, widows decides,
		// because it is applied last.
		if ((value != null) && (value.getType() == 3)) {
			properties.setKeepTogetherFlag((value.getDoubleValue() > 0.0D));
		}

		value = getProperty(sourceStyle, "widows");

		if ((value != null) && (value.getType() == 3)) {
			properties.setKeepTogetherFlag((value.getDoubleValue() > 0.0D));
		}

		value = getProperty(sourceStyle, "writing-mode");

		if ((value != null) && (value.getType() == 0)) {
			properties.setTabCount(
				WritingModeMapper.toTextDirection(((StringToken)value).getSource()));
		}

		// text-indent is used only outside a list, and a NaN result is ignored.
		if (properties.hasIndentOutline() == false) {
			double indent = sourceStyle.getNumberValue("text-indent");

			if (MathUtil.isNaN(indent) == false) {
				properties.setSpaceBefore(indent);
			}
		}
	}
	
	/**
	 * Indent levels 1 to 6 become outline levels 0 to 5, so level 3 gives 2. Any other level
	 * leaves the outline level unchanged.
	 */
	public static void applyOutlineLevel(ParagraphProperties properties) {
		int indentLevel = properties.getIndentLevel() - 1;
		
		if (indentLevel >= 0 && indentLevel < 6) {
			properties.setOutlineLevel(indentLevel);
		}
	}

    // Applies the background style to the paragraph's border set
    public static void applyLayout(ParagraphProperties properties, BackgroundStyle2 layout) {
        layout.applyBackground(properties.getInheritableAttributes());
    }

	/**
	 * Sets the border distance (padding) of the side selected by factor. A pixel value of -Double.MAX_VALUE
	 * is treated as no length and skipped.
	 */
	public static void applyLength(
			String property, int factor, ParagraphProperties properties,
			PropertyList sourceStyle) throws Exception {
		DecorationKind value = getProperty(sourceStyle, property);

		if (value == null) {
			return;
		}

		double indentPoints = StyleUtils2.pixelValue(value);
		
		// Apply length
		if (!MathUtil.isEqual(indentPoints, -Double.MAX_VALUE)) {
			((BorderSpec2) properties.getOrCreateProperty(StyleProperties2.typeMap.get(
				factor))).setDistance(indentPoints);
		}
	}
	
	public abstract void applyParagraphSpecific(
		ParagraphProperties properties, HtmlTreeBuilder builder);

	public abstract void applyStyleSpecific(
		ParagraphProperties properties, PropertyList propertyList);

	// Add sub-properties of block element to the paragraph
	public final void applyParagraph(
			ParagraphProperties properties, HtmlTreeBuilder builder) throws Exception {
		// Apply block display to current element
		switch (builder.currentDisplay()) {
			case 0:
				break;
			default:
				properties.setKeepLines(
					(builder.currentDisplay() == 2));
				break;
		}

		PropertyList currentStyle = builder.currentStyle();
		// Add style of element to the paragraph properties
		ShapeStyleApplier.applyDefaults(currentStyle, properties);
		// Apply text alignment of block
		TextAlignHandler.applyTextAlign(currentStyle, properties.isKeepLines(), properties);
		// Apply layout of block
		applyBlockStyles(properties, currentStyle);
		// Apply background styles of block
        applyLayout(properties, 
        	new BackgroundStyle2(builder.currentBackground().getNonOverlappingStart()));
		// Apply outline level
		applyOutlineLevel(properties);
		// Override the style properties specific to this block
		applyParagraphSpecific(properties, builder);
	}
	
	// Applies the given style properties to the paragraph properties
	public final void applyStyle(
			ParagraphProperties properties, PropertyList propertyList) throws Exception {
		// Add style of element to the paragraph properties
		ShapeStyleApplier.applyDefaults(propertyList, properties);
		// Apply text alignment of block
		TextAlignHandler.applyTextAlign(propertyList, false, properties);
		// Apply layout of block
		applyBlockStyles(properties, propertyList);
		// Apply background styles of block
        applyLayout(properties, new BackgroundStyle2(propertyList));
		// Apply outline level
		applyOutlineLevel(properties);
		// Override the style properties specific to this block
		applyStyleSpecific(properties, propertyList);
	}
}
