/*
 * Writes drawing elements into a document's text stream as placeholder characters, field codes and
 * binary picture records. writeNode and writeShapeField hand elements to writeElement. It either
 * registers an anchored shape through writeFieldStart, or wraps the picture data from
 * writeFieldBody in a hyperlink, INCLUDEPICTURE, control or SHAPE field. writeTextboxes opens a
 * text-box story that stays open until writeFieldEnd, so the two calls must be paired;
 * writeShapeField and closeNested do so under the same hasValidState check.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.PathUtils;
import app.core.OutputPosition;
import app.core.StringUtils;
import app.core.Text2;

public final class FieldWriter2
{
    /**
     * Shared by every instance and passed to many writes; writeElement clones it before adding
     * keys rather than changing it.
     */
    public static TextProperties2 emptyProps = new TextProperties2();

    public DocWriter document;
    /**
     * Registry of anchored shapes, built from the writer's underlying document.
     */
    public EscherDrawingManager fieldWriter;

    public FieldWriter2(DocWriter document2)
    {
        this.document = document2;
        this.fieldWriter = new EscherDrawingManager(this.document.getDocument(), null);
    }

    public final int writeNode(GroupShape group) throws Exception
    {
        DrawingElement node = group;
        writeElement(node);
        return 0;
    }

    /**
     * Ends the text-box story that writeShapeField opened for the same shape. The condition must
     * match the one there, or a story is left open or ended twice.
     */
    public final int closeNested(DrawingShape shape) throws Exception
    {
        if (!shape.hasValidState())
        {
            writeFieldEnd(shape);
        }
        return 0;
    }

    public final int writeShapeField(DrawingShape shape) throws Exception
    {
        DrawingElement node = shape;
        writeElement(node);
        if (!shape.hasValidState())
        {
            writeTextboxes(shape);
        }
        return 0;
    }

    public final EscherDrawingManager getFieldWriter()
    {
        return this.fieldWriter;
    }

    /**
     * Registers the element under the drawing subdocument of the current section, writes its
     * anchor as section properties, then writes the anchor character with the element's own text
     * properties.
     */
    public final void writeFieldStart(DrawingElement e) throws Exception
    {
        e.isTopLevel();
        this.fieldWriter.addShape(e, SprmCodeMapper.toSubdocumentIndex(this.document.currentSectionIndex()));
        FloatingShapeAnchor anchor = new FloatingShapeAnchor(e);
        this.document.writeSectionProps(anchor);
        this.document.writeText(Delimiters.backspaceChar, e.getContentHolder(), DocWriter.rawOptions);
    }

    public final void writeFieldBody(DrawingElement e) throws Exception
    {
        e.isKindZero();
        OutputPosition data = this.document.dataWriter.getSink();
        BinaryWriter wtr = this.document.dataWriter;
        // pos is the sink length before anything for this shape is written. The picture run refers
        // back to it through pic.location, so it must be taken before writeText and spc.write.
        int pos = (int) data.getPosition();
        RunProperties2 pic = new RunProperties2();
        pic.isSpecial = true;
        pic.location = pos;
        // Blank elements take the shared empty properties instead of their content holder's.
        TextProperties2 p = e.isBlank() ? emptyProps : e.getContentHolder();
        this.document.writeText(ControlChars.CHAR_01, p, pic);
        ShapePicture spc = new ShapePicture(e);
        spc.write(wtr);
        // Elements with a valid state must be DrawingShapes. When their text body is supported,
        // its extension string is written between the picture header and the shape data, with
        // Integer.MAX_VALUE as its length limit.
        if (e.hasValidState())
        {
            DrawingShape floatingEscherShape = (DrawingShape) e;
            if (floatingEscherShape.getTextBody().isSupported())
            {
                BinaryStringIo.writeFixedString(floatingEscherShape.getTextBody().getExtension(),
                        Integer.MAX_VALUE, wtr, false, false);
            }
        }
        EscherShapeConverter.writeShape(e, wtr);
        int end = (int) data.getPosition();
        // The picture header is first written with m_dataSize unset, because the size is known only
        // after the alternate text and shape data are in. m_dataSize is the distance from pos to
        // end: pos 1000 and end 1450 give 450. The header is then written a second time with that
        // value, between the calls that take pos and end.
        spc.m_dataSize = end - pos;
        data.writeLong(pos);
        spc.write(wtr);
        data.writeLong(end);
    }

    /**
     * Opens the text-box story for the current section and registers a single text-box record. The
     * returned number t goes into the document properties and, shifted, into the text-box ids.
     */
    public final void writeTextboxes(DrawingElement e)
    {
        this.document.beginStory(SprmCodeMapper.toTextBoxSubdocument(this.document.currentSectionIndex()));
        TextBoxRecord2 table = new TextBoxRecord2();
        table.textBoxCount = 1;
        table.reserved = -1;
        table.lid = e.getIndentValue();
        int t = this.document.writeCommentRef(table);
        ItemFlags comment = new ItemFlags();
        comment.itxbxs = t;
        this.document.writeDocProps(comment);
        // Past 32767 text boxes only an error is logged, and writing continues.
        if (t > 32767)
        {
            this.document.logError("Too many textboxes, document can have problem while opened in MS Word.");
        }
        // The high 16 bits hold t + 1 and the low bits count the shapes in the chain: t of 4 gives
        // 5 << 16 = 327680.
        int sc = (t + 1) << 16;
        if (e.isSpecial())
        {
            ((DrawingShape) e).getTextModel().setIndex(sc);
            return;
        }
        // Follows the chain through frames, using each shape's getTextRotation value as the next
        // key, with 0 ending it. The first shape gets sc, the next sc + 1, and so on.
        int c = sc;
        DrawingElement shape = e;
        while (shape != null)
        {
            int tcVal = c + 1;
            shape.setHeightMode(c);
            int ni = shape.getTextRotation();
            if (ni != 0)
            {
                shape = this.document.getElementLayout().frames.get(ni);
            }
            else
            {
                shape = null;
            }
            c = tcVal;
        }
    }

    /**
     * Brackets the content between an opening special character and a closing run with the same
     * code. In between go the field text, the shape's index bytes (0 when the text model has no
     * shape) and writeFieldBody. State -2 chooses a hyperlink field when the text model has a
     * title and an embed field otherwise; state 201 writes a CONTROL field; any other state throws
     * IllegalStateException.
     */
    public final void writeControlField(DrawingShape e) throws Exception
    {
        int chcode;
        String field;
        e.isKindZero();
        e.isSpecial();
        int type = e.getState();
        switch (type)
        {
            case -2:
                if (e.getTextModel().hasTitle())
                {
                    chcode = 56;
                    field = HyperlinkField.toFieldCode(e.getTextModel());
                }
                else
                {
                    chcode = 58;
                    field = EmbedField.embedCode(e.getTextModel().getName());
                }
                break;
            case 201:
                chcode = 'W';
                field = Text2.format(" CONTROL {0} \\s ", e.getTextModel().getName());
                break;
            default:
                throw new IllegalStateException("Unexpected shape type.");
        }
        this.document.writeSpecialChar(chcode, emptyProps);
        this.document.writeLiteral(field, emptyProps);

        NamedIndex2 props = e.getTextModel().getShape();
        int si = props != null ? e.getTextModel().getShape().getIndex() : 0;
        this.document.writeSpecialBytes(emptyProps, si);

        writeFieldBody(e);
        this.document.writeCharRun(chcode, emptyProps);
    }

    /**
     * Elements that are not kind zero are registered through writeFieldStart when they are top
     * level. Special ones also get a text box and a control field, closed by writeFieldEnd.
     * Kind-zero elements are written inline according to their state.
     */
    public final void writeElement(DrawingElement e) throws Exception
    {
        if (!e.isKindZero())
        {
            e.isKindZero();
            if (e.isTopLevel())
            {
                writeFieldStart(e);
            }
            if (e.isSpecial())
            {
                DrawingShape shape = (DrawingShape) e;
                writeTextboxes(shape);
                DocumentElement wrap = new DocumentElement(e.getDocument2());
                this.document.pushElement(wrap);
                // The layout kind is forced to 0 while the control field is written and restored
                // afterwards, inside a wrapper element that is pushed before and popped after.
                int dkSave = shape.getLayoutKind();
                shape.setLayoutKind(0);
                writeControlField(shape);
                shape.setLayoutKind(dkSave);
                this.document.popElement(wrap);
                writeFieldEnd(shape);
            }
        }
        else
        {
            e.isKindZero();
            switch (e.getState())
            {
                case -2:
                case 75:
                {
                    DrawingShape floatingEscherShape = (DrawingShape) e;
                    floatingEscherShape.isKindZero();
                    if (!floatingEscherShape.isEmptyKind())
                    {
                        floatingEscherShape.isTerminal();
                    }
                    // A non-empty label wraps everything that follows in a hyperlink field. The
                    // label is split into an address and a fragment, and the closing run with code
                    // 88 is written at the end of this case.
                    if (StringUtils.hasText(floatingEscherShape.getLabel()))
                    {
                        this.document.writeSpecialChar(88, emptyProps);
                        Hyperlink h = new Hyperlink(
                                PathUtils.removeFragment(floatingEscherShape.getLabel()),
                                PathUtils.getFragment(floatingEscherShape.getLabel()),
                                floatingEscherShape.getLinkTarget(),
                                floatingEscherShape.getDescription());
                        this.document.writeLiteral(h.toString(), emptyProps);
                        this.document.writeEmptyRun(emptyProps);
                    }
                    if (floatingEscherShape.getState() == 75)
                    {
                        floatingEscherShape.isKindZero();
                        floatingEscherShape.isEmptyKind();
                        if (floatingEscherShape.getTextBody().isSupported())
                        {
                            floatingEscherShape.isKindZero();
                            floatingEscherShape.isEmptyKind();
                            floatingEscherShape.getTextBody().isSupported();
                            // Inside a shape, the INCLUDEPICTURE field code and its closing run
                            // are both left out and only the picture body is written. The two
                            // isInShape checks must agree for the field to stay balanced.
                            if (!this.document.isInShape())
                            {
                                this.document.writeSpecialChar(67, emptyProps);
                                String literal = Text2.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ",
                                        Parse.quote(floatingEscherShape.getTextBody().getExtension()));
                                if (floatingEscherShape.getTextBody().isSupported())
                                {
                                    literal = Text2.concatNullSafe(literal, "\\d ");
                                }
                                this.document.writeLiteral(literal, emptyProps);
                                this.document.writeEmptyRun(emptyProps);
                            }
                            writeFieldBody(floatingEscherShape);
                            if (!this.document.isInShape())
                            {
                                this.document.writeCharRun(67, emptyProps);
                            }
                        }
                        else
                        {
                            writeFieldBody(floatingEscherShape);
                        }
                    }
                    else
                    {
                        writeControlField(floatingEscherShape);
                    }
                    if (StringUtils.hasText(floatingEscherShape.getLabel()))
                    {
                        this.document.writeCharRun(88, emptyProps);
                    }
                    return;
                }
                case 201:
                {
                    DrawingShape shape = (DrawingShape) e;
                    writeControlField(shape);
                    return;
                }
            }
            // Other non-blank elements are written as a bare picture body; blank ones are wrapped
            // in a SHAPE field around an anchored shape.
            if (!e.isBlank())
            {
                writeFieldBody(e);
                return;
            }
            e.isKindZero();
            e.isEmptyKind();
            TextProperties2 p = emptyProps;
            // Cloning leaves the shared emptyProps untouched when keys 14 and 12 are copied from
            // the element.
            if (e.getContentHolder().hasAnyContent())
            {
                p = (TextProperties2) emptyProps.cloneDetached();
                e.getContentHolder().copyKeyTo(p, 14);
                e.getContentHolder().copyKeyTo(p, 12);
            }
            this.document.writeSpecialChar(95, p);
            this.document.writeLiteral(" SHAPE  \\* MERGEFORMAT ", p);
            this.document.writeEmptyRun(p);
            writeFieldStart(e);
            writeFieldBody(e);
            this.document.writeCharRun(95, p);
        }
    }

    /**
     * Writes a new document element into the open story, then ends the story that writeTextboxes
     * began.
     */
    public final void writeFieldEnd(DrawingShape shape) throws Exception
    {
        DocumentElement textboxElement = new DocumentElement(shape.getDocument2());
        textboxElement.accept(this.document);
        this.document.endStory();
    }

    public static int getDefaultResult()
    {
        return 0;
    }
}
