/*
 * Turns the fill settings of a LayoutOptions' DrawingElement into Element2 objects: a solid-fill
 * transform, a two-color pair, picture elements and, through GradientBuilder2, gradients.
 * buildCommand is the entry point. It picks a path from the fill's state, dispatches through
 * buildByCode, and may register the result on the container's keyed item map via attachEntry and
 * registerEntry, returning a PlainElement in its place. Properties are read by integer id and cast
 * directly, so each id must hold a value of the expected type. Fixed-point values are divided by
 * 65536 to get fractions.
 */
package app.layout;

import app.core.Color2;
import app.core.ListUtils;
import app.core.StringKeyMap;
import app.core.UnitConverter2;
import java.util.ArrayList;

public final class ShapeFactory2 {
    public static Element2 buildCommand(LayoutOptions options, DrawingElement element) throws Exception {
        int code;
        boolean flag;
        StyledObject container = ((StyledObject) element.getContainer());
        Element2 result = new PlainElement();
        // Legacy path: only the state code decides. Codes 85, 86, 87, 88, 185 and 186 give a white
        // DrawingTransform, every other code gives a PlainElement, and the result is always passed
        // to attachEntry.
        if (isLegacyCommand(options.getFill())) {
            code = options.getFill().getState();
            flag = ((code != 87) && (code != 88) && (code != 186));
            if ((!flag) || ((code == 85) || (code == 86) || (code == 185))) result = new DrawingTransform(Paint2.fromColor(new Color2(255, 255, 255)));
            attachEntry(container, result);
        } else {
            // Non-legacy path: property 443 decides whether the built element is returned or only
            // registered, and property 384 supplies the code for buildByCode.
            flag = ((Boolean) options.getFill().get(443));
            code = ((Integer) readShapeKey(options, false));
            // State 100 with text-body content goes straight to buildShapeNode; a fill in that
            // state must be a DrawingShape or the cast fails.
            if ((options.getFill().getState() == 100) && (((DrawingShape) options.getFill()).hasTextBodyContent())) result = buildShapeNode(options, true);
            else result = buildByCode(options, code, false);
            // When 443 is false, the element is registered only if the options are visible or the
            // fill is not an empty kind, and the caller gets a PlainElement either way.
            if (!flag) {
                if ((options.isVisible()) || (!(options.getFill().isEmptyKind()))) attachEntry(container, result);
                result = new PlainElement();
            }
        }
        result.setStyle(element);
        return result;
    }

    public static Element2 buildByCode(LayoutOptions options, int code, boolean flag) throws Exception {
        // Hidden options suppress codes 1, 2 and 3 by returning an empty PlainElement. Codes with
        // no case also end as a PlainElement.
        if ((options.isHidden()) && ((code == 3) || (code == 2) || (code == 1))) {
            return new PlainElement();
        }
        switch (code) {
            case 0:
            case 9:
                return buildFill(options, false);
            case 1:
                return buildPicture(options, false);
            case 2:
                return buildGroup(options);
            case 3:
                return buildShapeNode(options, flag);
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                return GradientBuilder2.buildGradient(options, code);
        }
        return new PlainElement();
    }

    /**
     * Same dispatch for types 0 to 3, but always with the alternate property keys (flag true). An
     * unknown type gives an empty DrawingTransform rather than a PlainElement.
     */
    public static Element2 buildByType(LayoutOptions options, int type) throws Exception {
        switch (type) {
            case 0:
                return buildFill(options, true);
            case 1:
                return buildPicture(options, true);
            case 2:
                return buildGroup(options);
            case 3:
                return buildShapeNode(options, true);
        }
        return new DrawingTransform();
    }

    public static PictureElement buildGroup(LayoutOptions options) {
        PictureElement picture = new PictureElement();
        picture.setTextBody(new TileStyle());
        picture.setVisible(((Boolean) options.getFill().get(442)));
        picture.setBytes(((byte[]) options.getFill().get(4110)));
        appendScale(options.getFill(), picture.getShape().getAttachments());
        return picture;
    }

    public static PictureElement buildShapeNode(LayoutOptions options, boolean flag) {
        PictureElement picture = new PictureElement();
        BinaryAttachment shape = picture.getShape();
        DrawingElement fill = options.getFill();
        // flag picks data property 4102 over 4110 and also forces the picture visible whatever 442
        // holds.
        shape.setData(flag ? ((byte[]) fill.get(4102)) : ((byte[]) fill.get(4110)));
        shape.setName(((String) fill.get(4104)));
        picture.setVisible((flag) || ((Boolean) fill.get(442)));
        CropRect crop = new CropRect();
        // Crop edges are 16.16 fixed-point fractions: 32768 becomes 0.5 and 65536 becomes 1.0.
        crop.setLeft(((Integer) fill.get(258)) / (double) 65536.0F);
        crop.setTop(((Integer) fill.get(256)) / (double) 65536.0F);
        crop.setRight(((Integer) fill.get(259)) / (double) 65536.0F);
        crop.setBottom(((Integer) fill.get(257)) / (double) 65536.0F);
        picture.setEffects(crop);
        if (((Boolean) fill.get(317))) {
            ContentSpanType spanType = new ContentSpanType();
            shape.getAttachments().add(spanType);
        }
        if (((Boolean) fill.get(318))) {
            DoubleAttribute attribute = new DoubleAttribute();
            attribute.setNumber(0.5);
            shape.getAttachments().add(attribute);
        }
        int brightnessRaw = ((Integer) fill.get(265));
        int contrastRaw = ((Integer) fill.get(264));
        // Brightness and contrast are attached only when they differ from their defaults of 0 and
        // 1.0 (65536 in fixed point).
        if ((brightnessRaw != 0) || (contrastRaw != UnitConverter2.toFixed16(1.0))) {
            FractionRange range = new FractionRange();
            double brightness = PictureHolder.brightnessToUnit(((brightnessRaw / (double) 65536.0F)));
            double contrast = PictureHolder.escherContrastToPercent(((contrastRaw / (double) 65536.0F)));
            range.setStart(brightness);
            range.setEnd(contrast);
            shape.getAttachments().add(range);
        }
        Color2 color = ((Color2) fill.get(263));
        // A non-empty color adds a pair of paints, marked flipped: the color itself, and a copy
        // carrying an alpha filter of 0.
        if (!(Color2.sameColor(color, Color2.EMPTY))) {
            DualOperatorProperties properties = new DualOperatorProperties();
            Paint2 primary = Paint2.fromColor(color);
            properties.setPrimary(primary);
            Paint2 secondary = primary.copy();
            ColorEffect alpha = new AlphaOpacity();
            alpha.setValue(0.0);
            ListUtils.addAndGetIndex(secondary.getFilters(), alpha);
            properties.setSecondary(secondary);
            properties.setFlipped(true);
            shape.getAttachments().add(properties);
        }
        return picture;
    }

    public static ColorPair buildPicture(LayoutOptions options, boolean flag) throws Exception {
        ColorPair pair = new ColorPair();
        DrawingElement fill = options.getFill();
        // flag switches all three reads to the alternate keys (4111, 448, 450 instead of 4110,
        // 385, 387). The byte data is read from the fill's local attributes only.
        int key = (flag ? 4111 : 4110);
        byte[] data = ((byte[]) fill.getAttributes().getLocal(key));
        pair.setFlag(ShapeEnumTables.lookupByHash(data));
        Color2 color = ((Color2) fill.get(flag ? 448 : 385));
        pair.setSecondary(Paint2.fromColor(color));
        color = ((Color2) fill.get(flag ? 450 : 387));
        pair.setPrimary(Paint2.fromColor(color));
        return pair;
    }

    public static DrawingTransform buildFill(LayoutOptions options, boolean flag) {
        DrawingTransform transform = new DrawingTransform();
        int colorKey = flag ? 448 : 385;
        int opacityKey = flag ? 449 : 386;
        Color2 color = ((Color2) options.getFill().get(colorKey));
        int opacity = ((Integer) options.getFill().get(opacityKey));
        // Opacity is 16.16 fixed point, so 65536 gives 1.0 and 32768 gives 0.5. The color read
        // must be non-null.
        Paint2 paint = Paint2.solid(((opacity / (double) 65536.0F)), color.red(), color.green(), color.blue());
        transform.setTarget(paint);
        return transform;
    }

    public static void appendStyleEffect(PictureElement picture, DrawingElement element) {
        if (!(picture.getTextBody() instanceof StretchFillShape)) return;
        appendScale(element, picture.getShape().getAttachments());
    }

    public static boolean isLegacyCommand(DrawingElement element) {
        int state = element.getState();
        // True for connector kinds and for state 20, but never for states 120 and 177, even when
        // they are connector kinds.
        boolean cacheable = ((element.isConnectorKind()) || (state == 20));
        cacheable &= state != 120 && state != 177;
        return cacheable;
    }

    public static Object readShapeKey(LayoutOptions options, boolean flag) {
        int key = flag ? 452 : 384;
        return options.getFill().get(key);
    }

    public static void appendScale(DrawingElement element, ArrayList<TypedValue4> list) {
        int value = ((Integer) element.get(386));
        // Property 386 is 16.16 fixed point, and a node is added only below 1.0. For example,
        // 49152 adds 0.75, while 65536 or more adds nothing.
        if (value < 65536) {
            NumericNode node = new NumericNode();
            node.setValue(((value / (double) 65536.0F)));
            list.add(node);
        }
    }

    public static void attachEntry(StyledObject container, Element2 element) {
        // Elements with type code 3 are not registered. The container must be a ShapeLayoutSource,
        // or the cast in the call below fails.
        if (element.getTypeCode() == 3) return;
        ObjectState state = new ObjectState("{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}", null);
        state.setBody(element);
        registerEntry((ShapeLayoutSource) container, state);
    }

    public static void registerEntry(ShapeLayoutSource source, ObjectState state) {
        // The item map is created on first use. A name already present keeps its first entry, so
        // later states with that name are dropped.
        if (source.getItems() == null) source.setItems(new StringKeyMap<>());
        if (!(source.getItems().containsKey(state.getName()))) source.getItems().add(state.getName(), state);
    }
}
