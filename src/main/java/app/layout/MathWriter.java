package app.layout;
import app.core.ColorParser;

/**
 * Emits OOXML math markup ({@code m:oMath} and the various {@code m:...Pr}
 * property blocks).
 */
public final class MathWriter {
    public static boolean hasContent(Countable content) {
        return (content.getCount() != 0);
    }

    public static void writeCharProp(AttributeWriter st, String tag, char value) {
        String x = (value != '\u0000') ? Character.toString(value) : "";
        st.writeLabeled(tag);
        st.writeAttribute("m:val", x);
        st.endElement();
    }

    public static void writeBreak(AlignmentProp brk, AttributeWriter st) {
        if (brk.isZero())
            st.writeSimple("m:brk");
        else
            st.writeElementIfAttributes("m:brk", "m:alnAt", Integer.toString(brk.getValue()));
    }

    public static void finishElement(AttributeWriter st) {
        st.endElement();
        st.exitNesting();
    }

    public static boolean hasGroupProps(PropertyDefaults props) {
        return (props.getKind() == 19) && (((TableCellProps) props).getBorderProps().size() != 0);
    }

    // Groups consecutive matrix columns with the same justification into m:mc entries.
    public static void writeMathCharShapes(ItemList5 fields, AttributeWriter st) {
        st.writeLabeled("m:mcs");
        int i = 0;
        while (true) {
            if (i >= fields.size())
                break;
            int j = 1;
            ModeHolder p = fields.get(i++);
            ModeHolder q = (i < fields.size()) ? fields.get(i) : null;
            while ((q != null) && (p.getMode() == q.getMode()) && (j <= 64)) {
                j++;
                i++;
                q = (i < fields.size()) ? fields.get(i) : null;
            }
            st.writeLabeled("m:mc");
            st.writeLabeled("m:mcPr");
            st.writeIntElement("m:count", j);
            st.writeNonEmptyValue("m:mcJc", app.layout.ColorParser.formatAlignment(p.getMode()));
            st.endElement();
            st.endElement();
        }
        st.endElement();
    }

    public static void writeMathPropertyList(LayeredAttributes props, DocumentCursor state) {
        for (int i = 0; i < props.getCount(); i++) {
            int p = props.keyAt(i);
            Object r = props.getValue(i);
            AttributeWriter st = state.getWriter();
            switch (p) {
                case 15010: {
                    st.writeNonEmptyValue("m:jc", EnumParser.formatJustification((Integer) r));
                    break;
                }
                case 15030:
                case 15290: {
                    st.writeNonEmptyValue("m:pos", EnumParser.formatPosition((Integer) r));
                    break;
                }
                case 15040:
                case 15045:
                case 15280: {
                    writeCharProp(st, "m:chr", (Character) r);
                    break;
                }
                case 15050: {
                    st.writeValueObject("m:hideBot", (Boolean) r);
                    break;
                }
                case 15060: {
                    st.writeValueObject("m:hideTop", (Boolean) r);
                    break;
                }
                case 15070: {
                    st.writeValueObject("m:hideLeft", (Boolean) r);
                    break;
                }
                case 15080: {
                    st.writeValueObject("m:hideRight", (Boolean) r);
                    break;
                }
                case 15090: {
                    st.writeValueObject("m:strikeBLTR", (Boolean) r);
                    break;
                }
                case 15100: {
                    st.writeValueObject("m:strikeH", (Boolean) r);
                    break;
                }
                case 15110: {
                    st.writeValueObject("m:strikeTLBR", (Boolean) r);
                    break;
                }
                case 15120: {
                    st.writeValueObject("m:strikeV", (Boolean) r);
                    break;
                }
                case 15130: {
                    st.writeValueObject("m:opEmu", (Boolean) r);
                    break;
                }
                case 15140: {
                    st.writeValueObject("m:aln", (Boolean) r);
                    break;
                }
                case 15150: {
                    writeBreak((AlignmentProp) r, st);
                    break;
                }
                case 15160: {
                    st.writeValueObject("m:noBreak", (Boolean) r);
                    break;
                }
                case 15170: {
                    st.writeValueObject("m:diff", (Boolean) r);
                    break;
                }
                case 15180: {
                    writeCharProp(st, "m:begChr", (Character) r);
                    break;
                }
                case 15190: {
                    writeCharProp(st, "m:endChr", (Character) r);
                    break;
                }
                case 15200: {
                    writeCharProp(st, "m:sepChr", (Character) r);
                    break;
                }
                case 15210: {
                    st.writeValueObject("m:grow", (Boolean) r);
                    break;
                }
                case 15220: {
                    st.writeNonEmptyValue("m:shp", EnumParser.formatShape((Integer) r));
                    break;
                }
                case 15230: {
                    st.writeNonEmptyValue("m:baseJc", EnumParser.formatBaseJustification((Integer) r, ((!state.isEmpty()) || state.getDepth() != 0)));
                    break;
                }
                case 15240: {
                    st.writeValueObject("m:maxDist", (Boolean) r);
                    break;
                }
                case 15250: {
                    st.writeValueObject("m:objDist", (Boolean) r);
                    break;
                }
                case 15260: {
                    st.writeValueObject("m:rSp", (Integer) r);
                    break;
                }
                case 15270: {
                    st.writeValueObject("m:rSpRule", (Integer) r);
                    break;
                }
                case 15300: {
                    int a = (Integer) r;
                    if (a != 1)
                        st.writeNonEmptyValue("m:vertJc", EnumParser.formatVerticalJustification(a));
                    else {
                        st.writeSimple("m:vertJc");
                    }
                    break;
                }
                case 15310: {
                    st.writeValueObject("m:show", (Boolean) r);
                    break;
                }
                case 15320: {
                    st.writeValueObject("m:transp", (Boolean) r);
                    break;
                }
                case 15330: {
                    st.writeValueObject("m:zeroAsc", (Boolean) r);
                    break;
                }
                case 15340: {
                    st.writeValueObject("m:zeroDesc", (Boolean) r);
                    break;
                }
                case 15450: {
                    st.writeValueObject("m:zeroWid", (Boolean) r);
                    break;
                }
                case 15460: {
                    st.writeNonEmptyValue("m:type", EnumParser.formatFractionType((Integer) r));
                    break;
                }
                case 15470: {
                    st.writeValueObject("m:plcHide", (Boolean) r);
                    break;
                }
                case 15480: {
                    st.writeValueObject("m:cSp", (Integer) r);
                    break;
                }
                case 15490: {
                    st.writeValueObject("m:cGpRule", (Integer) r);
                    break;
                }
                case 15500: {
                    st.writeValueObject("m:cGp", (Integer) r);
                    break;
                }
                case 15510: {
                    st.writeNonEmptyValue("m:limLoc", EnumParser.formatLimitLocation((Integer) r));
                    break;
                }
                case 15520: {
                    st.writeValueObject("m:subHide", (Boolean) r);
                    break;
                }
                case 15530: {
                    st.writeValueObject("m:supHide", (Boolean) r);
                    break;
                }
                case 15540: {
                    st.writeValueObject("m:degHide", (Boolean) r);
                    break;
                }
                case 15550: {
                    st.writeValueObject("m:alnScr", (Boolean) r);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void writeArgument(PropertyDefaults props, Countable control, DocumentCursor state, String contentTag) throws Exception {
        AttributeWriter st = state.getWriter();
        st.writeLabeled(contentTag);
        writeControlProps(control, state);
        int i = ((PositionedNode)props).getShiftAmount();
        if (i != 0)  {
            st.writeLabeled("m:argPr");
            st.writeIntElement("m:argSz", i);
            st.endElement();
        }
    }

    public static void writeGroupElement(PropertyDefaults props, Countable control, DocumentCursor state, String tag) throws Exception {
        AttributeWriter st = state.getWriter();
        st.writeLabeled(tag);
        if ((props.getCount() > 0) || hasContent(control) || hasGroupProps(props)) {
            st.writeLabeled(tag + "Pr");
            writeMathPropertyList(props, state);
            if (hasGroupProps(props)) {
                ItemList5 fields = ((TableCellProps) props).getBorderProps();
                writeMathCharShapes(fields, st);
            }
            writeControlProps(control, state);
            st.endElement();
        }
    }

    public static void writeControlProps(Countable control, DocumentCursor state) throws Exception {
        if (!hasContent(control))
            return;
        AttributeWriter st = state.getWriter();
        st.writeLabeled("m:ctrlPr");
        if (control.isEmpty2())
            DrawingMlWriter.writeRunProperties("a:rPr", (ShapeProperties3) control, (AbstractDocxExporter) state);
        else {
            TextProperties2 m = (TextProperties2) control;
            if (m.hasTableNode() || m.hasShapeNode()) {
                if (m.hasTableNode()) {
                    st.writeFieldContent(m.getTableNode(), state.getPosition());
                    DefaultHandler.getInstance().writeMathRun(m, null, false, state);
                    st.endElement();
                }
                if (m.hasShapeNode()) {
                    st.writeFieldContent(m.getShapeNode(), state.getPosition());
                    DefaultHandler.getInstance().writeMathRun(m, null, false, state);
                    st.endElement();
                }
            } else
                DefaultHandler.getInstance().writeMathRun(m, null, false, state);
        }
        st.endElement();
    }

    public static void writeMathElement(PropertyDefaults props, Countable countable, DocumentCursor state) throws Exception {
        AttributeWriter st = state.getWriter();
        st.enterNesting();
        switch (props.getKind()) {
            case 0: {
                st.writeLabeled("m:oMath");
                return;
            }
            case 1: {
                AttributeWriter stm = state.getWriter();
                stm.writeLabeled("m:oMathPara");
                if (props.getCount() > 0) {
                    stm.writeLabeled("m:oMathParaPr");
                    writeMathPropertyList(props, state);
                    stm.endElement();
                }
                return;
            }
            case 2: {
                writeGroupElement(props, countable, state, "m:acc");
                return;
            }
            case 3: {
                writeGroupElement(props, countable, state, "m:bar");
                return;
            }
            case 4: {
                writeGroupElement(props, countable, state, "m:borderBox");
                return;
            }
            case 5: {
                writeGroupElement(props, countable, state, "m:box");
                return;
            }
            case 6: {
                writeGroupElement(props, countable, state, "m:d");
                return;
            }
            case 7: {
                writeArgument(props, countable, state, "m:deg");
                return;
            }
            case 8: {
                writeArgument(props, countable, state, "m:e");
                return;
            }
            case 9: {
                writeGroupElement(props, countable, state, "m:eqArr");
                return;
            }
            case 10: {
                writeGroupElement(props, countable, state, "m:f");
                return;
            }
            case 11: {
                writeArgument(props, countable, state, "m:den");
                return;
            }
            case 12: {
                writeArgument(props, countable, state, "m:num");
                return;
            }
            case 13: {
                writeGroupElement(props, countable, state, "m:func");
                return;
            }
            case 14: {
                writeArgument(props, countable, state, "m:fName");
                return;
            }
            case 15: {
                writeGroupElement(props, countable, state, "m:groupChr");
                return;
            }
            case 16: {
                writeArgument(props, countable, state, "m:lim");
                return;
            }
            case 17: {
                writeGroupElement(props, countable, state, "m:limLow");
                return;
            }
            case 18: {
                writeGroupElement(props, countable, state, "m:limUpp");
                return;
            }
            case 19: {
                writeGroupElement(props, countable, state, "m:m");
                return;
            }
            case 20: {
                st.writeLabeled("m:mr");
                return;
            }
            case 21: {
                writeGroupElement(props, countable, state, "m:nary");
                return;
            }
            case 22: {
                writeGroupElement(props, countable, state, "m:phant");
                return;
            }
            case 23: {
                writeGroupElement(props, countable, state, "m:rad");
                return;
            }
            case 24: {
                writeArgument(props, countable, state, "m:sub");
                return;
            }
            case 25: {
                writeArgument(props, countable, state, "m:sup");
                return;
            }
            case 26: {
                writeGroupElement(props, countable, state, "m:sPre");
                return;
            }
            case 27: {
                writeGroupElement(props, countable, state, "m:sSub");
                return;
            }
            case 28: {
                writeGroupElement(props, countable, state, "m:sSubSup");
                return;
            }
            case 29: {
                writeGroupElement(props, countable, state, "m:sSup");
                return;
            }
        }
        throw new IllegalStateException("Please report exception.");
    }
}
