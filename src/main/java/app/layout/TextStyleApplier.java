/*
 * Applies CSS-like properties from a PropertyList to a CharacterFormat2: font size, font names, a
 * border side, background and text decoration. applyExtra and applyExtraParagraph both route into
 * applyTextProperties with different flags. The paragraph path then overrides the decoration from
 * the handler's current font state.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.StringUtils;

public final class TextStyleApplier extends BlockPositioner {

	public FontResolver fontNameKey;

	public TextStyleApplier(FontResolver fontNameKey) {
		this.fontNameKey = fontNameKey;
	}

	@Override
	public final void applyExtra(CharacterFormat2 style, int level, PropertyList props) {
		// Only level 2 lets a text-decoration "none" clear existing decorations.
		this.applyTextProperties(style, props, true, true, level == 2);
	}

	@Override
	public final void applyExtraParagraph(CharacterFormat2 style, HtmlTreeBuilder handler) {
		LinkInfo parent = handler.peek(0).parent;
		// The body flag is true only when the parent link's owner is a "p" element, and then the
		// default ASCII font is not forced.
		boolean isBody = parent != null && "p".equals(parent.owner.getName());

		this.applyTextProperties(style, handler.currentStyle(), isBody, false, true);
		TextDecorationState state = handler.currentFont();

		// Strike and underline values of 0 leave the style alone. A value of 2 turns line-through
		// or underline on, and any other value turns it off, using the same setters as the
		// text-decoration branch below.
		if (state.getStrike() != 0) {
			style.setSmallCaps(state.getStrike() == 2);
		}

		if (state.getUnderline() != 0) {
			style.setFontSize((state.getUnderline() == 2) ? 1 : 0);
		}
	}

	public final void applyTextProperties(CharacterFormat2 style, PropertyList props, boolean skipDefaultFont, boolean setEmphasis, boolean applyNoStricktrough) {
		StyledRunKey fontSize = props.findProperty("font-size");

		if (fontSize != null) {
			// An unset parsed size skips the step. A set size is written both as right indent and
			// as position offset.
			double fontSizePt = StyleUtils2.numericValueOf(fontSize.getStyle());

			if (!MathUtil.isUnset(fontSizePt)) {
				style.setRightIndent(fontSizePt);
				style.setPositionOffsetValue(fontSizePt);
			}
		}

		if (!skipDefaultFont) {
			// The ASCII font is set before the family lookup, and the family below replaces only
			// the default and HAnsi names.
			style.setAsciiFontName("Times New Roman");
		}

		String fontName = props.resolveFontFamily(fontNameKey);

		if (StringUtils.hasText(fontName)) {
			style.setDefaultFontName(fontName);
			style.setHAnsiFontName(fontName);

			if (setEmphasis) {
				// Element 400 is set to 3 only when a family name was found and emphasis was
				// requested.
				style.getPropertyStore().setElement(400, 3);
			}
		}

		BorderSpec3 borderStyle = BorderSpec3.sideStyle(props, 3);

		if (!borderStyle.isUnspecified()) {
			borderStyle.applyTo(style.getBorder());
		}

		// The background is applied every time, with no check for whether one was specified.
		new BackgroundStyle2(props).applyBackground(style.getShadow());

		StyledRunKey textDecorKey = props.findProperty("text-decoration");

		if (textDecorKey != null) {
			ShapeStyle tds = ComponentLocator.find(textDecorKey.getStyle(), ShapeStyle.class);

			if (tds != null) {
				// When isBold is true and clearing is not allowed, the decoration is left
				// unchanged.
				if (tds.isBold()) {
					if (applyNoStricktrough) {
						style.setSmallCaps(false);
						style.setFontSize(0);
						style.setUnderline(false);
						style.setAttribute310(0);
					}
				} else {
					// Line-through and underline are checked independently, so both can be applied
					// at once.
					if (tds.containsValue(DecorationKind.lineThrough)) {
						style.setSmallCaps(true);
					}

					if (tds.containsValue(DecorationKind.underline)) {
						style.setFontSize(1);
					}
				}

			}

		}

	}
}
