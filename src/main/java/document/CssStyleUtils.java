/*
 * Static helpers that write CSS style entries for document export: writing modes, box margins,
 * list item styles, page breaks and run fonts. Each helper appends either to the StyleBuilder3 it
 * is given or to one it creates and returns, so the caller decides what else goes into the same
 * style.
 */
package document;

import app.core.StringUtils;
import app.core.Text2;
import app.layout.DocumentElement;
import app.layout.FillResolver;
import app.layout.FontFamilyResolver;
import app.layout.ListNumberStyle;
import app.layout.PaddingProperty;
import app.layout.GlyphPoints;
import app.layout.ParagraphProperties6;
import app.layout.ParagraphProxy;
import app.layout.RunStyleBuilder;
import app.layout.SaveOptions2;
import app.layout.StyleBuilder3;
import app.layout.StyleUtils2;

public final class CssStyleUtils
{
	// Maps a text direction code to a CSS writing mode.

	public static String getWritingMode(int direction)
	{
		// Codes 1, 3 and 5 give the vertical "tb-rl"; any other code, such as 0 or 2, gives
		// "lr-tb".
		switch (direction)
		{
		case 1:
		case 3:
		case 5:

			return "tb-rl";

		default: return "lr-tb";
		}
	}

	public static void writeBoxSpacing(GlyphPoints layout, StyleBuilder3 styles)
	{
		// setSize receives the top and left margins, and the remaining four layout values go to
		// setMarginsValues in this order.
		styles.setSize(layout.getTopMargin(), layout.getLeftMargin());
		styles.setMarginsValues(layout.getRightMargin(), layout.getBottomMargin(), layout.getGutter(), layout.getHeaderMargin());
	}

	private static final double paddingDefaultDouble = 0.0;
	private static final double spaceBeforeDefaultDouble = 0.0;

	public static StyleBuilder3 createListStyle(SaveOptions2 saveOptions, DocumentElement elementForFormatting, String imageURI)
	{
		// The resolver is resolved up front; its current section is read only if list style types
		// are exported.
		ParagraphProxy paragraphStyleResolver = new ParagraphProxy(elementForFormatting);
		paragraphStyleResolver.resolve();

		StyleBuilder3 styles = new StyleBuilder3();

		// All four margins are written as zero.
		styles.setMarginsValues(spaceBeforeDefaultDouble, spaceBeforeDefaultDouble, spaceBeforeDefaultDouble, spaceBeforeDefaultDouble);

		PaddingProperty padding = new PaddingProperty();
		padding.setLeft(paddingDefaultDouble);
		// The padding entry carries the element's alignment and keep-lines flag before it is
		// written into styles.
		padding.withFlags(StyleUtils2.alignmentOf(elementForFormatting), elementForFormatting.getLineBreaker().isKeepLines()).writeTo(styles);

		// An image bullet takes priority: when imageURI has text, no list-style-type is written
		// even if the export options ask for one.
		if (StringUtils.hasText(imageURI))
			styles.addKeyword("list-style-image", imageURI);
		else if ((saveOptions.getExportListLabels()) || (saveOptions.getExportListStyleType()))
		{
			ParagraphProperties6 itemProperties = paragraphStyleResolver.getCurrentSection();
			String listStyle = ListNumberStyle.fromProperties(itemProperties).getName();
			styles.addHex("list-style-type", listStyle);
		}

		return styles;
	}

	public static void writePageBreakBefore(int breakType, StyleBuilder3 styles)
	{
		switch (breakType)
		{
		// Code 0 writes "auto", 1 a column break, 3 "left" and 4 "right"; any other code,
		// including 2, writes "always".
		case 0:

			styles.addHex("page-break-before", "auto");
			break;

		case 1: styles.addHex("mso-column-break-before", "always"); break;
		case 3: styles.addHex("page-break-before", "left"); break;
		case 4: styles.addHex("page-break-before", "right"); break;
		default:

			styles.addHex("page-break-before", "always");
			break;
		}

		// These two entries follow every branch, so they appear whatever the break type.
		styles.addHex("mso-break-type", "section-break");
		styles.addHex("clear", "both");
	}

	public static void writeFontStyle(StyleBuilder3 styles, DocumentElement elementForFormatting, FontFamilyResolver fontFamilyResolver, FillResolver fillResolver, boolean saveBorderTracker)
		throws Exception
	{
		ParagraphProxy paragraphStyleResolver = new ParagraphProxy(elementForFormatting);

		StyleBuilder3 runStyles = new StyleBuilder3();
		RunStyleBuilder.buildRunStyle(runStyles, paragraphStyleResolver.getLabelHelper(), 3, 0, fontFamilyResolver,
				fillResolver);

		// Each name in borderProps goes to addRaw on the run styles before those styles are merged
		// into styles.
		for (String p : borderProps)
			runStyles.addRaw(p);

		styles.addAll(runStyles);
		styles.addRaw("display");

		ParagraphProperties6 paragraphItemProperties = paragraphStyleResolver.getCurrentSection();

		// Font code 255 or 23 switches the family to serif; the font name, weight and number
		// format are kept in -aw- entries only when saveBorderTracker is true.
		if (isDefaultFont(paragraphItemProperties))
		{
			styles.setFontFamily("serif");

			if (saveBorderTracker)
			{
				styles.addQuoted("-aw-font-family", elementForFormatting.getBorderTracker().getLabelHelper().getEffectiveFontName());
				styles.addHex("-aw-font-weight", elementForFormatting.getBorderTracker().getLabelHelper().isBoldFlag() ? "bold" : "normal");
				styles.addQuoted("-aw-number-format", paragraphItemProperties.getFontName());
			}
		}
	}

	public static String[] borderProps = new String[]
	{
		"display", "border-top-style", "border-right-style", "border-bottom-style", "border-left-style", "border-top-width", "border-right-width", "border-bottom-width", "border-left-width",
		"border-top-color", "border-right-color", "border-bottom-color", "border-left-color", "background-color"
	};

	public static boolean isDefaultFont(ParagraphProperties6 paragraphProperties)
	{
		return (paragraphProperties.getFontCode() == 255) || (paragraphProperties.getFontCode() == 23);
	}

	// Maps a CSS writing mode back to a text direction code.

	public static int getTextDirectionCode(String writingMode)
	{
		// Only "tb-rl" gives 5, so code 1 written as "tb-rl" by getWritingMode reads back as 5,
		// and "lr-tb" or any other mode gives 0.
		if (Text2.equalsNullSafe(writingMode, "tb-rl"))
			return 5;

		return 0;
	}
}
