/*
 * Decodes one CellProperties list in a single pass into named string, number and style fields.
 * Each recognised key is converted with CharUtil, ValueMappings, ParagraphValueMapper or
 * PreferredWidth, and any other key is ignored. flagCount and propCount tally the keys seen, each
 * by its own rule. The cursor supplies bidi, codePage and style names. After the loop the hidden
 * state is settled unless flag is true.
 */
package app.layout;

import app.core.CharUtil;

public final class TextRunProperties {

	/**
	 * Only key 4350 changes this default.
	 */
	public boolean enabled = true;
	public String name, primary, secondary, color, style, format, trailing, leading, wrapMode,
			alignment, script, lang, langAsian, font, fontFamily, fontName, tooltip, altName, link, url, urlTarget,
			label = null;
	// The row's w:rsidR. Readers keep only rsidTr (4400, in format), so it stays null and is left out.
	public String rsidR;
	/**
	 * Holds the value of key 4240, or properties.isVisible() when that key is missing; it is cast
	 * to Boolean at the end, so either must be a Boolean.
	 */
	public Object hiddenFlag;
	public boolean selected;
	public boolean locked;
	public boolean suppressed;
	/**
	 * Raised by the cases below; propCount is lowered by one at the end when hiddenFlag is true.
	 */
	public int flagCount, propCount;
	public InheritableAttributes borders;
	public int width, spacing, codePage, spaceBefore, kerning;
	public Object marker;
	public BorderSpec2 lineStyle;
	public BorderSpec2 strokeStyle;
	public BorderSpec2 borderStyle;
	public BorderSpec2 shadowStyle;
	public BorderSpec2 outlineStyle;
	public BorderSpec2 fillStyle;
	public PreferredWidth backgroundColor;
	public PreferredWidth foreground;
	public PreferredWidth shading;
	public PreferredWidth border;
	public PreferredWidth outline;
	public PreferredWidth shadow;
	public PreferredWidth fill;
	public boolean bidi;

	public TextRunProperties(CellProperties properties, boolean flag, DocumentCursor cursor) {
		// Set before the loop because keys 4010, 4120 and 4230 read bidi.
		bidi = cursor.isEmpty();
		codePage = cursor.getDepth();
		for (int i = 0; i < properties.getCount(); i++) {
			int id = properties.keyAt(i);
			Object value = properties.getValue(i);
			Integer num = null;
			switch (id) {
				case 4005:
					num = (Integer) value;
					// An id of 0 is skipped, leaving style null; any other id is turned into a
					// name by the cursor.
					if (num.intValue() != 0) {
						style = cursor.getNameAt(num);
						break;
					} else {
						break;
					}
				case 4010:
					num = (Integer) value;
					int horizontalAlignment = num.intValue();
					// color receives the formatted horizontal alignment, and this key raises both
					// counters.
					String string = ParagraphValueMapper.formatHorizontalAlignment(horizontalAlignment, bidi, cursor.getDepth());
					color = string;
					flagCount++;
					propCount++;
					break;
				case 4020:
					num = (Integer) value;
					int twips = num.intValue();
					{
						foreground = PreferredWidth.fromTwips(twips);
					}
					propCount++;
					break;
				case 4040:
					Boolean flag2 = (Boolean) value;
					boolean flag3 = flag2.booleanValue();
					// Only true is stored and counted; false leaves selected false.
					if (flag3) {
						selected = flag2;
						flagCount++;
						break;
					} else {
						break;
					}
				case 4050:
					outlineStyle = (BorderSpec2) value;
					propCount++;
					break;
				case 4060:
					shadowStyle = (BorderSpec2) value;
					propCount++;
					break;
				case 4070:
					borderStyle = (BorderSpec2) value;
					propCount++;
					break;
				case 4080:
					lineStyle = (BorderSpec2) value;
					propCount++;
					break;
				case 4090:
					strokeStyle = (BorderSpec2) value;
					propCount++;
					break;
				case 4100:
					fillStyle = (BorderSpec2) value;
					propCount++;
					break;
				// The entry's value is ignored here; the row height and its rule are read from properties.
				// urlTarget is set only for a non-zero rule.
				case 4120:
					flagCount++;
					url = CharUtil.intToString(properties.getInsetLeft());
					int spacingRule = properties.getInsetRight();
					if (spacingRule != 0) {
						urlTarget = ParagraphValueMapper.formatLineSpacingRule(spacingRule, bidi);
					}
					break;
				case 4140:
					// id is reused for the value, but each pass reads a fresh key with keyAt, so
					// the next entry is unaffected.
					id = ((Integer) value).intValue();
					link = CellProperties.nameOf(id);
					link = CharUtil.normalize(link);
					propCount++;
					break;
				case 4150:
					num = (Integer) value;
					int wrapValue = num.intValue();
					// 2 is skipped here, as 0 is for keys 4160, 4180 and 4200, leaving the field
					// null.
					if (wrapValue != 2) {
						wrapMode = ValueMappings.anchorRelativeName(wrapValue);
						break;
					} else {
						break;
					}
				case 4160:
					num = (Integer) value;
					int alignValue = num.intValue();
					if (alignValue != 0) {
						alignment = ValueMappings.positionRelativeName(alignValue);
						break;
					} else {
						break;
					}
				case 4170:
					// Stored one higher than given, so 0 becomes "1"; key 4190 does the same.
					font = CharUtil.intToString((((Integer) value).intValue() + 1));
					break;
				case 4180:
					num = (Integer) value;
					int scriptValue = num.intValue();
					if (scriptValue != 0) {
						script = ValueMappings.horizontalAlignName(scriptValue);
						break;
					} else {
						break;
					}
				case 4190:
					langAsian = CharUtil.intToString((((Integer) value).intValue() + 1));
					break;
				case 4200:
					num = (Integer) value;
					int langValue = num.intValue();
					if (langValue != 0) {
						lang = ValueMappings.floatingAlignName(langValue);
						break;
					} else {
						break;
					}
				case 4210:
					tooltip = CharUtil.intToString((Integer) value);
					break;
				case 4220:
					altName = CharUtil.intToString((Integer) value);
					break;
				case 4230:
					backgroundColor = (PreferredWidth) value;
					// Always stored, but counted only when bidi is true.
					if (bidi) {
						propCount++;
						break;
					} else {
						break;
					}
				case 4240:
					// hidden
					if (!flag) {
						hiddenFlag = value;
						propCount++;
					}
					break;
				case 4250:
					spaceBefore = (Integer) value;
					// Zero or negative values are stored but not counted; key 4260 follows the
					// same rule.
					if (spaceBefore > 0) {
						flagCount++;
						break;
					} else {
						break;
					}
				case 4260:
					kerning = (Integer) value;
					if (kerning > 0) {
						flagCount++;
					}
					break;
				case 4270:
					fontFamily = CharUtil.intToString((Integer) value);
					break;
				case 4280:
					fontName = CharUtil.intToString((Integer) value);
					break;
				case 4290:
					shading = PreferredWidth.fromTwips((Integer) value);
					flagCount++;
					propCount++;
					break;
				case 4300:
					border = PreferredWidth.fromTwips((Integer) value);
					propCount++;
					break;
				case 4310:
					outline = PreferredWidth.fromTwips((Integer) value);
					propCount++;
					break;
				case 4320:
					shadow = PreferredWidth.fromTwips((Integer) value);
					propCount++;
					break;
				case 4330:
					borders = (InheritableAttributes) value;
					propCount++;
					break;
				case 4340:
					fill = PreferredWidth.fromTwips((Integer) value);
					propCount++;
					break;
				case 4350:
					enabled = (Boolean) value;
					break;
				case 4360:
					marker = (Boolean) value;
					// Counted whether the Boolean is true or false.
					flagCount++;
					break;
				case 4380:
					suppressed = (Boolean) value;
					break;
				case 4400:
					format = ShapeIds.integerToString((Integer) value);
					break;
				case 4500:
					leading = CharUtil.intToString((Integer) value);
					break;
				case 4510:
					trailing = CharUtil.intToString((Integer) value);
					break;
				case 4520:
					// Needs both an empty cursor and a true value; otherwise locked stays false
					// and uncounted.
					if (cursor.isEmpty() && (Boolean) value) {
						locked = true;
						flagCount++;
					}
					break;
				case 5000:
					primary = (String) value;
					break;
				case 5010:
					secondary = (String) value;
					break;
				case 5015:
					name = CharUtil.intToString((Integer) value);
					flagCount++;
					break;
				case 5104:
					width = (Integer) value;
					break;
				case 5105:
					spacing = (Integer) value;
					break;
				default:
					break;
			}
		}
		// With flag false, a missing key 4240 falls back to properties.isVisible() and counts
		// once, and a true hidden value then takes one count back. With no key 4240 and
		// isVisible() true, propCount rises and falls by one for a net 0; with false it keeps +1.
		if (!flag) {
			if (hiddenFlag == null) {
				hiddenFlag = properties.isVisible();
				propCount++;
			}
			if ((Boolean) hiddenFlag) {
				propCount--;
			}
		}

	}

}
