/*
 * Converts a run's character formatting into style properties. Each call builds an overlay from
 * the run's font family, size, weight, style, variant, transform, decorations, spacing, vertical
 * alignment, colors and borders. It then fills every property the overlay lacks from the static
 * base style, applies the suppress bits and adds the result to the target.
 */
package app.layout;

import app.core.Color2;
import java.util.Iterator;

public final class RunStyleBuilder
{
	/**
	 * Supplies the default for every property the overlay leaves unset; it is built once in the
	 * static block and read on each call.
	 */
	public static StyleBuilder3 baseStyle;

	static
	{
		baseStyle = new StyleBuilder3();
		baseStyle.addColorValue("color", Color2.DEFAULT_TEXT);
		baseStyle.addHex("display", "inline");
		baseStyle.setFontFamily("Times New Roman");
		baseStyle.addLength("font-size", 10.0, 4);
		baseStyle.addHex("font-style", "normal");
		baseStyle.addHex("font-variant", "normal");
		baseStyle.addHex("font-weight", "normal");
		baseStyle.addHex("letter-spacing", "normal");
		baseStyle.addHex("text-transform", "none");
		baseStyle.addHex("vertical-align", "baseline");
		baseStyle.setTextDecorationList(new ElementList2(DecorationKind.none));
		baseStyle.setBorderFull(DecorationKind.none, DecorationKind.medium, DecorationKind.transparent);
		baseStyle.addHex("background-color", "transparent");
	}

	public static void buildRunStyle(
		StyleBuilder3 target,
		CharacterFormat2 runProps,
		int fontIndex,
		int suppress,
		FontFamilyResolver fontResolver,
		FillResolver colorResolver
	) throws Exception
	{
		StyleBuilder3 overlay = new StyleBuilder3();
		overlay.setFontFamily(fontResolver.resolveRunFamilies(runProps, fontIndex));
		// When either flag is set, the size, weight and italic checks use the alternate set of
		// getters.
		boolean useCs = runProps.isHiddenFlag() || runProps.isKerned();
		double effectiveProp = useCs ? runProps.getPositionOffset() : runProps.getRightIndent();
		if (runProps.getVerticalAlign() != 0)
		{
			// A nonzero vertical alignment scales the size to two thirds, so 12 becomes 8.
			effectiveProp *= 0.6666666666666666;
		}

		overlay.addLength("font-size", effectiveProp, 4);
		if ((useCs ? runProps.isDoubleStrikeFlag() : runProps.isBoldFlag())
			|| runProps.isItalic()
			|| runProps.isEmbossed()
			|| runProps.isImprint()
			)
		{
			overlay.addHex("font-weight", "bold");
		}

		if (useCs ? runProps.isSpecVanishFlag() : runProps.isBoldComplexFlag())
		{
			overlay.addHex("font-style", "italic");
		}

		if (runProps.isOutline())
		{
			overlay.addHex("font-variant", "small-caps");
		}

		if (runProps.isAllCapsFlag())
		{
			overlay.addHex("text-transform", "uppercase");
		}

		ElementList2 decorations = new ElementList2();
		if (runProps.isSmallCaps() || runProps.isUnderlined())
		{
			decorations.addItem(DecorationKind.lineThrough);
		}

		if (runProps.getFontSize() != 0)
		{
			decorations.addItem(DecorationKind.underline);
		}

		if (decorations.getCount() == 0)
		{
			decorations.addItem(DecorationKind.none);
		}

		overlay.setTextDecorationList(decorations);
		if (runProps.getCharSpacing() != 0.0)
		{
			overlay.addLength("letter-spacing", runProps.getCharSpacing(), 4);
		}

		// An explicit offset wins over the sub and super flags, which are checked only when the
		// offset is zero.
		if (runProps.getLeftIndent() != 0.0)
		{
			overlay.addLength("vertical-align", runProps.getLeftIndent(), 4);
		}
		else if (runProps.isSubscript())
		{
			overlay.addHex("vertical-align", "sub");
		}
		else if (runProps.isSuperscript())
		{
			overlay.addHex("vertical-align", "super");
		}

		if (colorResolver != null)
		{
			overlay.addColorValue("color", colorResolver.resolveColor(runProps.getHighlightRef()));
		}

		if (runProps.isShadowFlag())
		{
			overlay.addHex("display", "none");
		}

		if (!runProps.getColor().isTransparent())
		{
			overlay.addColorValue("background-color", runProps.getColor());
		}
		else
		{
			BackgroundColorHelper.applyBackground(runProps.getShadow(), overlay);
		}

		BorderStyles.applyAllBorders(runProps.getBorder(), overlay);
		// Base values are added only for names the overlay has not set, so each run-specific value
		// takes priority.
		Iterator<StyledRunKey> it = baseStyle.iterator();
		while (it.hasNext())
		{
			StyledRunKey builtin = it.next();
			if (overlay.getValue(builtin.getName()) == null)
			{
				overlay.add(builtin);
			}
		}

		// The suppress bits run after the base fill, so they override both run values and
		// defaults: 4 clears decorations, 1 resets borders and 2 forces a transparent background.
		// For example, suppress 6 clears decorations and the background.
		if ((suppress & 4) != 0)
		{
			overlay.setTextDecorationList(new ElementList2(DecorationKind.none));
		}

		if ((suppress & 1) != 0)
		{
			overlay.setBorderFull(DecorationKind.none, DecorationKind.medium, DecorationKind.transparent);
		}

		if ((suppress & 2) != 0)
		{
			overlay.addRaw("background-color");
			overlay.addHex("background-color", "transparent");
		}

		target.addAll(overlay);
	}
}
