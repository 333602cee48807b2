/*
 * Replays the records of an enhanced metafile onto a RenderTarget, one call to playRecord per
 * record type, reading each record's fields from a FontDataReader in strict field order. Geometry
 * and text records are decoded into points, rectangles and strings and passed to the renderer.
 * State records change the draw state reached through the renderer's device context, and object
 * records fill the object table that later selection records refer to. Bitmap records either go
 * through playRasterOp or, for alpha blending, are rebuilt pixel by pixel before drawing.
 * Unsupported records raise a warning event instead of throwing. execute closes the renderer and
 * ends playback.
 */
package app.core;

import java.util.ArrayList;

/**
 * Every play method reads from the shared input in the exact order the fields appear, so a skipped
 * or extra read shifts all later fields of the record. Most methods also assume renderer is
 * non-null, which holds only until execute runs.
 */
public final class EmfRecordPlayer implements ThrowingRunnable {

    /**
     * Created in the constructor as a DeviceRenderTarget. resetDrawState and getResult cast it
     * back to that type, so assigning another RenderTarget here makes those two methods throw
     * ClassCastException. execute sets it to null.
     */
    public RenderTarget renderer;
    /**
     * The single reader that every record handler consumes. Handlers that follow offsets inside a
     * record compute positions from its getStream() position.
     */
    public FontDataReader input;
    /**
     * Chosen once in the constructor. It only matters in playRasterOp, where it picks
     * drawImageWithRop over a plain drawImage for the first group of raster codes.
     */
    public boolean useDeferredRop;

    /**
     * The renderer is built from the metafile reader and resources passed in here, with the flag
     * true. The input reader is kept for all later record decoding.
     */
    public EmfRecordPlayer(
        MetafileReader2 emfReader,
        FontDataReader emfInput,
        boolean deferredRop,
        StreamContext resources) {
        input = emfInput;
        renderer = new DeviceRenderTarget(emfReader, true, resources);
        useDeferredRop = deferredRop;
    }

    /**
     * Pass 1 selects the compact point readers (readLongArray, readLongMatrix, readLongArrayFloat)
     * and pass 0 selects the fixed readers. playRecord passes 1 only for types 85 through 92 and 0
     * for the matching types 2 through 8 and 56.
     */
    public static boolean isSecondaryFormat(int pass) {
        return pass == 1;
    }

    /**
     * Reads value as unsigned, divides it by ratio and caps the result at 255. For example, 64
     * with ratio 0.5 gives 128, while 200 with ratio 0.5 gives 400, which is capped to 255. The
     * only caller passes a ratio above zero.
     */
    public static byte scaleByteValue(byte value, float ratio) {
        return (byte) Math.min((int) ((value & 0xFF) / ratio), 0xFF);
    }

    /**
     * Idempotent: the first call closes the renderer and clears the field, and later calls find
     * null and do nothing. After this, every method that reaches renderer throws
     * NullPointerException.
     */
    @Override
    public final void execute() throws Exception {
        RenderTarget target = this.renderer;
        if (target != null) {
            target.close();
            this.renderer = null;
        }
    }

    /**
     * Brush, pen, font, palette and pattern creation records add their objects here. Delete
     * records remove from the same table by the index read from the record.
     */
    public final ObjectTable2 getObjectTable() {
        return renderer.getDeviceContext().getBuffer();
    }

    /**
     * The shared state that the state-setting records change and the drawing calls read, such as
     * the world transform, the current point and the selected font.
     */
    public final RenderState getDrawState() {
        return renderer.getDeviceContext().getEngine();
    }

    /**
     * Needs renderer to still be the DeviceRenderTarget made in the constructor, since it casts
     * before calling notifyFinished.
     */
    public final void resetDrawState() {
        ((DeviceRenderTarget) renderer).getDeviceContext().notifyFinished();
    }

    /**
     * Same cast requirement as resetDrawState. The result comes from the renderer, so it is only
     * available before execute clears the field.
     */
    public final GraphicsState6 getResult() {
        return ((DeviceRenderTarget) renderer).getRenderResult();
    }

    /**
     * Turns a raster-operation code into a draw call. Some codes are drawn silently, some are
     * drawn and then reported as unsupported, and some are only reported. bmiSize and bitsSize are
     * passed to ImageFormats.readAtOffset to read the bitmap from the input.
     */
    public final void playRasterOp(
        Rect2 srcRect,
        Rect2 dstRect,
        int rop,
        AffineTransform transform,
        int bmiSize,
        int bitsSize)
        throws Exception {
        // A zero or negative bits size counts as no bitmap, so the image branches below draw
        // nothing for it.
        boolean hasDib = bitsSize > 0;
        switch (rop) {
            // These four codes need bitmap data. Without it the method returns before the warning.
            case 0x440328:
            case 0x660046:
            case 0x8800C6:
            case 0xEE0086:
                if (hasDib) {
                    // In deferred mode the code is handed to the renderer with the image and the
                    // method returns, so no warning is raised.
                    if (useDeferredRop) {
                        renderer.drawImageWithRop(
                            srcRect,
                            dstRect,
                            ImageFormats.readAtOffset(input, bmiSize, bitsSize),
                            rop);
                        return;
                    }
                    renderer.drawImage(
                        srcRect,
                        dstRect,
                        transform,
                        ImageFormats.readAtOffset(input, bmiSize, bitsSize));
                    // Drawn as a plain copy; the warning below still applies.
                    break;
                }
                // No bitmap data for these codes means neither a draw nor a warning.
                return;

            // Both codes fill the destination with the pattern and then break, so the unsupported
            // warning is still raised after the fill.
            case 0x5A0049:
            case 0xA000C9:
                renderer.fillPatternRect(dstRect);
                break;

            // Returns at once: no read, no draw and no warning.
            case 0xAA0029:
                return;

            // The only code drawn as a plain image with no warning. A missing bitmap just returns.
            case 0xCC0020:
                if (hasDib) {
                    renderer.drawImage(
                        srcRect,
                        dstRect,
                        transform,
                        ImageFormats.readAtOffset(input, bmiSize, bitsSize));
                    return;
                }
                return;

            // Fills the pattern rectangle with no warning and, unlike the two codes above, returns
            // before it.
            case 0xF00021:
                renderer.fillPatternRect(dstRect);
                return;

            // Any other code draws nothing and falls through to the warning.
            default:
                break;
        }

        // Reached only by the break paths: the non-deferred image draw, the two pattern-fill codes
        // and the default. The code is formatted by RasterOpNames, and setEnabled(true) is then
        // called on the context.
        renderer.getContext().getSink().onEventWithData(2, 3, "{0} raster operation is not supported.", RasterOpNames.rasterOpName(rop));
        renderer.getContext().setEnabled(true);
    }

    // Reads an x advance and, when flag 0x2000 is set, a y advance.
    public final long readPackedValue(int flags) throws Exception {
        // Without flag 0x2000 the y part is 0 and only one int is read. With it, a second int is
        // read and negated, so advances 5 and 3 pack as (5, -3). Each call consumes one or two
        // ints from input, and playTextAt relies on that count.
        return PointPacker.packFloats(input.readInt(), (flags & 0x2000) != 0 ? -input.readInt() : 0);
    }

    /**
     * The flags pick the encoding, and glyph indices (0x10) take precedence over 0x200. Exactly
     * length units are read in each branch except the zero-length case, which reads nothing.
     */
    public final String readTextString(int length, int flags) throws Exception {
        String text;
        // Nothing is consumed for zero length, so callers that then move the stream still land
        // correctly.
        if (length == 0) {
            return "";
        }

        if ((flags & 0x10) != 0) {
            // Glyph indices: map them back to characters through the current font.
            int[] codes = input.readShortArray(length);
            // The glyph array has already been read when this check fails, so returning an empty
            // string still leaves the stream past the glyphs. Any missing link in the font chain
            // gives an empty string.
            if (getDrawState().getFont() == null
                || getDrawState().getFont().getFont() == null
                || getDrawState().getFont().getFont().getCmapTable() == null) {
                return "";
            }

            ChainedLookup charmap = getDrawState().getFont().getFont().getCmapTable();
            StringBuilder sb = new StringBuilder(codes.length);
            for (int code : codes) {
                // Each glyph index is looked up in the cmap and the left value of the result is
                // used as a code point. The code assumes findByKey returns an entry for every
                // index.
                Formatter.appendNonNull(sb, Utf16.codePointToString(charmap.findByKey(code).getLeft()));
            }

            text = sb.toString();
        } else if ((flags & 0x200) != 0) {
            text = input.readString(length);
        } else {
            text = input.readUnicodeString(length);
        }

        return text;
    }

    /**
     * Applies the text-out flags and then draws. Flag 0x80 reverses the text and deltas, 0x02
     * fills clipRect opaquely first, and 0x04 clips to clipRect. deltas may be null, as from the
     * small-text record.
     */
    public final void drawText(
        String text,
        int flags,
        long referencePoint,
        Rect2 clipRect,
        int graphicsMode,
        float scaleX,
        float scaleY,
        LongList3 deltas)
        throws Exception {

        if ((flags & 0x80) != 0) {
            // Right-to-left text: reverse the code points and their advances.
            IntList codePoints = new IntList();
            // Iterating by code point, not by char, keeps surrogate pairs together when reversed.
            // For example, "ab" followed by an emoji becomes the emoji followed by "ba", not two
            // swapped surrogates.
            for (Integer codePoint : new CodePointIterator(text)) {
                codePoints.add(codePoint);
            }

            StringBuilder sb = new StringBuilder(text.length());
            for (int i = codePoints.size() - 1; i >= 0; i--) {
                Formatter.appendNonNull(sb, Utf16.codePointToString(codePoints.get(i)));
            }

            text = sb.toString();

            // The advance list is reversed in place so that each advance still matches its code
            // point. playTextAt builds one entry per code point, which keeps the two lists the
            // same length.
            if (deltas != null) {
                deltas.reverse();
            }
        }

        // The opaque fill happens before the text so that the glyphs are drawn on top of it.
        if ((flags & 0x02) != 0) {
            renderer.fillOpaqueRect(clipRect);
        }

        // Without flag 0x04 the clip path is null and clipRect only matters for the opaque fill.
        PathNode clipPath = (flags & 0x04) != 0 ? PathNode.ofRect(clipRect) : null;

        renderer.drawText(
            referencePoint,
            text,
            deltas,
            graphicsMode,
            scaleX,
            scaleY,
            clipPath);
    }

    /**
     * Dispatches on the record type. The caller is expected to have consumed the record header
     * already, since each case reads only the record's own fields. Cases that return and cases
     * that break behave the same because nothing follows the switch.
     */
    public final void playRecord(int type) throws Exception {
        switch (type) {
            // The point and polygon cases pass 0 here and pass 1 in the matching cases 85 to 92,
            // which selects the reader through isSecondaryFormat.
            case 2: // EmfPolyBezier
                playPolyBezier(0);
                return;

            case 3: // EmfPolygon
                playLongArray(0);
                return;

            case 4: // EmfPolyline
                playPolyPolyline(0);
                return;

            case 5: // EmfPolyBezierTo
                playPolyline(0);
                return;

            case 6: // EmfPolylineTo
                playPolygon(0);
                return;

            case 7: // EmfPolyPolyline
                playLongMatrix(0);
                return;

            case 8: // EmfPolyPolygon
                playIntArray(0);
                return;

            case 9: // EmfSetWindowExtEx
                // Cases 9 to 12 each read one value and store it in the world transform, with
                // extents read by readFixedOrShort and origins by readFixedPair.
                getDrawState().getWorldTransform().setViewportHeightInternal(input.readFixedOrShort());
                return;

            case 10: // EmfSetWindowOrgEx
                getDrawState().getWorldTransform().setWindowHeightInternal(input.readFixedPair());
                return;

            case 11: // EmfSetViewportExtEx
                getDrawState().getWorldTransform().setViewportWidthInternal(input.readFixedOrShort());
                return;

            case 12: // EmfSetViewportOrgEx
                getDrawState().getWorldTransform().setWindowWidth(input.readFixedPair());
                return;

            // These types are accepted silently: nothing is read and nothing is reported. Any
            // fields they carry are left for the caller to skip.
            case 13:
            case 21:
            case 48:
            case 50:
            case 51:
            case 52:
            case 58:
            case 65:
            case 66:
            case 70:
            case 98:
            case 99:
            case 100:
            case 104:
            case 109:
            case 115:
            case 120:
            case 121:
            case 122:
                break;

            case 15: // EmfSetPixelV
                {
                    // The point is read before the color because that is the field order in the
                    // record.
                    long point = input.readFixedPair();
                    Color2 col = input.readColor();
                    renderer.setPixel(point, col);
                }

                break;

            case 17: // EmfSetMapMode
                getDrawState().getWorldTransform().setMapMode(input.readInt());
                return;

            case 18: // EmfSetBkMode
                {
                    int value = input.readInt();
                    // Only 2 is kept. Every other value, including 0 and 5, is stored as 1.
                    int mode = value != 2 ? 1 : value;
                    getDrawState().setBkMode(mode);
                }

                return;

            case 19: // EmfSetPolyFillMode
                getDrawState().setMode(input.readInt());
                return;

            case 20: // EmfSetROP2
                // The unsigned read is masked to its low 32 bits and then cast back to a signed
                // int.
                getDrawState().setBkColor((int) (0xFFFFFFFFL & input.readUnsignedInt()));
                return;

            case 22: // EmfSetTextAlign
                getDrawState().setTextAlignment(input.readInt());
                return;

            case 24: // EmfSetTextColor
                getDrawState().setTextColor(input.readColor());
                return;

            case 25: // EmfSetBkColor
                {
                    Color2 color = input.readColor();
                    // The color read here is passed to setViewport.
                    getDrawState().setViewport(color);
                }

                return;

            case 26: // EmfOffsetClipRgn
                // The value is read with readFixedOrShort and set as the engine's current
                // position.
                renderer.getDeviceContext().getEngine().setCurrentPosition(input.readFixedOrShort());
                return;

            case 27: // EmfMoveToEx
                // Stores the point through setTimestamp, the same call LineTo, ArcTo and the
                // poly-to methods use for the point they end on.
                getDrawState().setTimestamp(input.readFixedPair());
                return;

            case 28: // EmfSetMetaRgn
                renderer.getDeviceContext().getEngine().endFrame();
                return;

            case 29: // EmfExcludeClipRect
                renderer.getDeviceContext().getEngine().drawImage(input.readRectangle());
                return;

            case 30: // EmfIntersectClipRect
                renderer.getDeviceContext().getEngine().drawImageSimple(input.readRectangle());
                return;

            case 31: // EmfScaleViewportExtEx
                getDrawState().getWorldTransform().setWindowScale(input.readIntRect());
                return;

            case 32: // EmfScaleWindowExtEx
                getDrawState().getWorldTransform().setViewportScale(input.readIntRect());
                return;

            case 33: // EmfSaveDC
                // Snapshot and rollback must pair up. A rollback without an earlier snapshot
                // depends on the device context's own handling.
                renderer.getDeviceContext().snapshot();
                return;

            case 34: // EmfRestoreDC
                renderer.getDeviceContext().rollback();
                return;

            case 35: // EmfSetWorldTransform
                {
                    AffineTransform xform = input.readMatrix();
                    // The set record always applies with mode 4. The modify record below reads its
                    // mode from the data instead.
                    getDrawState().getWorldTransform().applyTransform(xform, 4);
                }

                return;

            case 36: // EmfModifyWorldTransform
                {
                    AffineTransform xform = input.readMatrix();
                    int op = input.readInt();
                    getDrawState().getWorldTransform().applyTransform(xform, op);
                }

                return;

            case 37: // EmfSelectObject
                {
                    int objectId = input.readInt();
                    // The selected index must have been added to the object table by an earlier
                    // create record, or be a value the draw state resolves itself.
                    getDrawState().selectObject(objectId);
                }

                return;

            case 38: // EmfCreatePen
                {
                    PenObject pen = new PenObject();
                    // Pens read their own fields from input. Case 95 uses readExtendedFrom for the
                    // longer layout.
                    pen.readFrom(input);
                    getObjectTable().add(pen);
                }

                return;

            case 39: // EmfCreateBrushIndirect
                {
                    FontDataReader r = input;
                    // Fields are read in record order: handle, style, color and hatch. The hatch
                    // is read even for styles that ignore it, so that the reader advances by the
                    // full record.
                    int handle = r.readInt();
                    int brushType = (int) (0xFFFFFFFFL & r.readUnsignedInt());
                    Color2 color = r.readColor();
                    int hatch = r.readInt();
                    IndexedValue abstractBrush;
                    // Style 0 gives a solid color, 1 an empty pattern and 2 a hatched color. Any
                    // other style falls back to Color2.DEFAULT rather than failing.
                    switch (brushType) {
                        case 1:
                            abstractBrush = new EmptyPattern();
                            break;

                        case 0:
                            abstractBrush = new DelegatingValue(color);
                            break;

                        case 2:
                            abstractBrush = new ColorStyleRule(hatch, color);
                            break;

                        default:
                            abstractBrush = new DelegatingValue(Color2.DEFAULT);
                            break;
                    }
                    // The handle is set before the brush is added, so the table and later select
                    // and delete records see the index from the record.
                    abstractBrush.setIndex(handle);
                    getObjectTable().add(abstractBrush);
                }

                return;

            case 40: // EmfDeleteObject
                {
                    int objectId = input.readInt();
                    // Deletes by the index from the record. Selecting that index afterwards
                    // depends on how the draw state treats a missing object.
                    getObjectTable().delete(objectId);
                }

                return;

            case 41:
            case 53:
            case 78:
            case 79:
            case 80:
            case 116:
                {
                    // Finds a readable name for the warning. Only the six types listed above reach
                    // this switch, so the message names one of them.
                    String mnemonic = "";
                    switch (type) {
                        case 0:
                            mnemonic = "None";
                            break;

                        case 1:
                            mnemonic = "EmfHeader";
                            break;

                        case 2:
                            mnemonic = "EmfPolyBezier";
                            break;

                        case 3:
                            mnemonic = "EmfPolygon";
                            break;

                        case 4:
                            mnemonic = "EmfPolyline";
                            break;

                        case 5:
                            mnemonic = "EmfPolyBezierTo";
                            break;

                        case 6:
                            mnemonic = "EmfPolylineTo";
                            break;

                        case 7:
                            mnemonic = "EmfPolyPolyline";
                            break;

                        case 8:
                            mnemonic = "EmfPolyPolygon";
                            break;

                        case 9:
                            mnemonic = "EmfSetWindowExtEx";
                            break;

                        case 10:
                            mnemonic = "EmfSetWindowOrgEx";
                            break;

                        case 11:
                            mnemonic = "EmfSetViewportExtEx";
                            break;

                        case 12:
                            mnemonic = "EmfSetViewportOrgEx";
                            break;

                        case 13:
                            mnemonic = "EmfSetBrushOrgEx";
                            break;

                        case 14:
                            mnemonic = "EmfEOF";
                            break;

                        case 15:
                            mnemonic = "EmfSetPixelV";
                            break;

                        case 16:
                            mnemonic = "EmfSetMapperFlags";
                            break;

                        case 17:
                            mnemonic = "EmfSetMapMode";
                            break;

                        case 18:
                            mnemonic = "EmfSetBkMode";
                            break;

                        case 19:
                            mnemonic = "EmfSetPolyFillMode";
                            break;

                        case 20:
                            mnemonic = "EmfSetROP2";
                            break;

                        case 21:
                            mnemonic = "EmfSetStretchBltMode";
                            break;

                        case 22:
                            mnemonic = "EmfSetTextAlign";
                            break;

                        case 23:
                            mnemonic = "EmfSetColorAdjustment";
                            break;

                        case 24:
                            mnemonic = "EmfSetTextColor";
                            break;

                        case 25:
                            mnemonic = "EmfSetBkColor";
                            break;

                        case 26:
                            mnemonic = "EmfOffsetClipRgn";
                            break;

                        case 27:
                            mnemonic = "EmfMoveToEx";
                            break;

                        case 28:
                            mnemonic = "EmfSetMetaRgn";
                            break;

                        case 29:
                            mnemonic = "EmfExcludeClipRect";
                            break;

                        case 30:
                            mnemonic = "EmfIntersectClipRect";
                            break;

                        case 31:
                            mnemonic = "EmfScaleViewportExtEx";
                            break;

                        case 32:
                            mnemonic = "EmfScaleWindowExtEx";
                            break;

                        case 33:
                            mnemonic = "EmfSaveDC";
                            break;

                        case 34:
                            mnemonic = "EmfRestoreDC";
                            break;

                        case 35:
                            mnemonic = "EmfSetWorldTransform";
                            break;

                        case 36:
                            mnemonic = "EmfModifyWorldTransform";
                            break;

                        case 37:
                            mnemonic = "EmfSelectObject";
                            break;

                        case 38:
                            mnemonic = "EmfCreatePen";
                            break;

                        case 39:
                            mnemonic = "EmfCreateBrushIndirect";
                            break;

                        case 40:
                            mnemonic = "EmfDeleteObject";
                            break;

                        case 41:
                            mnemonic = "EmfAngleArc";
                            break;

                        case 42:
                            mnemonic = "EmfEllipse";
                            break;

                        case 43:
                            mnemonic = "EmfRectangle";
                            break;

                        case 44:
                            mnemonic = "EmfRoundRect";
                            break;

                        case 45:
                            mnemonic = "EmfArc";
                            break;

                        case 46:
                            mnemonic = "EmfChord";
                            break;

                        case 47:
                            mnemonic = "EmfPie";
                            break;

                        case 48:
                            mnemonic = "EmfSelectPalette";
                            break;

                        case 49:
                            mnemonic = "EmfCreatePalette";
                            break;

                        case 50:
                            mnemonic = "EmfSetPaletteEntries";
                            break;

                        case 51:
                            mnemonic = "EmfResizePalette";
                            break;

                        case 52:
                            mnemonic = "EmfRealizePalette";
                            break;

                        case 53:
                            mnemonic = "EmfExtFloodFill";
                            break;

                        case 54:
                            mnemonic = "EmfLineTo";
                            break;

                        case 55:
                            mnemonic = "EmfArcTo";
                            break;

                        case 56:
                            mnemonic = "EmfPolyDraw";
                            break;

                        case 57:
                            mnemonic = "EmfSetArcDirection";
                            break;

                        case 58:
                            mnemonic = "EmfSetMiterLimit";
                            break;

                        case 59:
                            mnemonic = "EmfBeginPath";
                            break;

                        case 60:
                            mnemonic = "EmfEndPath";
                            break;

                        case 61:
                            mnemonic = "EmfCloseFigure";
                            break;

                        case 62:
                            mnemonic = "EmfFillPath";
                            break;

                        case 63:
                            mnemonic = "EmfStrokeAndFillPath";
                            break;

                        case 64:
                            mnemonic = "EmfStrokePath";
                            break;

                        case 65:
                            mnemonic = "EmfFlattenPath";
                            break;

                        case 66:
                            mnemonic = "EmfWidenPath";
                            break;

                        case 67:
                            mnemonic = "EmfSelectClipPath";
                            break;

                        case 68:
                            mnemonic = "EmfAbortPath";
                            break;

                        case 69:
                            mnemonic = "EmfReserved_069";
                            break;

                        case 70:
                            mnemonic = "EmfGdiComment";
                            break;

                        case 71:
                            mnemonic = "EmfFillRgn";
                            break;

                        case 72:
                            mnemonic = "EmfFrameRgn";
                            break;

                        case 73:
                            mnemonic = "EmfInvertRgn";
                            break;

                        case 74:
                            mnemonic = "EmfPaintRgn";
                            break;

                        case 75:
                            mnemonic = "EmfExtSelectClipRgn";
                            break;

                        case 76:
                            mnemonic = "EmfBitBlt";
                            break;

                        case 77:
                            mnemonic = "EmfStretchBlt";
                            break;

                        case 78:
                            mnemonic = "EmfMaskBlt";
                            break;

                        case 79:
                            mnemonic = "EmfPlgBlt";
                            break;

                        case 80:
                            mnemonic = "EmfSetDIBitsToDevice";
                            break;

                        case 81:
                            mnemonic = "EmfStretchDIBits";
                            break;

                        case 82:
                            mnemonic = "EmfExtCreateFontIndirect";
                            break;

                        case 83:
                            mnemonic = "EmfExtTextOutA";
                            break;

                        case 84:
                            mnemonic = "EmfExtTextOutW";
                            break;

                        case 85:
                            mnemonic = "EmfPolyBezier16";
                            break;

                        case 86:
                            mnemonic = "EmfPolygon16";
                            break;

                        case 87:
                            mnemonic = "EmfPolyline16";
                            break;

                        case 88:
                            mnemonic = "EmfPolyBezierTo16";
                            break;

                        case 89:
                            mnemonic = "EmfPolylineTo16";
                            break;

                        case 90:
                            mnemonic = "EmfPolyPolyline16";
                            break;

                        case 91:
                            mnemonic = "EmfPolyPolygon16";
                            break;

                        case 92:
                            mnemonic = "EmfPolyDraw16";
                            break;

                        case 93:
                            mnemonic = "EmfCreateMonoBrush";
                            break;

                        case 94:
                            mnemonic = "EmfCreateDIBPatternBrushPt";
                            break;

                        case 95:
                            mnemonic = "EmfExtCreatePen";
                            break;

                        case 96:
                            mnemonic = "EmfPolyTextOutA";
                            break;

                        case 97:
                            mnemonic = "EmfPolyTextOutW";
                            break;

                        case 98:
                            mnemonic = "EmfSetICMMode";
                            break;

                        case 99:
                            mnemonic = "EmfCreateColorSpace";
                            break;

                        case 100:
                            mnemonic = "EmfSetColorSpace";
                            break;

                        case 101:
                            mnemonic = "EmfDeleteColorSpace";
                            break;

                        case 102:
                            mnemonic = "EmfGLSRecord";
                            break;

                        case 103:
                            mnemonic = "EmfGLSBoundedRecord";
                            break;

                        case 104:
                            mnemonic = "EmfPixelFormat";
                            break;

                        case 105:
                            mnemonic = "EmfDrawEscape";
                            break;

                        case 106:
                            mnemonic = "EmfExtEscape";
                            break;

                        case 107:
                            mnemonic = "EmfStartDoc";
                            break;

                        case 108:
                            mnemonic = "EmfSmallTextOut";
                            break;

                        case 109:
                            mnemonic = "EmfForceUFIMapping";
                            break;

                        case 110:
                            mnemonic = "EmfNamedEscape";
                            break;

                        case 111:
                            mnemonic = "EmfColorCorrectPalette";
                            break;

                        case 112:
                            mnemonic = "EmfSetICMProfileA";
                            break;

                        case 113:
                            mnemonic = "EmfSetICMProfileW";
                            break;

                        case 114:
                            mnemonic = "EmfAlphaBlend";
                            break;

                        case 115:
                            mnemonic = "EmfSetLayout";
                            break;

                        case 116:
                            mnemonic = "EmfTransparentBlt";
                            break;

                        case 117:
                            mnemonic = "EmfReserved_117";
                            break;

                        case 118:
                            mnemonic = "EmfGradientFill";
                            break;

                        case 119:
                            mnemonic = "EmfSetLinkedUFIs";
                            break;

                        case 120:
                            mnemonic = "EmfSetTextJustification";
                            break;

                        case 121:
                            mnemonic = "EmfColorMatchToTargetW";
                            break;

                        case 122:
                            mnemonic = "EmfCreateColorSpaceW";
                            break;

                        default:
                            break;
                    }

                    // Unlike the default case, these known-but-unsupported records also call
                    // setEnabled(true) after the warning. Their fields are not read here.
                    renderer.getContext().getSink().onEventWithData(2, 3, "'{0}' record is not supported.", mnemonic);
                    renderer.getContext().setEnabled(true);
                }

                return;

            case 42: // EmfEllipse
                {
                    Rect2 rect = input.readRectangle();
                    // The renderer gets a fresh Rect2 with the same x, y, width and height, not
                    // the instance returned by the reader.
                    Rect2 bounds = new Rect2(
                        rect.getX(), rect.getY(),
                        rect.getWidth(), rect.getHeight());
                    renderer.drawEllipse(bounds);
                }

                return;

            case 43: // EmfRectangle
                renderer.drawRectangle(input.readRectangle());
                return;

            case 44: // EmfRoundRect
                {
                    Rect2 rect = input.readRectangle();
                    // Corner size is read after the bounds. The arc, chord and pie cases read
                    // start and end points after their bounds in the same way.
                    long corner = input.readFixedOrShort();
                    renderer.drawRoundRect(rect, corner);
                }

                return;

            case 45: // EmfArc
                {
                    Rect2 rect = input.readRectangle();
                    long startPoint = input.readFixedPair();
                    long endPoint = input.readFixedPair();

                    renderer.drawArc(rect, startPoint, endPoint);
                }

                return;

            case 46: // EmfChord
                {
                    Rect2 rect = input.readRectangle();
                    long startPoint = input.readFixedPair();
                    long endPoint = input.readFixedPair();

                    renderer.drawChord(rect, startPoint, endPoint);
                }

                return;

            case 47: // EmfPie
                {
                    Rect2 rect = input.readRectangle();
                    long startPoint = input.readFixedPair();
                    long endPoint = input.readFixedPair();

                    renderer.drawPie(rect, startPoint, endPoint);
                }

                return;

            case 49: // EmfCreatePalette
                {
                    EntryTable logicalPalette = new EntryTable();
                    logicalPalette.readFrom(input);
                    getObjectTable().add(logicalPalette);
                }

                return;

            case 54: // EmfLineTo
                {
                    long endPoint = input.readFixedPair();

                    // The endpoint becomes the new current point only after the line is drawn, so
                    // the line starts from the previous one.
                    renderer.lineTo(endPoint);
                    getDrawState().setTimestamp(endPoint);
                }

                return;

            case 55: // EmfArcTo
                {
                    Rect2 rect = input.readRectangle();
                    long startPoint = input.readFixedPair();
                    long endPoint = input.readFixedPair();

                    renderer.arcTo(rect, startPoint, endPoint);

                    // The arc is rebuilt with the engine's stretch mode to find where it ends, and
                    // that end becomes the current point. The record's endPoint is only a
                    // direction and is not used as the new position.
                    PropertyStore arcShape = PathFactory.create(
                        rect,
                        startPoint,
                        endPoint,
                        renderer.getDeviceContext().getEngine().getStretchMode());
                    long edge = arcShape.getEndPoint();

                    renderer.getDeviceContext().getEngine()
                        .setTimestamp(edge);
                }

                return;

            case 56: // EmfPolyDraw
                playPolyPath(0);
                return;

            case 57: // EmfSetArcDirection
                // The value from the arc-direction record is stored as the stretch mode that
                // PathFactory.create reads for ArcTo.
                getDrawState().setStretchMode(input.readInt());
                return;

            case 59: // EmfBeginPath
                // Begin, end, close and abort act on the engine's clip state. The fill, stroke and
                // clip-path records that follow use what these calls built.
                renderer.getDeviceContext().getEngine().getClipState().begin();
                return;

            case 60: // EmfEndPath
                renderer.getDeviceContext().getEngine().getClipState().swapBackup();
                return;

            case 61: // EmfCloseFigure
                renderer.getDeviceContext().getEngine().getClipState().finishPending();
                return;

            case 62: // EmfFillPath
                renderer.fillPath();
                return;

            case 63: // EmfStrokeAndFillPath
                renderer.strokeAndFillPath();
                return;

            case 64: // EmfStrokePath
                renderer.strokePath();
                return;

            case 67: // EmfSelectClipPath
                {
                    int mode = input.readInt();
                    // The mode from the record is passed to the renderer unchanged.
                    renderer.selectClipPath(mode);
                }

                return;

            case 68: // EmfAbortPath
                renderer.getDeviceContext().getEngine().getClipState().end();
                return;

            case 71: // EmfFillRgn
                {
                    // The bounds and the next int are read only to advance to the brush index. The
                    // region data follows immediately after, so these reads cannot be dropped.
                    input.readRectangle();
                    input.readInt();
                    int brush = input.readInt();

                    GlyphOutline extendedRegion = readRegionData();
                    renderer.drawRegion(
                        extendedRegion,
                        null,
                        getDrawState().renderObjectRegion(brush));
                }

                return;

            case 72: // EmfFrameRgn
                {
                    input.readRectangle();
                    input.readInt();
                    int brush = input.readInt();
                    // Only the first of the two frame sizes is used as the stroke width. The
                    // second is read and discarded to reach the region data.
                    int width = input.readInt();
                    input.readInt();

                    // The brush is resolved before the region is read. The stroke then goes as the
                    // pen and the fill is null.
                    StrokeStyle pen = new StrokeStyle(getDrawState().renderObjectRegion(brush), width);

                    GlyphOutline extendedRegion = readRegionData();
                    renderer.drawRegion(
                        extendedRegion,
                        pen,
                        null);
                }

                return;

            case 73: // EmfInvertRgn
                {
                    input.readRectangle();
                    input.readInt();

                    GlyphOutline extendedRegion = readRegionData();
                    // Inversion is drawn as a stroke in Color2.DEFAULT with no fill.
                    renderer.drawRegion(extendedRegion, new StrokeStyle(Color2.DEFAULT), null);
                }

                return;

            case 74: // EmfPaintRgn
                {
                    input.readRectangle();
                    input.readInt();

                    GlyphOutline extendedRegion = readRegionData();
                    // Paints with the region fill that the draw state gives by default, not with a
                    // brush index from the record.
                    renderer.drawRegion(extendedRegion, null, getDrawState().renderRegion());
                }

                return;

            case 75: // EmfExtSelectClipRgn
                {
                    // With zero data size no region follows. Clip type 5 then flushes the engine's
                    // clip, and any other type does nothing.
                    int dataSize = input.readInt();
                    int clipType = input.readInt();
                    if (dataSize == 0) {
                        if (clipType == 5) {
                            renderer.getDeviceContext().getEngine().flush();
                        }

                        return;
                    }

                    // The region is disposed in finally, so it is released even when the engine
                    // throws while applying it.
                    ClipRegion clipRegion = RegionCodec.readRegion(input);
                    try {
                        renderer.getDeviceContext().getEngine().playRecord(clipRegion, clipType);
                    } finally {
                        clipRegion.dispose();
                    }
                }

                return;

            case 76: // EmfBitBlt
                // BitBlt and StretchBlt share the reader. BitBlt lacks the trailing source size
                // and reuses the destination size.
                playStretchBlt(false);
                return;

            case 77: // EmfStretchBlt
                playStretchBlt(true);
                return;

            case 81: // EmfStretchDIBits
                {
                    FontDataReader r = input;

                    // The bounds and the ints after ySrc, bmiLen and bitsLen are read only to keep
                    // the field order. The destination size comes after the raster code in this
                    // record.
                    r.readRectangle();
                    int xDest = r.readInt();
                    int yDest = r.readInt();
                    int xSrc = r.readInt();
                    int ySrc = r.readInt();
                    int widthSrc = r.readInt();
                    int heightSrc = r.readInt();
                    r.readInt();
                    int bmiLen = r.readInt();
                    r.readInt();
                    int bitsLen = r.readInt();
                    r.readInt();
                    int rasterOperation = r.readInt();
                    int widthDest = r.readInt();
                    int heightDest = r.readInt();
                    // This record has no transform of its own, so an identity AffineTransform is
                    // passed.
                    playRasterOp(
                        new Rect2(xSrc, ySrc, widthSrc, heightSrc),
                        new Rect2(xDest, yDest, widthDest, heightDest),
                        rasterOperation,
                        new AffineTransform(),
                        bmiLen,
                        bitsLen);
                }

                return;

            case 82: // EmfExtCreateFontIndirect
                {
                    // The font object reads its own fields and is added like pens and brushes, so
                    // a later select record can pick it.
                    FontStyle fontStyle = new FontStyle(true);
                    fontStyle.readFromInput(input);
                    getObjectTable().add(fontStyle);
                }

                return;

            case 83: // EmfExtTextOutA
                // The A and W text records share one reader, and readTextString chooses the
                // decoding from the flags.
                playSingleText();
                return;

            case 84: // EmfExtTextOutW
                playSingleText();
                return;

            case 85: // EmfPolyBezier16
                playPolyBezier(1);
                return;

            case 86: // EmfPolygon16
                playLongArray(1);
                return;

            case 87: // EmfPolyline16
                playPolyPolyline(1);
                return;

            case 88: // EmfPolyBezierTo16
                playPolyline(1);
                return;

            case 89: // EmfPolylineTo16
                playPolygon(1);
                return;

            case 90: // EmfPolyPolyline16
                playLongMatrix(1);
                return;

            case 91: // EmfPolyPolygon16
                playIntArray(1);
                return;

            case 92: // EmfPolyDraw16
                playPolyPath(1);
                return;

            case 93: // EmfCreateMonoBrush
                {
                    FontDataReader r = input;

                    // Offsets in this record are taken as relative to a point 8 bytes before the
                    // current position. Both bmiSrc and bitsSrc are added to this start.
                    int start = (int) r.getStream().getPosition();
                    start -= 8;

                    int handle = r.readInt();
                    r.readInt();
                    int bmiSrc = r.readInt();
                    r.readInt();
                    int bitsSrc = r.readInt();
                    int bitsLen = r.readInt();

                    // Moves to the bitmap header inside the record by passing the absolute offset
                    // to writeLong before HeaderReader reads it.
                    r.getStream().writeLong(bmiSrc + start);
                    BitmapInfoHeader bmi = HeaderReader.readHeader(r);

                    IndexedValue genericPattern;
                    // Only 1-bit bitmaps become real patterns. Any other depth gets
                    // Color2.PATTERN_DEFAULT and its bits are not read.
                    if (bmi.getBitCount() != 1) {
                        genericPattern = new DelegatingValue(Color2.PATTERN_DEFAULT);
                        genericPattern.setIndex(handle);
                    } else {
                        // The two entries of the monochrome palette come from the ContentStream
                        // defaults, fill then stroke, before the bits are expanded by wrapColors.
                        Color2[] colorTable = new Color2[] { ContentStream.defaultFill, ContentStream.defaultStroke };
                        r.getStream().writeLong(start + bitsSrc);

                        byte[] packedData = ImageFormats.wrapColors(bmi, colorTable, r, bitsLen);
                        genericPattern = new ContentStream(packedData);
                        genericPattern.setIndex(handle);
                    }
                    getObjectTable().add(genericPattern);
                }

                return;

            case 94: // EmfCreateDIBPatternBrushPt
                {
                    FontDataReader r = input;

                    // Same origin rule as the mono brush: 8 bytes before the position after the
                    // type and size.
                    int start = (int) r.getStream().getPosition();
                    start -= 8;

                    int handle = r.readInt();
                    r.readInt();
                    int bmiSrc = r.readInt();
                    int bmiLen = r.readInt();
                    r.readInt();
                    int bitsLen = r.readInt();

                    // readAtOffset is called after moving to the header, with bmiLen and bitsLen,
                    // and the whole buffer becomes the pattern object.
                    r.getStream().writeLong(start + bmiSrc);
                    byte[] buffer = ImageFormats.readAtOffset(r, bmiLen, bitsLen);

                    IndexedValue genericPattern = new ByteArrayNode(buffer);
                    genericPattern.setIndex(handle);
                    getObjectTable().add(genericPattern);
                }

                return;

            case 95: // EmfExtCreatePen
                {
                    PenObject pen = new PenObject();
                    pen.readExtendedFrom(input);
                    getObjectTable().add(pen);
                }

                return;

            case 96: // EmfPolyTextOutA
                playPolyTextOut();
                return;

            case 97: // EmfPolyTextOutW
                playPolyTextOut();
                return;

            case 108: // EmfSmallTextOut
                {
                    // The reference point and length come first. When length is 0 the rest of the
                    // fields are not read at all.
                    long referencePoint = input.readFixedPair();
                    int length = input.readInt();
                    if (length != 0) {
                        int flags = input.readInt();
                        int graphicsMode = input.readInt();
                        float scaleX = input.readFloat();
                        float scaleY = input.readFloat();

                        Rect2 clipRect = new Rect2();
                        // Flag 0x100 means no clip rectangle is stored. An empty Rect2 is used
                        // instead, so the read order shifts by one rectangle.
                        if ((flags & 0x100) == 0) {
                            clipRect = input.readRectangle();
                        }

                        // Small text has no advance array, so drawText gets null deltas and does
                        // not reverse anything.
                        String text = readTextString(length, flags);

                        drawText(
                            text,
                            flags,
                            referencePoint,
                            clipRect,
                            graphicsMode,
                            scaleX,
                            scaleY,
                            null);
                    }
                }

                return;

            case 114: // EmfAlphaBlend
                {
                    FontDataReader r = input;

                    // The bounds and the two leading blend bytes are read and dropped. The third
                    // byte is the constant alpha and the fourth selects per-pixel alpha handling.
                    r.readRectangle();
                    int dstX = r.readInt();
                    int dstY = r.readInt();
                    int width = r.readInt();
                    int height = r.readInt();
                    r.readByte();
                    r.readByte();
                    byte alpha = r.readByte();
                    int mode = r.readByte() & 0xFF;
                    int srcX = r.readInt();
                    int srcY = r.readInt();
                    AffineTransform xform = r.readMatrix();
                    r.readColor();
                    r.readInt();
                    r.readInt();
                    int bmiLen = r.readInt();
                    r.readInt();
                    int bitsLen = r.readInt();
                    int srcWidth = r.readInt();
                    int srcHeight = r.readInt();

                    Rect2 srcRect = new Rect2(srcX, srcY, srcWidth, srcHeight);
                    Rect2 dstRect = new Rect2(dstX, dstY, width, height);

                    BitmapImage dibImage = null;
                    // Mode 1 rebuilds the bitmap pixel by pixel. Any other mode loads the bitmap
                    // as it is through readAtOffset.
                    if (mode == 1) {
                        // The position before the header is kept so that the pixel data can be
                        // found at this offset plus bmiLen.
                        int bmiSrcOffset = (int) r.getStream().getPosition();
                        BitmapInfoHeader bmi = HeaderReader.readHeader(r);

                        // Only uncompressed or compression-3 32-bit bitmaps whose bits size
                        // matches exactly are decoded. For example, width 10 and height -5 need
                        // bitsLen 200. Any mismatch leaves dibImage null and nothing is drawn.
                        boolean valid = (bmi.getBitCount() == 32 &&
                            (bmi.getCompression() == 3
                                || bmi.getCompression() == 0) &&
                            bitsLen == (bmi.getWidth() * Math.abs(bmi.getHeight()) * 4));

                        if (valid) {
                            // Moves to the first pixel, which the code expects right after bmiLen
                            // bytes of header.
                            r.getStream().writeLong(
                                bmiSrcOffset + bmiLen);

                            // A positive height means bottom-up rows. For height 5, the first row
                            // read (dy 0) is written to y 4, and a negative height keeps rows in
                            // order.
                            boolean isBottomUp = bmi.getHeight() > 0;
                            int scanCount = Math.abs(bmi.getHeight());
                            dibImage = new BitmapImage(bmi.getWidth(), scanCount);

                            BitmapPixels pixels = dibImage.lockPixels();
                            for (int dy = 0; dy < scanCount; dy++) {
                                for (int dx = 0; dx < bmi.getWidth(); dx++) {
                                    byte b = r.readByte();
                                    byte g = r.readByte();
                                    byte rby = r.readByte();
                                    byte a = r.readByte();

                                    int n = a & 0xFF;

                                    // Undo the premultiplied alpha.
                                    if (n > 0) {
                                        // Color bytes are divided by alpha/255, so alpha 128 turns
                                        // a stored 64 into about 127. Pixels with zero alpha are
                                        // left unchanged to avoid dividing by zero.
                                        float scale = n / 255f;

                                        b = scaleByteValue(b, scale);
                                        g = scaleByteValue(g, scale);
                                        rby = scaleByteValue(rby, scale);
                                    }

                                    int x = dx;
                                    int y = isBottomUp ? scanCount - dy - 1 : dy;
                                    pixels.setArgb((y * bmi.getWidth()) + x, a, rby, g, b);
                                }
                            }
                            // The written pixels are copied to the bitmap only after every row is
                            // filled, and before any effect or save.
                            pixels.copyToBitmap();
                        }
                    } else {
                        byte[] dibData =
                            ImageFormats.readAtOffset(r, bmiLen, bitsLen);
                        dibImage = new BitmapImage(dibData);
                    }

                    // A bitmap that failed the format check ends the record silently.
                    if (dibImage == null) {
                        return;
                    }

                    // Constant alpha 255 leaves the image alone. Any other value sets matrix entry
                    // (3,3) to alpha/255, for example 128 gives about 0.502, and applies it before
                    // saving.
                    int alphaByte = alpha & 0xFF;
                    // Both try blocks release their objects on every path: buffer.dispose, then
                    // dibImage.close, even if drawImage throws.
                    try {
                        if (alphaByte != 255) {
                            ColorMatrix colorMatrix = new ColorMatrix();
                            colorMatrix.set(3, 3, alphaByte / 255f);

                            ColorFilterChain colorFilter = new ColorFilterChain();
                            colorFilter.concatColorMatrix(colorMatrix);

                            dibImage.applyColorEffect(colorFilter);
                        }

                        // The bitmap is saved to bytes because the renderer's drawImage takes a
                        // byte array, not an image object.
                        ByteBuffer2 buffer = new ByteBuffer2();
                        try {
                            dibImage.save(buffer);

                            renderer.drawImage(
                                srcRect,
                                dstRect,
                                xform,
                                buffer.toByteArray());
                        } finally {
                            buffer.dispose();
                        }
                    } finally {
                        dibImage.close();
                    }
                }

                return;

            case 118: // EmfGradientFill
                {
                    // Reads vertex count, mesh count and fill mode before any vertex. A negative
                    // vertex count stops with an exception before any reading.
                    input.readRectangle();
                    int vertexCount = input.readInt();
                    int meshCount = input.readInt();
                    int fillMode = input.readInt();
                    if (vertexCount < 0) {
                        throw new IllegalStateException(
                            "Unexpected gradient vertex count.");
                    }

                    // Grow with the data actually read rather than the declared count.
                    ArrayList<Long> positionList = new ArrayList<>();
                    ArrayList<Color2> colorList = new ArrayList<>();
                    for (int index = 0; index < vertexCount; index++) {
                        positionList.add(input.readFixedPair());
                        // Each channel is an unsigned 16-bit value and only its high byte is kept.
                        // For example, 0xFF00 gives 255 and 0x8000 gives 128. The fourth short is
                        // read and ignored.
                        int colorR = input.readShort() & 0xFFFF;
                        int colorG = input.readShort() & 0xFFFF;
                        int colorB = 0xFFFF & input.readShort();
                        input.readShort();
                        colorList.add(new Color2(colorR >> 8, colorG >> 8, colorB >> 8));
                    }

                    // The list is unboxed into a primitive array for build.
                    long[] vertexPositions = new long[positionList.size()];
                    for (int index = 0; index < vertexPositions.length; index++) {
                        vertexPositions[index] = positionList.get(index);
                    }
                    Color2[] vertexColors = colorList.toArray(new Color2[0]);

                    GlyphBuilder fillBuilder;
                    // Mode 0 uses RectGradient, 1 AngleGradientFactory and 2 TriangleMesh. Any
                    // other mode throws, and the mesh data is not read first.
                    switch (fillMode) {
                        case 0:
                            fillBuilder = new RectGradient();
                            break;

                        case 1:
                            fillBuilder = new AngleGradientFactory();
                            break;

                        case 2:
                            fillBuilder = new TriangleMesh();
                            break;

                        default:
                            throw new IllegalStateException(
                                "Unexpected gradient fill mode.");
                    }

                    // The builder must read the meshes from input before build is called with the
                    // vertices collected above.
                    fillBuilder.render(input, meshCount);
                    renderer.fillGradient(fillBuilder.build(vertexPositions, vertexColors));
                }

                return;

            default:
                // Unknown types are only reported, with no setEnabled call, and their fields are
                // left unread.
                renderer.getContext().getSink().onEventWithData(2, 3, "Record with '{0}' type is not supported.", type);
                return;
        }
    }

    /**
     * The bounds are read and dropped. An empty point list ends the record without a draw call.
     */
    public final void playPolyBezier(int pass) throws Exception {
        input.readRectangle();
        long[] points;
        if (isSecondaryFormat(pass)) {
            points = input.readLongArray();
        } else {
            points = input.readFixedArray();
        }
        if (points.length == 0) {
            return;
        }

        renderer.drawPolyBezier(points);
    }

    /**
     * Draws with polylineTo and then moves the current point to the last point. The empty check
     * keeps points[length - 1] in range.
     */
    public final void playPolygon(int pass) throws Exception {
        input.readRectangle();
        long[] points;
        if (isSecondaryFormat(pass)) {
            points = input.readLongArray();
        } else {
            points = input.readFixedArray();
        }
        if (points.length == 0) {
            return;
        }

        renderer.polylineTo(points);

        long edge = points[points.length - 1];
        renderer.getDeviceContext().getEngine()
            .setTimestamp(edge);
    }

    /**
     * Same as playPolygon, but it draws with polyBezierTo.
     */
    public final void playPolyline(int pass) throws Exception {
        input.readRectangle();
        long[] points;
        if (isSecondaryFormat(pass)) {
            points = input.readLongArray();
        } else {
            points = input.readFixedArray();
        }
        if (points.length == 0) {
            return;
        }

        renderer.polyBezierTo(points);

        long edge = points[points.length - 1];
        renderer.getDeviceContext().getEngine()
            .setTimestamp(edge);
    }

    /**
     * Reads the shared blit layout, where the destination comes before the raster code and the
     * source position and transform follow. The background color and the two ints after it are
     * dropped.
     */
    public final void playStretchBlt(boolean useExtendedSize) throws Exception {
        input.readRectangle();
        int dstX = input.readInt();
        int dstY = input.readInt();
        int width = input.readInt();
        int height = input.readInt();
        int rasterOperation = input.readInt();
        int srcX = input.readInt();
        int srcY = input.readInt();
        AffineTransform xform = input.readMatrix();
        input.readColor();
        input.readInt();
        input.readInt();
        int bmiLen = input.readInt();
        input.readInt();
        int bitsLen = input.readInt();
        int srcWidth;
        int srcHeight;
        // When the record carries no source size, the destination width and height are used, so
        // the source rectangle is the same size.
        if (useExtendedSize) {
            srcWidth = input.readInt();
            srcHeight = input.readInt();
        } else {
            srcWidth = width;
            srcHeight = height;
        }

        playRasterOp(
            new Rect2(srcX, srcY, srcWidth, srcHeight),
            new Rect2(dstX, dstY, width, height),
            rasterOperation,
            xform,
            bmiLen,
            bitsLen);
    }

    /**
     * The origin is taken once, 8 bytes before the current position. Every text entry's string and
     * advance offsets are added to it.
     */
    public final void playPolyTextOut() throws Exception {
        long origin = input.getStream().getPosition() - 8L;
        input.readRectangle();
        int graphicsMode = input.readInt();
        float scaleX = input.readFloat();
        float scaleY = input.readFloat();
        int recordCount = input.readInt();
        // A zero or negative count draws nothing. Each pass reads one entry header, because
        // playTextAt restores the position to just after that header.
        for (int i = 0; i < recordCount; i++) {
            playTextAt(origin, graphicsMode, scaleX, scaleY);
        }
    }

    public final void playSingleText() throws Exception {
        long origin = input.getStream().getPosition() - 8L;
        input.readRectangle();

        // Java evaluates arguments left to right, so graphics mode, x scale and y scale are read
        // in that order.
        playTextAt(origin, input.readInt(), input.readFloat(), input.readFloat());
    }

    /**
     * Reads one text entry's header, jumps to its string and then to its advances, and finally
     * returns to the end of the header before drawing.
     */
    public final void playTextAt(
        long origin,
        int graphicsMode,
        float scaleX,
        float scaleY)
        throws Exception {

        long referencePoint = input.readFixedPair();
        int length = input.readInt();
        int offsetString = input.readInt();
        int flags = input.readInt();
        Rect2 clipRect = input.readRectangle();
        int offsetDx = input.readInt();
        // Kept so that the stream can be put back after following the two offsets. Without it, the
        // next entry in playPolyTextOut would be read from inside the advance data.
        long headerEnd = input.getStream().getPosition();

        // The string offset is relative to the record origin, not to this entry's header.
        input.getStream().writeLong(offsetString + origin);

        String text = readTextString(length, flags);

        input.getStream().writeLong(offsetDx + origin);

        LongList3 deltas = new LongList3();
        // One advance is read per code point. This needs the advances to be read after the string,
        // and to the end of the text.
        for (Integer codePoint : new CodePointIterator(text)) {
            int value = codePoint;
            long width = readPackedValue(flags);
            // A surrogate pair has one advance per UTF-16 unit; merge them.
            if ((flags & 0x10) == 0 && Utf16.isSupplementary(value)) {
                long width2 = readPackedValue(flags);

                // The two packed x parts hold float bits in their low 32 bits and are added as
                // floats, as are the y parts. For example, advances 7 and 7 give one advance of 14
                // for the pair. Glyph-index text skips the merge.
                width = PointPacker.packFloats(
                    Float.intBitsToFloat((int) width) + Float.intBitsToFloat((int) width2),
                    PointPacker.unpackY(width) + PointPacker.unpackY(width2));
            }
            deltas.add(width);
        }

        // Restored before drawing so that the stream is left just after this entry's header,
        // whatever happens in drawText.
        input.getStream().writeLong(headerEnd);

        drawText(
            text,
            flags,
            referencePoint,
            clipRect,
            graphicsMode,
            scaleX,
            scaleY,
            deltas);
    }

    /**
     * The bounds are dropped and the points read by format. No points means no draw.
     */
    public final void playPolyPolyline(int pass) throws Exception {
        input.readRectangle();
        long[] points;
        if (isSecondaryFormat(pass)) {
            points = input.readLongArray();
        } else {
            points = input.readFixedArray();
        }

        if (points.length <= 0) {
            return;
        }

        renderer.drawPolyline(points);
    }

    /**
     * Region outlines are read by GlyphOutline itself, right where the stream stands, so callers
     * must first read the fields before the region.
     */
    public final GlyphOutline readRegionData() throws Exception {
        GlyphOutline extendedRegion = new GlyphOutline();
        extendedRegion.readOutline(input);
        return extendedRegion;
    }

    /**
     * Reads a list of point lists and draws it as a poly-polygon. There is no empty check, so the
     * renderer gets whatever the reader returns.
     */
    public final void playIntArray(int pass) throws Exception {
        input.readRectangle();
        long[][] pointData;
        if (isSecondaryFormat(pass)) {
            pointData = input.readLongMatrix();
        } else {
            pointData = input.readLongMatrixFixed();
        }

        renderer.drawPolyPolygon(pointData);
    }

    /**
     * Same layout as playIntArray, but it draws as a poly-polyline.
     */
    public final void playLongMatrix(int pass) throws Exception {
        input.readRectangle();
        long[][] valueMatrix;
        if (isSecondaryFormat(pass)) {
            valueMatrix = input.readLongMatrix();
        } else {
            valueMatrix = input.readLongMatrixFixed();
        }

        renderer.drawPolyPolyline(valueMatrix);
    }

    /**
     * Reads one point list and draws it as a polygon, without the empty check that the other
     * single-list methods have.
     */
    public final void playLongArray(int pass) throws Exception {
        input.readRectangle();
        long[] values;
        if (isSecondaryFormat(pass)) {
            values = input.readLongArray();
        } else {
            values = input.readFixedArray();
        }

        renderer.drawPolygon(values);
    }

    /**
     * The count comes first, then that many points, then that many type bytes. Both arrays are
     * read before the count check, so a zero count still consumes its empty arrays.
     */
    public final void playPolyPath(int pass) throws Exception {
        input.readRectangle();
        int pointCount = input.readInt();
        long[] points;
        if (isSecondaryFormat(pass)) {
            points = input.readLongArrayFloat(pointCount);
        } else {
            points = input.readLongArrayFixed(pointCount);
        }

        int[] types = input.readByteArray(pointCount);

        // A count of zero or below returns here, so the do-while below always starts with at least
        // one point.
        if (pointCount <= 0) {
            return;
        }

        int i = 0;

        do {
            // When both bits 2 and 4 are set, the point only becomes the current point. This test
            // must come before the single-bit tests, which would also match.
            if ((types[i] & 6) == 6) {
                renderer.getDeviceContext().getEngine().setTimestamp(
                    points[i]);
            } else if ((types[i] & 2) == 2) {
                // Line points draw to the point and make it current. Bit 1 also finishes the
                // pending figure after the line.
                renderer.lineTo(
                    points[i]);
                renderer.getDeviceContext().getEngine()
                    .setTimestamp(points[i]);
                if ((types[i] & 1) == 1) {
                    renderer.getDeviceContext().getEngine().getClipState().finishPending();
                }
            } else if ((types[i] & 4) == 4) {
                // A Bezier segment takes this point and the next two.
                var beziers = new long[3];
                beziers[0] = points[i];
                // Advancing i inside the branch consumes the two following points, so the loop
                // resumes after the third. A Bezier type in the last two slots makes this index
                // run past the array.
                beziers[1] = points[++i];
                beziers[2] = points[++i];
                renderer.polyBezierTo(beziers);
                renderer.getDeviceContext().getEngine()
                    .setTimestamp(points[i]);

                // The close bit is checked on the type of the last of the three points, because i
                // has already moved there.
                if ((types[i] & 1) == 1) {
                    renderer.getDeviceContext().getEngine().getClipState().finishPending();
                }
            }
        } while (++i < pointCount);
    }
}
