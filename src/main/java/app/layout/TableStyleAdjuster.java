/*
 * Adjusts a style set for an element. It maps logical start margin and padding to a physical edge,
 * then applies defaults for table and th elements and for monospace fonts. Bit 0 of mode turns off
 * the monospace font-size default.
 */
package app.layout;

public final class TableStyleAdjuster
{
	public TableStyleAdjuster(int mode)
	{
		this.mode = mode;
	}

	public static void mapLogicalEdge(StyleSink style, String sourceKey, String layoutPrefix)
	{
		StyledRunKey logicalProperty = style.get(sourceKey);
		if (logicalProperty == null)
			return;

		StyledRunKey direction = style.get("direction");
		// Direction and writing mode choose the edge. For example, rtl horizontal gives
		// margin-right, ltr vertical gives margin-top and rtl vertical gives margin-bottom.
		boolean isRtl = direction != null && direction.getStyle().containsValue(DecorationKind.rtl);

		StyledRunKey writingMode = style.get("writing-mode");
		boolean isVertical = writingMode != null && (writingMode.getStyle().containsValue(DecorationKind.verticalRl) || writingMode.getStyle().containsValue(DecorationKind.verticalLr));

		String headerKey = layoutPrefix + "-";
		String headerValue;

		if (isRtl)
			headerValue = isVertical ? "bottom" : "right";
		else
			headerValue = isVertical ? "top" : "left";
		
		String existingTargetKey = headerKey + headerValue;
		// A physical value that is already set wins. The logical value and its flags are copied
		// only when the target edge is absent.
		if (style.get(existingTargetKey) == null)
		{
			style.add(new StringStyleProperty(existingTargetKey, logicalProperty.getStyle()));
			style.setFlags(existingTargetKey, style.getFlags(sourceKey));
		}

		// The logical property is registered whether or not it was copied.
		style.register(logicalProperty.getName());
	}

	public final void adjustStyle(StyleSink style, LocaleInfo origin)
	{
		mapLogicalEdge(style, "-aw-margin-start", "margin");
		mapLogicalEdge(style, "-aw-padding-start", "padding");

		if ("table".equals(origin.getName()))
		{
			// Replaces these text-align values on tables.
			StyledRunKey textAlign = style.get("text-align");
			// On tables, text-align values of end, justify and awMatchParent are replaced with
			// start.
			if (textAlign != null && (textAlign.getStyle().containsValue(DecorationKind.end) || textAlign.getStyle().containsValue(DecorationKind.justify) || textAlign.getStyle().containsValue(DecorationKind.awMatchParent)))
			{
				style.register(textAlign.getName());
				style.add(new StringStyleProperty("text-align", DecorationKind.start, (byte) 0));
				style.setFlagged("text-align");
			}

			// Collapsed borders get their border spacing set.
			StyledRunKey borderCollapse = style.get("border-collapse");
			// With collapsed borders, border-spacing is forced to a zero length.
			if (borderCollapse != null && borderCollapse.getStyle().containsValue(DecorationKind.collapse))
			{
				style.put(new StringStyleProperty("border-spacing", DecorationKind.zeroLength, (byte) 0));
				style.setFlagged("border-spacing");
			}
		}

		if ("th".equals(origin.getName()))
		{
			// Set centered alignment for table headers.
			StyledRunKey textAlign = style.get("text-align");
			// A th with no text-align, or with start, is centered.
			if (textAlign == null || textAlign.getStyle().containsValue(DecorationKind.start))
			{
				style.put(new StringStyleProperty("text-align", DecorationKind.center, (byte) 0));
				style.setFlagged("text-align");
			}
		}

		// Use 10pt for this font family when no font size is set.
		if ((mode & (1 << 0)) == 0 && style.get("font-size") == null)
		{
			// This runs only when bit 0 of mode is clear and no font-size exists, so a font-size
			// that is already set is never replaced.
			StyledRunKey fontFamily = style.get("font-family");
			if (fontFamily != null && fontFamily.getStyle().containsValue(DecorationKind.monospace))
			{
				style.add(new StringStyleProperty("font-size", new AbsoluteLength(10, 4), (byte) 0));
				style.setFlagged("font-size");
			}
		}
	}


	/**
	 * Bit flags. Only bit 0 is tested, and setting it skips the monospace font-size default.
	 */
	public int mode;

}
