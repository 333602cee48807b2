/*
 * Turns one drawing element into VML markup on an AttributeWriter, plus optional w10 wrap and
 * anchor-lock elements. writeShapeElement picks the element tag and shape type id from the
 * element's state. It then sorts every attribute key either into a helper writer or into a local
 * map of converted values. Next it writes, in order, an optional script anchor (which ends the
 * call), a shape type definition once per context, the start tag with its id and CSS style, the
 * remaining attributes, the helpers' child elements, the borders and an optional textbox. The
 * helpers only collect values during the loop and write nothing until after the start tag is open,
 * so the order of their write calls sets the order of the child elements.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.LongBits;
import app.core.IntMap;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

public final class VmlShapeWriter2 {

    /**
     * Returns true only for "margin" and "text". "page", null and every other value give false,
     * because "page" passes the keyword test but is then turned away.
     */
    public static boolean isWrapAnchor(String value) {
        boolean notAnchorKeyword = !"margin".equals(value) &&
                     !"page".equals(value) &&
                     !"text".equals(value);

        int isAnchorKeyword = notAnchorKeyword ? 0 : 1;
        if (isAnchorKeyword == 1) {
            if (!"page".equals(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing for wrapping unless key 4097 is present; only the anchor lock at the end is
     * written regardless. wrapType and wrapSide are both read from getStyleType2, through
     * different name tables, and stay empty strings when their keys are missing.
     */
    public static void writeWrap(DrawingElement element, AttributeWriter output) {
        String wrapType = "";
        String wrapSide = "";

        LayeredAttributes attrs = element.getAttributes();

        if (attrs.hasKey(4097)) {
            wrapType = ShapeEnumTables.wrapTypeName(element.getStyleType2());
        }

        if (element.getAttributes().hasKey(4097)) {
            AttributeWriter3 writer = new AttributeWriter3(output);

            String anchorX = ColorParser.horizontalRelativeToString(element.getRowIndex());
            // Anchoring to "text" is blanked here, so a later isWrapAnchor call on this value can
            // only succeed for "margin".
            if ("text".equals(anchorX)) {
                anchorX = "";
            }

            String anchorY = ColorParser.verticalRelativeToString(element.getAnchorMode());
            if ("text".equals(anchorY)) {
                anchorY = "";
            }

            // The side is looked up only when key 4098 is present; otherwise it is written as an
            // empty value below.
            if (attrs.hasKey(4098)) {
                wrapSide = ShapeEnumTables.textFrameSideName(element.getStyleType2());
            }

            // Floating shapes: a named wrap type wins. Without one, a wrap element is written only
            // if a side is set or an anchor passes isWrapAnchor. For example, anchorX "margin"
            // with anchorY "page" writes side plus anchorx="margin" and no anchory.
            if (!element.isInline()) {
                if (StringUtils.hasText(wrapType)) {
                    output.writeLabeled("w10:wrap");
                    writer.writeValue("type", wrapType);
                    writer.writeValue("side", wrapSide);
                    output.endElement();
                } else if (StringUtils.hasText(anchorX) || StringUtils.hasText(anchorY)) {
                    int hasSide = 0;
                    if (StringUtils.hasText(wrapSide)) {
                        hasSide = 1;
                    }

                    int useX = 0;
                    if (isWrapAnchor(anchorX)) {
                        useX = 1;
                    }

                    int useY = 0;
                    if (isWrapAnchor(anchorY)) {
                        useY = 1;
                    }

                    // If no side is set and neither anchor qualifies, no wrap element is written
                    // at all.
                    if (hasSide != 0 || useX != 0 || useY != 0) {
                        output.writeLabeled("w10:wrap");
                        writer.writeValue("side", wrapSide);
                        if (useX != 0) {
                            writer.writeValue("anchorx", anchorX);
                        }
                        if (useY != 0) {
                            writer.writeValue("anchory", anchorY);
                        }
                        output.endElement();
                    }
                }
            } else if ("char".equals(anchorX)) {
                if ("line".equals(anchorY)) {
                    output.writeLabeled("w10:wrap");
                    writer.writeValue("type", wrapType);
                    output.endElement();
                }
            }
        }

        // The anchor lock depends only on the flag, not on key 4097.
        if (element.isFlipped2()) {
            output.writeSimple("w10:anchorlock");
        }
    }

    /**
     * Entry point for ordinary shapes; background shapes call writeShapeElement with
     * fromBackground set.
     */
    public static void writeShape(DrawingElement element, AttributeWriter output, ConversionContext context) throws Exception {
        writeShapeElement(element, false, output, context);
    }

    /**
     * The helper writers and props must be filled by the attribute loop before anything is
     * written. Data held by the image, fill and stroke writers must be resolved through the
     * context before their write calls run.
     */
    public static void writeShapeElement(DrawingElement element, boolean fromBackground, AttributeWriter output, ConversionContext context) throws Exception {
        boolean addedType = false;
        String typeId = null;
        String elementTag = "v:shape";

        // State -2 gets a type id built from 75, and -1 becomes a group. State 0 stays a plain
        // v:shape with no type id. States 1, 2, 3 and 20 map to their own tags. Every other state
        // is a v:shape whose type id is built from the state number itself, and addedType makes
        // the type definition get written later.
        int shapePath = element.getState();
        switch (shapePath) {
            case -2:
                addedType = true;
                typeId = Text2.format("#_x0000_t{0}", 75);
                break;
            case -1:
                elementTag = "v:group";
                break;
            case 0:
                break;
            case 1:
                elementTag = "v:rect";
                break;
            case 2:
                elementTag = "v:roundrect";
                break;
            case 3:
                elementTag = "v:oval";
                break;
            case 20:
                elementTag = "v:line";
                break;
            default:
                addedType = true;
                elementTag = "v:shape";
                typeId = Text2.format("#_x0000_t{0}", element.getState());
                break;
        }

        // A background overrides only the tag; typeId and addedType from the state still apply.
        if (fromBackground) {
            elementTag = "v:background";
        }

        // These helpers receive properties during the loop and are written only after the start
        // tag is open.
        FillWriter fillWriter = new FillWriter(element, output, context);
        StrokeWriter strokeWriter = new StrokeWriter(output, context);
        VmlImageData imageData = new VmlImageData(element, output, context);
        ShadowWriter shadowWriter = new ShadowWriter(output);
        ExtrusionWriter extrusionWriter = new ExtrusionWriter(output);
        PathWriter typeWriter = new PathWriter(element, output);
        TextPathWriter textPathWriter = new TextPathWriter(output);
        VmlLockProperties lockWriter = new VmlLockProperties(output);
        DiagramWriter2 diagramWriter = new DiagramWriter2(context, output);
        WrapWriter calloutWriter = new WrapWriter(output);
        SignatureLineWriter signatureWriter = new SignatureLineWriter(output);

        // Holds the values that the start tag and style need, stored either already converted to
        // strings or raw, keyed by property id.
        IntMap<Object> props = new IntMap<>();
        LayeredAttributes attrs = element.getAttributes();

        String dgmLayout = null;
        String dgmNodeKind = null;

        for (int idx = 0; idx < attrs.getCount(); ++idx) {
            int prop = attrs.keyAt(idx);
            Object value = attrs.getValue(idx);

            // property ids are grouped in blocks of 64
            switch (prop & -64) {
                case 64:
                    lockWriter.setLockAttribute(prop, value);
                    break;
                case 192:
                    textPathWriter.setProperty(prop, value);
                    break;
                case 256:
                    imageData.setProperty(prop, value);
                    break;
                case 320:
                    typeWriter.setProperty(prop, value);
                    break;
                case 384:
                    fillWriter.setProperty(prop, value);
                    break;
                case 448:
                    if (prop == 507) {
                        typeWriter.setProperty(prop, value);
                    } else {
                        strokeWriter.apply(prop, value);
                    }
                    break;
                case 512:
                    shadowWriter.setProperty(prop, value);
                    break;
                case 640:
                case 704:
                    extrusionWriter.setProperty(prop, value);
                    break;
                case 832:
                    calloutWriter.setValue(prop, value);
                    break;
                case 1280:
                    diagramWriter.applyProperty(prop, value);
                    break;
                default:
                    switch (prop) {
                        case 771:
                            props.put(prop, ShapeEnumTables.connectorTypeName((Integer)value));
                            break;
                        case 772:
                        case 773:
                        case 774:
                            props.put(prop, ShapeEnumTables.colorModeName((Integer)value));
                            break;
                        case 777:
                            dgmLayout = CharUtil.diagramValueToString((Integer)value);
                            break;
                        case 778:
                            dgmNodeKind = CharUtil.diagramValueToString((Integer)value);
                            break;
                        case 828:
                            lockWriter.setLockAttribute(prop, value);
                            break;
                        case 900:
                        case 901:
                        case 902:
                        case 903:
                            // Wrap distances are stored as a double quotient, for example 25400
                            // becomes 2.0, and are formatted as lengths in the style later.
                            props.put(prop, ((Integer)value) / 12700.0);
                            break;
                        case 911:
                            int hPos = (Integer)value;
                            // Position values equal to the default (0 for position, 2 for
                            // relative) are not stored, so the later style lookups for them return
                            // null.
                            if (hPos != 0) {
                                props.put(prop, ColorParser.horizontalPositionToString(hPos));
                            }
                            break;
                        case 912:
                            int hRel = (Integer)value;
                            if (hRel != 2) {
                                props.put(prop, ColorParser.horizontalRelativeToString(hRel));
                            }
                            break;
                        case 913:
                            int vPos = (Integer)value;
                            if (vPos != 0) {
                                props.put(prop, ColorParser.verticalPositionToString(vPos));
                            }
                            break;
                        case 914:
                            int vRel = (Integer)value;
                            if (vRel != 2) {
                                props.put(prop, ColorParser.verticalRelativeToString(vRel));
                            }
                            break;
                        case 916:
                            int alignVal = (Integer)value;
                            if (alignVal != 0) {
                                props.put(prop, ShapeEnumTables.alignmentName(alignVal));
                            }
                            break;
                        case 1921:
                        case 1922:
                        case 1923:
                        case 1924:
                        case 1925:
                        case 1926:
                        case 1927:
                        case 1928:
                            signatureWriter.setProperty(prop, value);
                            break;
                        case 1980:
                        case 1981:
                        case 1982:
                        case 1983:
                            signatureWriter.setProperty(prop, value);
                            break;
                        case 1984:
                        case 1985:
                        case 1986:
                        case 1987:
                            props.put(prop, CharUtil.percentToString((Integer)value));
                            break;
                        case 1988:
                            props.put(prop, ColorParser.widthRelativeToString((Integer)value));
                            break;
                        case 1989:
                            props.put(prop, ColorParser.heightRelativeToString((Integer)value));
                            break;
                        case 4096:
                            props.put(prop, ShapeEnumTables.dimensionName((Integer)value));
                            break;
                        case 4102:
                        case 4103:
                        case 4104:
                            imageData.setProperty(prop, value);
                            break;
                        case 4110:
                            fillWriter.setProperty(prop, value);
                            break;
                        case 4111:
                            strokeWriter.apply(prop, value);
                            break;
                        case 4125:
                        case 4126:
                        case 4127:
                        case 4128:
                            props.put(prop, value);
                            break;
                        default:
                            // Key 190 is stored as "t" only when true, so false leaves it absent.
                            // Keys with no other rule, such as 896, 952, 4106 or 4157, land here
                            // and are stored raw; that is why later code casts them to String,
                            // Boolean or BorderSpec2.
                            if (prop == 190) {
                                if ((Boolean)value) {
                                    props.put(prop, "t");
                                }
                            } else if (prop == 133) {
                                props.put(prop, ShapeEnumTables.wrapTypeName(((Integer)value)));
                            } else if (prop == 135) {
                                props.put(prop, ShapeEnumTables.textAnchorName((Integer)value));
                            } else {
                                props.put(prop, value);
                            }
                            break;
                    }
            }
        }

        // When the context is not empty and key 952 is true, only a script anchor is written and
        // the method returns before any shape markup. The language comes from key 922 if present,
        // otherwise it is derived from key 920.
        if (!context.isEmpty()) {
            if (props.get(952) != null) {
                if (((Boolean)props.get(952)).booleanValue()) {
                    String language = null;
                    if (props.get(922) != null) {
                        language = ComponentLocator.cast(props.get(922), String.class);
                    } else {
                        language = ShapeEnumTables.scriptLanguageOf(props.get(920));
                    }

                    output.writeLabeled("w:scriptAnchor");
                    output.writeStatement("w:language", language);
                    output.writeStatement("w:args", ComponentLocator.cast(props.get(919), String.class));
                    output.writeStatement("w:scriptText", ComponentLocator.cast(props.get(910), String.class));
                    return;
                }
            }
        }

        // Recording typeId in the context's names makes the shape type definition appear only once
        // per context, however many shapes share the type.
        if (addedType && !context.getNames().contains(typeId)) {
            context.getNames().add(typeId);
            String typeDoc = ShapeTypeCache.getShapeTypeName(element.getState());
            if (StringUtils.hasText(typeDoc)) {
                output.writeLiteral("\r\n");
                output.writeLiteral(typeDoc);
                output.writeLiteral("\r\n");
            }
        }

        // With raw image data, the id is its decoded text, and the source is looked up only when
        // it differs from that id. With only a source, the id comes from looking up the source.
        if (imageData.getImageData() != null) {
            imageData.setId(context.decodeText(imageData.getImageData()));
            if (StringUtils.hasText(imageData.getSource()) && !Text2.equalsNullSafe(imageData.getSource(), imageData.getId())) {
                imageData.setSource(context.lookup(imageData.getSource()));
            }
        } else if (StringUtils.hasText(imageData.getSource())) {
            imageData.setId(context.lookup(imageData.getSource()));
        }

        // Fill and stroke data are decoded the same way, before their writers run.
        if (fillWriter.getData() != null) {
            fillWriter.setTitle(context.decodeText(fillWriter.getData()));
        }

        if (strokeWriter.getBytes() != null) {
            strokeWriter.setPen(context.decodeText(strokeWriter.getBytes()));
        }

        AttributeWriter3 attrWriter = new AttributeWriter3(output);

        // Attribute writes from here until the first child element belong to this start tag.
        output.writeLabeled(elementTag);

        // State 100 uses the name from key 896 as id, with the escaped name as o:spid, and writes
        // no type attribute. It defaults the join style to miter and takes the coordsize from the
        // element's size when keys 4127 and 4128 are missing.
        if (element.getState() == 100) {
            String spt = (String)props.get(896);
            if (StringUtils.hasText(spt)) {
                attrWriter.writeValue("id", spt);
                attrWriter.writeValue("o:spid", ShapeIds.escapeName(element));
            } else {
                attrWriter.writeValue("id", ShapeIds.escapeName(element));
            }

            if (strokeWriter.getJoinStyle() == null) {
                strokeWriter.setJoinStyle("miter");
            }

            if (props.get(4127) == null) {
                props.put(4127, element.getSizeWidth());
            }

            if (props.get(4128) == null) {
                props.put(4128, element.getSizeHeight());
            }
        } else if (StringUtils.hasText((String)props.get(896)) && !context.getStyle5().expanded) {
            if (!element.isSpecial()) {
                attrWriter.writeValue("id", props.get(896));
                attrWriter.writeValue("o:spid", ShapeIds.escapeName(element));
            } else {
                attrWriter.writeValue("id", ShapeIds.escapeName(element));
            }

            attrWriter.writeValue("type", typeId);
        } else {
            attrWriter.writeValue("id", ShapeIds.escapeName(element));
            attrWriter.writeValue("type", typeId);
            attrWriter.writeValue("editas", diagramWriter.getShapeId());
        }

        // writeCoordPair needs both halves, so a lone coordsize half is completed from the
        // element's size. For example, with 4127 set and 4128 missing, 4128 becomes
        // getSizeHeight().
        if (props.get(4127) == null && props.get(4128) != null) {
            props.put(4127, element.getSizeWidth());
        } else if (props.get(4127) != null && props.get(4128) == null) {
            props.put(4128, element.getSizeHeight());
        }

        String title = DrawingElement.formatTitleDescription(
            (String)props.get(4157),
            (String)props.get(897)
        );

        // Link attributes are skipped only for an inline element that is also visible with text.
        if ((!element.isInline() || !element.isVisibleWithText())) {
            attrWriter.writeValue("href", props.get(898));
            attrWriter.writeValue("target", props.get(4120));
            attrWriter.writeValue("title", props.get(909));
        }

        if (StringUtils.hasText(title)) {
            attrWriter.writeValue("alt", title);
        }

        // A background element gets no style attribute.
        if (!fromBackground) {
            CssStyleBuilder style = new CssStyleBuilder();

            // Horizontal rules carry only width and height.
            if (element.isHorizontalRule()) {
                style.put("width", CssUtil.formatLength(element.getWidth(), element.isTopLevel()));
                style.put("height", CssUtil.formatLength(element.getHeight(), element.isTopLevel()));
            } else {
                if (!element.isInline()) {
                    style.put("position", "absolute");
                }

                // Top-level shapes use margin-left and margin-top and always write them. Nested
                // shapes skip a zero offset. Lines (state 20) get no box in style; their geometry
                // is written as from and to below.
                String prefix = element.isTopLevel() ? "margin-" : "";

                if (element.getState() != 20) {
                    if (!element.isInline()) {
                        if (!element.isTopLevel() && element.getLeft() == 0.0) {
                            // skip
                        } else {
                            style.put(prefix + "left", CssUtil.formatLength(element.getLeft(), element.isTopLevel()));
                        }

                        if (!element.isTopLevel() && element.getTop2() == 0.0) {
                            // skip
                        } else {
                            style.put(prefix + "top", CssUtil.formatLength(element.getTop2(), element.isTopLevel()));
                        }
                    }

                    style.put("width", CssUtil.formatLength(element.getWidth(), element.isTopLevel()));
                    style.put("height", CssUtil.formatLength(element.getHeight(), element.isTopLevel()));
                }

                Object rotVal = props.get(4);
                // Rotation is written only when present and nonzero.
                if (rotVal != null && (Integer)rotVal != 0) {
                    style.put("rotation", CssUtil.formatFixedDecimal((Integer)rotVal));
                }

                if (StringUtils.hasText((String)props.get(4096))) {
                    style.put("flip", (String)props.get(4096));
                }

                // z-index comes from the context's ordering and only applies to top-level floating
                // shapes.
                if (element.isTopLevel() && !element.isInline()) {
                    style.putInt("z-index", context.getStyle5().getPosition(element));
                }

                // Key 958 true gives hidden, and false gives an explicit visible.
                if (props.get(958) != null) {
                    String visVal = "visible";
                    if (((Boolean)props.get(958)).booleanValue()) {
                        visVal = "hidden";
                    }
                    style.put("visibility", visVal);
                }

                // Key 953 true gives an empty value, and false gives "f".
                if (props.get(953) != null) {
                    String wrapVal = "f";
                    if (((Boolean)props.get(953)).booleanValue()) {
                        wrapVal = "";
                    }
                    style.put("mso-wrap-edited", wrapVal);
                }

                style.put("mso-wrap-distance-left", CssUtil.formatLengthObject(props.get(900), element.isTopLevel()));
                style.put("mso-wrap-distance-top", CssUtil.formatLengthObject(props.get(901), element.isTopLevel()));
                style.put("mso-wrap-distance-right", CssUtil.formatLengthObject(props.get(902), element.isTopLevel()));
                style.put("mso-wrap-distance-bottom", CssUtil.formatLengthObject(props.get(903), element.isTopLevel()));
                style.put("mso-position-horizontal", (String)props.get(911));
                style.put("mso-position-horizontal-relative", (String)props.get(912));
                style.put("mso-position-vertical", (String)props.get(913));
                style.put("mso-position-vertical-relative", (String)props.get(914));

                // Percentage sizing is written only when the context is empty, the same condition
                // that blocks the script anchor.
                if (context.isEmpty()) {
                    style.put("mso-left-percent", (String)props.get(1986));
                    style.put("mso-top-percent", (String)props.get(1987));
                    style.put("mso-width-percent", (String)props.get(1984));
                    style.put("mso-height-percent", (String)props.get(1985));
                    style.put("mso-width-relative", (String)props.get(1988));
                    style.put("mso-height-relative", (String)props.get(1989));
                }

                style.put("mso-wrap-style", (String)props.get(133));
                style.put("v-text-anchor", (String)props.get(135));
            }

            output.writeAttribute("style", style.build());
        }

        if (props.get(780) != null) {
            output.writeAttribute("equationxml", StringEncoder.getUnicode().getString((byte[])props.get(780)));
        }

        output.writeAttributeObject("w:themeColor", props.get(4147));
        output.writeAttributeObject("w:themeShade", props.get(4148));
        output.writeAttributeObject("w:themeTint", props.get(4149));
        output.writeAttributeObject("o:bwmode", props.get(772));
        output.writeAttributeObject("o:bwpure", props.get(773));
        output.writeAttributeObject("o:bwnormal", props.get(774));

        if (!fromBackground) {
            attrWriter.writeValue("o:oleicon", props.get(826));
        }

        // Inline terminal elements get an empty o:ole attribute.
        if (element.isInline() && element.isTerminal()) {
            output.writeAttribute("o:ole", "");
        }

        if (element.isInline()) {
            output.writeAttribute("o:bordertopcolor", CssUtil.formatColor((BorderSpec2)props.get(4106)));
            output.writeAttribute("o:borderleftcolor", CssUtil.formatColor((BorderSpec2)props.get(4107)));
            output.writeAttribute("o:borderbottomcolor", CssUtil.formatColor((BorderSpec2)props.get(4108)));
            output.writeAttribute("o:borderrightcolor", CssUtil.formatColor((BorderSpec2)props.get(4109)));
        }

        // Uses computed line coordinates when any are returned; otherwise the line runs from the
        // box's top-left to its bottom-right. For example, left 10, top 20, width 30 and height 5
        // give from (10,20) to (40,25).
        if (element.getState() == 20) {
            double[] lineData = CssUtil.computeLineCoords(
                element,
                element.getTop2(),
                element.getLeft(),
                element.getWidth(),
                element.getHeight()
            );

            double fromX = lineData.length > 0 ? lineData[0] : element.getLeft();
            double fromY = lineData.length > 0 ? lineData[1] : element.getTop2();
            double toX = lineData.length > 0 ? lineData[2] : element.getLeft() + element.getWidth();
            double toY = lineData.length > 0 ? lineData[3] : element.getTop2() + element.getHeight();

            attrWriter.writeValue("from", CssUtil.formatPair(fromX, fromY, element.isTopLevel()));
            attrWriter.writeValue("to", CssUtil.formatPair(toX, toY, element.isTopLevel()));
        }

        // A roundrect's arcsize starts at the fixed 10923. When property 327 is present, it is
        // replaced by that corner value divided by the element's width and converted with
        // toFixed16.
        if (element.getState() == 2) {
            int arcsize = 10923;
            Object cornerVal = element.get(327);

            if (cornerVal != null) {
                int corn = (Integer)cornerVal;
                arcsize = UnitConverter2.toFixed16((double)corn / element.getSizeWidth());
            }

            attrWriter.writeValue("arcsize", CssUtil.formatFloat(arcsize));
        }

        // Each pair is written only when both of its keys are present in props.
        writeCoordPair(output, props, 4125, 4126, "coordorigin");
        writeCoordPair(output, props, 4127, 4128, "coordsize");

        attrWriter.writeIfChanged("o:allowincell", props.get(944), Boolean.TRUE);
        attrWriter.writeIfChanged("o:allowoverlap", props.get(950), Boolean.TRUE);

        if (element.getState() == 100) {
            attrWriter.writeValue("o:spt", "100");
        }

        // The diagram layout values come from keys 777 and 778, which the loop holds outside
        // props.
        if (dgmLayout != null) {
            output.writeAttribute("o:dgmlayout", dgmLayout);
        }

        if (dgmNodeKind != null) {
            output.writeAttribute("o:dgmnodekind", dgmNodeKind);
        }

        attrWriter.writeValue("o:connectortype", props.get(771));

        // Adjustments and path geometry are attributes of the start tag, so they must come before
        // the first child element that follows.
        typeWriter.writeAdjustments();
        typeWriter.writePathGeometry();

        attrWriter.writeValue("o:preferrelative", props.get(827));
        attrWriter.writeValue("o:button", props.get(956));
        attrWriter.writeValue("o:hrpct", props.get(915));
        attrWriter.writeValue("o:hralign", props.get(916));
        attrWriter.writeValue("o:hrstd", props.get(946));
        attrWriter.writeValue("o:hrnoshade", props.get(947));
        attrWriter.writeValue("o:hr", props.get(948));
        attrWriter.writeValue("o:bullet", props.get(945));

        Point[] wrapPts = (Point[])props.get(899);
        if (wrapPts != null && wrapPts.length > 0) {
            output.writeAttribute("wrapcoords", CssUtil.joinPairs(wrapPts, ' ', ' '));
        }

        // The fill element comes first, then the stroke line (left out for backgrounds), then the
        // remaining fill output, stroke, image data, shadow and extrusion in that order.
        fillWriter.writeFill();

        if (!fromBackground) {
            strokeWriter.emitStrokeLine();
        }

        fillWriter.writeShape();
        strokeWriter.flush();
        imageData.writeImageData();
        shadowWriter.write();
        extrusionWriter.write();

        // Formulas, path, text path and handles are written only for v:shape and v:rect tags.
        boolean checkVShape = "v:shape".equals(elementTag);
        int result = checkVShape ? 1 : 0;

        if (result == 0) {
            if ("v:rect".equals(elementTag)) {
                result = 1;
            }
        }

        if (result == 1) {
            typeWriter.writeFormulas();
            typeWriter.writePath();
            textPathWriter.write();
            typeWriter.writeHandles();
        }

        if (!fromBackground) {
            lockWriter.writeLock();
        }

        // Ink bytes are written Base64-encoded inside an o:ink element, with the decorative flag
        // as its annotation.
        if (element.getImageBytes() != null) {
            output.writeLabeled("o:ink");
            output.writeStatement("i", java.util.Base64.getEncoder().encodeToString(element.getImageBytes()));
            attrWriter.writeValue("annotation", element.isDecorative());
            output.endElement();
        }

        signatureWriter.write();
        diagramWriter.writeDiagram();
        calloutWriter.write();

        // Each side gets a border element only when its value is a BorderSpec2 with a nonzero
        // style.
        writeBorder("w10:bordertop", props.get(4106), output);
        writeBorder("w10:borderleft", props.get(4107), output);
        writeBorder("w10:borderbottom", props.get(4108), output);
        writeBorder("w10:borderright", props.get(4109), output);

        // The element counts as started in a frame when its indent value appears in the context's
        // counters.
        boolean isStartedInFrame = context.getStyle5().counters.contains(element.getIndentValue());

        // A textbox is written only for a valid state, and only when the element has a last child
        // or started in a frame. The shape element itself is not ended in this method.
        if (element.hasValidState()) {
            if (!element.hasLastChild()) {
                if (!isStartedInFrame) {
                    return;
                }
            }

            output.writeLabeled("v:textbox");

            CssStyleBuilder frameStyle = new CssStyleBuilder();

            if (props.containsKey(136)) {
                int textFlow = (Integer)props.get(136);

                // Flow 2 becomes vertical bottom-to-top; every other flow value goes through the
                // direction name table.
                if (textFlow == 2) {
                    frameStyle.put("layout-flow", "vertical");
                    frameStyle.put("mso-layout-flow-alt", "bottom-to-top");
                } else {
                    frameStyle.put("layout-flow", ShapeEnumTables.textDirectionName(textFlow));
                }
            }

            // A nonzero value links to the next textbox in the context's frames. The link uses the
            // escaped name when that textbox has no name or the context is in expanded mode, and
            // the plain name otherwise.
            int nextTextBoxId = element.getTextRotation();
            if (nextTextBoxId != 0) {
                DrawingElement nextTextBox = context.getStyle5().frames.get(nextTextBoxId);
                String nextVal = null;

                if (!StringUtils.hasText(nextTextBox.getName()) || context.getStyle5().expanded) {
                    nextVal = Text2.format("#{0}", ShapeIds.escapeName(nextTextBox));
                } else {
                    nextVal = Text2.format("#{0}", nextTextBox.getName());
                }

                frameStyle.put("mso-next-textbox", nextVal);
            }

            // Key 190 is either "t" or absent, because false was never stored.
            frameStyle.put("mso-fit-shape-to-text", (String)props.get(190));

            attrWriter.writeValue("style", frameStyle.build());
            attrWriter.writeValue("inset", CssUtil.formatInsets(props));

            output.writeLabeled("w:txbxContent");

            // With no last child but started in a frame, two blocks are ended at once, one for
            // each element opened just above, so they stay empty.
            if (!element.hasLastChild()) {
                if (isStartedInFrame) {
                    output.endBlock();
                    output.endBlock();
                }
            }
        }
    }

    /**
     * Writes nothing unless both values are present. For example, 100 and 50 are packed into one
     * long by LongBits.pack and formatted as a pair.
     */
    public static void writeCoordPair(AttributeWriter output, IntMap<Object> props, int propX, int propY, String attrName) {
        Object valX = props.get(propX);
        Object valY = props.get(propY);

        if (valX != null && valY != null) {
            int x = (Integer)valX;
            int y = (Integer)valY;

            AttributeWriter3 attrWriter = new AttributeWriter3(output);
            attrWriter.writeValue(attrName, CssUtil.formatLongPair(LongBits.pack(x, y)));
        }
    }

    /**
     * Ignores null and any non-BorderSpec2 value, as well as style 0. The width is scaled by 8.0
     * before formatting, so a width of 0.5 is written from 4.0.
     */
    public static void writeBorder(String tagName, Object borderObj, AttributeWriter output) {
        if (borderObj instanceof BorderSpec2) {
            BorderSpec2 border = (BorderSpec2)borderObj;
            if (border.getStyle() != 0) {
                output.writeLabeled(tagName);
                output.writeAttribute("type", ShapeEnumTables.borderStyleName(border.getStyle()));
                output.writeAttribute("width", CharUtil.formatNumber(border.getWidthValue() * 8.0));
                output.writeAttribute("shadow", CssUtil.formatOptionalBoolean(border.isDotted(), false));
                output.endElement();
            }
        }
    }
}
