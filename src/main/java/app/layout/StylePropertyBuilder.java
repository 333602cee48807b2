/*
 * Converts a shape's properties into a TextProperties2 keyed by integer property ids.
 * buildProperties copies sizes, flags and layer index, resolves four font slots through
 * resolveText, copies the text box, outline and effects, and stores the hue offset under a key
 * chosen by mask tests.
 */
package app.layout;

import app.core.MathUtil;
import app.core.StringUtils;
import app.core.UnitConverter2;

public final class StylePropertyBuilder {
    /**
     * A null setting, or a theme font that resolves to no text, falls back to the theme font for
     * the given code.
     */
    public static StringEncoder resolveText(StyleSetting setting, int i, ThemeStyles themeStyles) {
        String fontName;
        if (setting != null) {
            fontName = CachedFontProvider.resolveThemeFont(setting.getLabel(), themeStyles);
        } else {
            fontName = "";
        }
        return StringUtils.hasText(fontName) ? StringEncoder.fromName(fontName) : StringEncoder.fromThemeFont(i);
    }

    public static TextProperties2 buildProperties(ShapeProperties3 shape, ThemeStyles themeStyles) {
        TextProperties2 props = new TextProperties2();
        // The value is doubled before the cast, so 10.7 becomes 21.4 and then 21. The same holds
        // for 220.
        props.setLocal(190, (int) (shape.getWidthPercent().toDouble() * 2));
        props.setLocal(220, (int) (shape.getOpacity().toDouble() * 2));
        props.setLocal(150, UnitConverter2.toTwentieths(shape.getScalePct().toDouble()));
        props.setLocal(230, resolveText(shape.getFillBase(), 131076, themeStyles));
        props.setLocal(270, resolveText(shape.getBackFill(), 131074, themeStyles));
        props.setLocal(235, resolveText(shape.getFillMid(), 131075, themeStyles));
        // Key 240 uses the alternate back fill when set; otherwise it reuses the base fill with
        // the same fallback code as key 230.
        props.setLocal(240, resolveText(shape.getBackFillAlt() == null ? shape.getFillBase() : shape.getBackFillAlt(), 131076, themeStyles));
        props.setLocal(60, BoolEx.of(shape.isVisible()));
        props.setLocal(70, BoolEx.of(shape.isFlipV()));
        props.setLocal(140, shape.getLayerIndex());
        // Only tint and alpha modes 1 and 2 set a flag; any other value leaves those keys unset.
        switch (shape.getTint()) {
            case 1:
                props.setLocal(80, BoolEx.TRUE);
                break;
            case 2:
                props.setLocal(300, BoolEx.TRUE);
                break;
        }
        switch (shape.getAlphaMode()) {
            case 1:
                props.setLocal(110, BoolEx.TRUE);
                break;
            case 2:
                props.setLocal(120, BoolEx.TRUE);
                break;
        }
        // Key 210 is set only for a nonzero rotation: 2 when negative, 1 when positive.
        if (!MathUtil.areEqual(shape.getRotation(), 0.0d)) {
            props.setLocal(210, shape.getRotation() < 0.0d ? 2 : 1);
        }
        if (shape.getTextBox().getTypeCode() == 5) {
            props.setLocal(160, ((DrawingTransform) shape.getTextBox()).getTarget().resolve(themeStyles, null));
        }
        props.setLocal(830, TextRenderer2.normalizeNode(shape.getTextBox()));
        DrawingShape2 outline = TextRenderer2.scaleNode(shape.getTextBody(), false);
        // A zero outline width is replaced by 9525 before the outline is stored.
        if (MathUtil.isZero(outline.getWidth())) {
            outline.setWidth(9525.0d);
        }
        props.setLocal(825, outline);
        ElementMap2 effects = shape.getEffects();
        if (effects != null) {
            for (TypedValue3 effect : effects) {
                // Each effect is copied first, so setShape and setPattern act on the copy. Types
                // other than 5, 6 and 7 are skipped, and a later effect of the same type
                // overwrites the earlier key.
                TypedValue3 effectCopy = effect.copy();
                switch (effect.getTypeCode()) {
                    case 5:
                        ShapeParams shapeEffect = (ShapeParams) effectCopy;
                        shapeEffect.setShape(TextRenderer2.prepareTree(shapeEffect.getShape()));
                        props.setLocal(810, shapeEffect);
                        break;
                    case 6:
                        GraphicStyle patternEffect = (GraphicStyle) effectCopy;
                        patternEffect.setPattern(TextRenderer2.prepareTree(patternEffect.getPattern()));
                        props.setLocal(815, patternEffect);
                        break;
                    case 7:
                        props.setLocal(820, effectCopy);
                        break;
                }
            }
        }
        int hueOffset = shape.getHueOffset();
        // The hue offset goes under 340 when hasMaskBitTwo holds, else under 390 when hasMaskBit16
        // holds, else under 380.
        props.setLocal(TextCodes.hasMaskBitTwo(hueOffset) ? 340 : TextCodes.hasMaskBit16(hueOffset) ? 390 : 380, shape.getHueOffset());
        return props;
    }
}
