/*
 * Reads the children of a run-properties element from an XML token stream into TextProperties2,
 * handling one child per writeValue call. The child's tag is looked up in TAG_INDEX, and its case
 * stores values under numeric property keys or through dedicated setters. Children that carry
 * several attributes loop over them, looking each name up in the same table and reporting unknown
 * names to the reader. writeOptional drives the loop over the children of rPr, or skips the
 * element when the environment asks for that. readValue handles the attributes of rFonts.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.StringUtils;

public final class RunPropertiesParser extends ElementHandler2 {
    /**
     * The position in this list is the case label below: 0 is rStyle, 19 color, 34 cs, 42
     * gridSpan, and 56 to 59 are ascii, h-ansi, fareast and hint. Tag names and attribute names
     * share this one table.
     */
    public static final StringIndexMap TAG_INDEX = new StringIndexMap("rStyle", "rFonts", "font", "b", "b-cs", "i", "i-cs", "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof", "vanish", "snapToGrid", "webHidden", "color", "spacing", "w", "kern", "position", "sz", "sz-cs", "highlight", "u", "effect", "bdr", "shd", "fitText", "vertAlign", "rtl", "cs", "em", "hyphen", "lang", "asianLayout", "specVanish", "sym", "annotation", "gridSpan", "r", "br", "lit", "nor", "scr", "sty", "brk", "aln", "id", "vert", "vert-compress", "combine", "combine-brackets", "ascii", "h-ansi", "fareast", "hint", "val", "rule", "bidi");

    @Override // app.layout.ElementHandler2
    public void readValue(XmlTokenReader reader, TextProperties2 props) {
        // Each pass moves to the next declared attribute. getText gives its name and getPrefix is
        // read as its value.
        while (reader.hasDeclaredAttributes()) {
            int index = TAG_INDEX.indexOf(reader.getText());
            // cs is handled after the switch; each continue inside the switch returns to the
            // attribute loop.
            if (index != 34) {
                switch (index) {
                    case 56:
                        ShapeIds.writeOptionalAttr(props, 230, reader.getPrefix(), false);
                        continue;
                    case 57:
                        ShapeIds.writeOptionalAttr(props, 240, reader.getPrefix(), false);
                        continue;
                    case 58:
                        ShapeIds.writeOptionalAttr(props, 235, reader.getPrefix(), false);
                        continue;
                    case 59:
                        // hint is stored as the parsed result of ValueParser.parseFontHint rather
                        // than as text.
                        props.setLocal(400, ValueParser.parseFontHint(reader.getPrefix()));
                        continue;
                    default:
                        // Any other attribute is reported by name and otherwise ignored.
                        reader.reportEvent(65536, 13, reader.getText());
                        continue;
                }
            }
            ShapeIds.writeOptionalAttr(props, 270, reader.getPrefix(), false);
        }
    }

    @Override // app.layout.ElementHandler2
    public void writeValue(AbstractDocumentBuilder context, TextProperties2 props) throws Exception {
        XmlTokenReader reader = context.getNumbering();
        // Cases 3 to 18, 33, 34 and 39 store on/off states, and cases 20 to 25 store integer
        // values, each under its own property key.
        switch (TAG_INDEX.indexOf(reader.getText())) {
            case 0:
                // The val of rStyle is resolved to an index by the builder.
                props.setLocal(50, context.computeIndex(reader.findAttribute("val", null), 10));
                return;
            case 1:
                readValue(reader, props);
                return;
            case 2:
                // font is accepted without reading anything.
                return;
            case 3:
                props.setLocal(60, reader.readOnOffState());
                return;
            case 4:
                props.setLocal(250, reader.readOnOffState());
                return;
            case 5:
                props.setLocal(70, reader.readOnOffState());
                return;
            case 6:
                props.setLocal(260, reader.readOnOffState());
                return;
            case 7:
                props.setLocal(120, reader.readOnOffState());
                return;
            case 8:
                props.setLocal(110, reader.readOnOffState());
                return;
            case 9:
                props.setLocal(80, reader.readOnOffState());
                return;
            case 10:
                props.setLocal(300, reader.readOnOffState());
                return;
            case 11:
                props.setLocal(90, reader.readOnOffState());
                return;
            case 12:
                props.setLocal(100, reader.readOnOffState());
                return;
            case 13:
                props.setLocal(170, reader.readOnOffState());
                return;
            case 14:
                props.setLocal(180, reader.readOnOffState());
                return;
            case 15:
                props.setLocal(440, reader.readOnOffState());
                return;
            case 16:
                props.setLocal(130, reader.readOnOffState());
                return;
            case 17:
                props.setLocal(330, reader.readOnOffState());
                return;
            case 18:
                props.setLocal(132, reader.readOnOffState());
                return;
            case 19:
                // A color element without a val attribute leaves the property unset.
                String valYorn = reader.findAttribute("val", null);
                if (valYorn != null) {
                    props.setLocal(160, ShapeIds.parseColor(valYorn));
                    return;
                }
                return;
            case 20:
                props.setLocal(150, reader.readIntAttribute());
                return;
            case 21:
                props.setLocal(290, reader.readIntAttribute());
                return;
            case 22:
                props.setLocal(220, reader.readIntAttribute());
                return;
            case 23:
                props.setLocal(200, reader.readIntAttribute());
                return;
            case 24:
                props.setLocal(190, reader.readIntAttribute());
                return;
            case 25:
                props.setLocal(350, reader.readIntAttribute());
                return;
            case 26:
                props.setLocal(20, ValueParser.parseHighlight(reader.findAttribute("val", null)));
                return;
            case 27:
                // u reads its color attribute (index 19) and its val attribute (index 60);
                // anything else is reported.
                while (reader.hasDeclaredAttributes()) {
                    int index2 = TAG_INDEX.indexOf(reader.getText());
                    if (index2 == 19) {
                        props.setLocal(450, ShapeIds.parseColor(reader.getPrefix()));
                    } else if (index2 != 60) {
                        reader.reportEvent(65536, 13, reader.getText());
                    } else {
                        props.setLocal(140, ValueParser.parseUnderline(reader.getPrefix()));
                    }
                }
                return;
            case 28:
                props.setLocal(310, ValueParser.parseTextEffect(reader.findAttribute("val", null)));
                return;
            case 29:
                props.setLocal(360, reader.readLayoutAttributes());
                return;
            case 30:
                props.setLocal(370, reader.readFontAttributes());
                return;
            case 31:
                // fitText stores its integer value together with its id, which defaults to 0 when
                // absent, as PairValue(value, id).
                int refId = reader.readIntOr("id", 0);
                int refStyleCode = reader.readIntAttribute();
                props.setLocal(880, new PairValue(refStyleCode, refId));
                return;
            case 32:
                props.setLocal(210, ValueParser.parseVerticalAlign(reader.findAttribute("val", null)));
                return;
            case 33:
                props.setLocal(265, reader.readOnOffState());
                return;
            case 34:
                props.setLocal(268, reader.readOnOffState());
                return;
            case 35:
                props.setLocal(770, ValueParser.parseEmphasisMark(reader.findAttribute("val", null)));
                return;
            case 36:
                while (reader.hasDeclaredAttributes()) {
                    int inner1 = TAG_INDEX.indexOf(reader.getText());
                    if (inner1 == 60) {
                        String strVal = reader.getPrefix();
                        // Only the first character of a non-empty val is kept; an empty val stores
                        // nothing.
                        if (StringUtils.hasText(strVal)) {
                            props.setLocal(470, strVal.charAt(0));
                        }
                    } else if (inner1 != 61) {
                        reader.reportEvent(65536, 13, reader.getText());
                    } else {
                        props.setLocal(460, ValueParser.parseHyphenRule(reader.getPrefix()));
                    }
                }
                return;
            case 37:
                // hasText records whether any of fareast, val or bidi was seen; a reported unknown
                // attribute skips the flag through continue.
                boolean hasText = false;
                while (reader.hasDeclaredAttributes()) {
                    int inner12 = TAG_INDEX.indexOf(reader.getText());
                    if (inner12 != 58) {
                        if (inner12 != 60) {
                            if (inner12 != 62) {
                                reader.reportEvent(65536, 13, reader.getText());
                                continue;
                            } else {
                                props.setLocal(340, ValueParser.parseLanguageId(reader.getPrefix(), false));
                            }
                        } else {
                            props.setLocal(380, ValueParser.parseLanguageId(reader.getPrefix(), false));
                        }
                    } else {
                        props.setLocal(390, ValueParser.parseLanguageId(reader.getPrefix(), false));
                    }
                    hasText = true;
                }
                // A lang element with none of these attributes sets key 380, the key that val
                // writes, to 0.
                if (!hasText) {
                    props.setLocal(380, 0);
                    return;
                }
                return;
            case 38:
                // An ItemState object is set even when the element has no attributes.
                ItemState borders = new ItemState();
                while (reader.hasDeclaredAttributes()) {
                    int index3 = TAG_INDEX.indexOf(reader.getText());
                    switch (index3) {
                        // The asianLayout attributes id, vert, vert-compress, combine and
                        // combine-brackets fill the ItemState.
                        case 51:
                            borders.setLevel(reader.readIntValue());
                            break;
                        case 52:
                            borders.setActive(reader.readBoolean());
                            break;
                        case 53:
                            borders.setLocked(reader.readBoolean());
                            break;
                        case 54:
                            borders.setSelected(reader.readBoolean());
                            break;
                        case 55:
                            borders.setCount(ValueParser.parseBrackets(reader.getPrefix()));
                            break;
                        default:
                            reader.reportEvent(65536, 13, reader.getText());
                            break;
                    }
                }
                props.setFrame(borders);
                return;
            case 39:
                props.setLocal(10, reader.readOnOffState());
                return;
            case 40:
                // sym is skipped as a whole.
                reader.skipElement();
                return;
            case 41:
                // annotation and r are handed to services from ServiceRegistry that work on the
                // whole builder.
                ServiceRegistry.getBodyBuilder().readRevisionBody(props, context);
                return;
            case 42:
                // gridSpan is stored on the enclosing ContentNode4 found from the current node, not
                // on the run properties. Nothing is stored when no container is found.
                Node5 currentNode = context.getCurrentNode();
                ContentNode4 containerNode = ComponentLocator.tryCast(currentNode.getAncestorByType(7), ContentNode4.class);
                if (containerNode != null) {
                    containerNode.getProperties().setDepth( reader.readIntAttribute());
                    return;
                }
                return;
            case 43:
                ServiceRegistry.getPropertyResolver().readRun(context);
                return;
            case 44:
                // br appends the character returned by AbstractRunReader.readBreakChar to the
                // reader's text buffer.
                reader.getTextBuffer().append(AbstractRunReader.readBreakChar(reader, props));
                return;
            default:
                // For tags without a case, the builder is asked whether it is overflowing. If so,
                // indexes 45 to 50 (lit, nor, scr, sty, brk, aln) are read from its current
                // reader. Any other tag, and every tag when the builder is not overflowing, is
                // skipped.
                boolean overflowed = true;
                if (context.isOverflowing()) {
                    XmlTokenReader localReader = context.getNumbering();
                    switch (TAG_INDEX.indexOf(localReader.getText())) {
                        case 45:
                            props.setBold(localReader.readBooleanValue());
                            break;
                        case 46:
                            props.setComplexBold(localReader.readBooleanValue());
                            break;
                        case 47:
                            props.setNumberingLevel(EnumParser.parseScript(localReader.findAttribute("val", null)));
                            break;
                        case 48:
                            props.setTextDirection(EnumParser.parseStyle(localReader.findAttribute("val", null)));
                            break;
                        case 49:
                            props.setTabs(OmmlReader2.readAlignment(localReader));
                            break;
                        case 50:
                            props.setStrikethrough(localReader.readBooleanValue());
                            break;
                        default:
                            overflowed = false;
                            break;
                    }
                } else {
                    overflowed = false;
                }
                if (!overflowed) {
                    reader.skipElement();
                    return;
                }
                return;
        }
    }

    @Override // app.layout.ElementHandler2
    public void writeOptional(AbstractDocumentBuilder context, TextProperties2 initialProps) throws Exception {
        XmlTokenReader reader = context.getNumbering();
        // When the environment skips run properties, the whole element is consumed unread.
        if (context.getEnvironment().skipsRunProperties()) {
            reader.skipElement();
            return;
        }
        // Each child of rPr that containsChild finds is handled by one writeValue call, and
        // initialProps receives every value.
        while (reader.containsChild("rPr")) {
            writeValue(context, initialProps);
        }
    }
}
