/*
 * Turns a run's keyed formatting attributes into CSS-style entries on a style builder.
 * applyRunStyles reads each attribute once and writes simple toggles straight away. It keeps size,
 * weight, font name, decorations, vertical offset and colours in locals, so styles that depend on
 * several keys are written after the loop. resolveVerticalAlign reduces each on/off attribute to
 * 0, 1 or 2, and writeEmpty makes neutral values such as normal, none or baseline get written
 * instead of skipped.
 */
package app.layout;

public final class RunStyleUtil
{
	// 0: not written, 1: written as off, 2: written as on
	public static int resolveVerticalAlign(Object val, app.layout.IndexedObjectStore attrs, int key,
			boolean writeEmpty)
	{
		// Only TRUE and REFERENCE count as on or inherited, and any other value is off. So FALSE
		// gives 0 without writeEmpty and 1 with it.
		boolean onByDefault = val == app.layout.BoolEx.TRUE;
		boolean setByParent = val == app.layout.BoolEx.REFERENCE;
		if (!onByDefault && !setByParent && !writeEmpty)
		{
			return 0;
		}
		// A REFERENCE reads the element stored under the same key. It gives 2 when attrs is null,
		// when nothing is stored or when FALSE is stored, and 1 for anything else, TRUE included.
		if (setByParent == true)
		{
			Object value = (attrs != null) ? attrs.getElement(key) : null;
			onByDefault = (value == null) || (value == app.layout.BoolEx.FALSE);
		}
		if (onByDefault == true)
		{
			return 2;
		}
		return 1;
	}

	public static boolean isToggleOn(int type)
	{
		return type == 2;
	}

	/**
	 * Values are cast according to their key, such as Integer for 140, 150, 190, 200 and 210 and
	 * Color2 for 20 and 160, so a value of another type throws.
	 */
	public static void applyRunStyles(app.layout.TextProperties2 attrs, app.layout.StyleBuilder3 result,
			boolean writeEmpty, app.layout.FontFamilyResolver fontsResolver, app.layout.FillResolver bodyWriter,
			app.layout.ThemeStyles theme) throws Exception
	{
		int count = attrs.getCount();
		String fontName = null;
		app.core.Color2 back = null;
		app.layout.InheritableAttributes border = null;
		app.core.Color2 fore = null;
		double verticalAlign = 0.0;
		boolean fontSizeDefined = false;
		int subSuper = 0;
		boolean subSuperDefined = false;
		double fontSize = 0.0;
		int boldType = 0;
		int boldType2 = 0;
		int boldType3 = 0;
		int boldType4 = 0;
		int strikeType = 0;
		int doubleStrikeType = 0;
		int italicType = 0;
		boolean underlineDefined = false;
		int underline = 0;
		boolean verticalDefined = false;
		for (int i = 0; i < count; i++)
		{
			int key = attrs.keyAt(i);
			Object val = attrs.getValue(i);
			switch (key)
			{
			case 20:
				back = (app.core.Color2) val;
				break;
			case 60:
				boldType = resolveVerticalAlign(val, attrs, key, writeEmpty);
				break;
			case 70:
				italicType = resolveVerticalAlign(val, attrs, key, writeEmpty);
				if (italicType != 0)
				{
					result.addHex("font-style", isToggleOn(italicType) ? "italic" : "normal");
				}
				break;
			case 80:
				strikeType = resolveVerticalAlign(val, attrs, key, writeEmpty);
				break;
			case 90:
				boldType2 = resolveVerticalAlign(val, attrs, key, writeEmpty);
				break;
			case 110:
				{
					int scType = resolveVerticalAlign(val, attrs, key, writeEmpty);
					if (scType != 0)
					{
						result.addHex("font-variant", isToggleOn(scType) ? "small-caps" : "normal");
					}
					break;
				}
			case 120:
				{
					int caseType = resolveVerticalAlign(val, attrs, key, writeEmpty);
					if (caseType != 0)
					{
						result.addHex("text-transform", isToggleOn(caseType) ? "uppercase" : "none");
					}
					break;
				}
			case 130:
				{
					int hideType = resolveVerticalAlign(val, attrs, key, writeEmpty);
					if (hideType != 0)
					{
						// On means hidden, so on maps to none and off to inline.
						result.addHex("display", !isToggleOn(hideType) ? "inline" : "none");
					}
					break;
				}
			case 140:
				underline = (Integer) val;
				underlineDefined = true;
				break;
			case 150:
				{
					// The integer is divided by 20, so 40 gives 2.0; zero is written only with
					// writeEmpty.
					double value = ((Integer) val).intValue() / 20.0;
					if ((value != 0.0) || writeEmpty)
					{
						result.addLength("letter-spacing", value, 4);
					}
					break;
				}
			case 160:
				fore = (app.core.Color2) val;
				break;
			case 170:
				boldType3 = resolveVerticalAlign(val, attrs, key, writeEmpty);
				break;
			case 180:
				boldType4 = resolveVerticalAlign(val, attrs, key, writeEmpty);
				break;
			case 190:
				// Halved, so 24 gives 12.0; the same halving applies to the default read after the
				// loop.
				fontSize = ((Integer) val).intValue() / 2.0;
				fontSizeDefined = true;
				break;
			case 200:
				verticalAlign = ((Integer) val).intValue() / 2.0;
				verticalDefined = true;
				break;
			case 210:
				subSuper = (Integer) val;
				subSuperDefined = true;
				break;
			case 230:
				fontName = app.layout.StringEncoder.resolveName(val, theme);
				break;
			case 300:
				doubleStrikeType = resolveVerticalAlign(val, attrs, key, writeEmpty);
				break;
			case 360:
				BorderSpec2 brd = (BorderSpec2) val;
				if (!brd.hasParentBorder())
				{
					BorderStyles.applyAllBorders(brd, result);
				}
				break;
			case 370:
				border = (app.layout.InheritableAttributes) val;
				break;
			default:
				break;
			}
		}
		boolean removeHalfPt = false;
		if ((fontSizeDefined == true) || (subSuperDefined == true))
		{
			// removeHalfPt is true when key 210 is nonzero, or, if this run does not set key 210,
			// when its default is nonzero.
			removeHalfPt = subSuper != 0;
			if (subSuperDefined == false)
			{
				Object verticalAlignVal = attrs.getOrDefault(210);
				removeHalfPt = ((Integer) verticalAlignVal).intValue() != 0;
			}
		}
		// When only key 210 is set, the size comes from key 190's default so the reduced size is
		// still written. For example, 24 with subscript gives 12.0, written as 8.0.
		if ((fontSizeDefined == true) || (removeHalfPt == true))
		{
			if (fontSizeDefined == false)
			{
				Object value = attrs.getOrDefault(190);
				fontSize = ((Integer) value).intValue() / 2.0;
			}
			// subscript and superscript text is shown at two thirds of the size
			result.addLength("font-size", removeHalfPt ? fontSize * 0.6666666666666666 : fontSize, 4);
		}
		// Keys 60, 90, 170 and 180 feed a single font-weight. It is bold when any of them is on,
		// and normal when every one that was written is off.
		if ((boldType != 0) || (boldType2 != 0) || (boldType3 != 0) || (boldType4 != 0))
		{
			String weight = "normal";
			if (isToggleOn(boldType) || isToggleOn(boldType2) || isToggleOn(boldType3) || isToggleOn(boldType4))
			{
				weight = "bold";
				// any bold source makes the resolved font bold
				boldType = 2;
			}
			result.addHex("font-weight", weight);
		}
		if (fontName != null)
		{
			// This comes after the weight block so the family lookup sees bold from any of the
			// four keys, with italic taken from key 70.
			result.setFontFamily(fontsResolver.resolveStyledFamilies(fontName, isToggleOn(boldType),
					isToggleOn(italicType)));
		}
		// An underline value of 0 adds nothing. If neither line is on, none is written only with
		// writeEmpty, and otherwise no decoration list is set.
		boolean strikeDefined = (strikeType != 0) || (doubleStrikeType != 0);
		if (underlineDefined || strikeDefined)
		{
			app.layout.ElementList2 decorations = new app.layout.ElementList2();
			if (strikeDefined && (isToggleOn(strikeType) || isToggleOn(doubleStrikeType)))
			{
				decorations.addItem(app.layout.DecorationKind.lineThrough);
			}
			if (underline != 0)
			{
				decorations.addItem(app.layout.DecorationKind.underline);
			}
			if ((decorations.getCount() == 0) && writeEmpty)
			{
				decorations.addItem(app.layout.DecorationKind.none);
			}
			if (decorations.getCount() != 0)
			{
				result.setTextDecorationList(decorations);
			}
		}
		// Key 200 takes precedence over key 210. Key 210 maps 2 to sub and 1 to super; any other
		// value gives baseline, and only with writeEmpty.
		if (verticalDefined == true)
		{
			if ((verticalAlign != 0.0) || writeEmpty)
			{
				result.addLength("vertical-align", verticalAlign, 4);
			}
		}
		else if (subSuperDefined == true)
		{
			if (subSuper == 2)
			{
				result.addHex("vertical-align", "sub");
			}
			else if (subSuper == 1)
			{
				result.addHex("vertical-align", "super");
			}
			else if (writeEmpty)
			{
				result.addHex("vertical-align", "baseline");
			}
		}
		if (fore != null)
		{
			// The resolved colour is compared, not the stored one, so a colour that resolves to
			// the default text colour is skipped unless writeEmpty is set.
			app.core.Color2 color = bodyWriter.resolveColor(fore);
			if (!app.core.Color2.sameColor(color, app.core.Color2.DEFAULT_TEXT) || writeEmpty)
			{
				result.addColorValue("color", color);
			}
		}
		// A transparent background counts as none, which lets the shading from key 370 apply when
		// it has no parent.
		if ((back != null) && back.isTransparent() == false)
		{
			boolean isDefault = app.core.Color2.sameColor(back, app.core.Color2.DEFAULT_BACKGROUND);
			if (!isDefault || writeEmpty)
			{
				result.addColorValue("background-color", back);
			}
		}
		else if ((border != null) && border.hasParent() == false)
		{
			BackgroundColorHelper.applyBackground(border, result);
		}
	}
}
