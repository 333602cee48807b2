/*
 * Plays one block of drawing records from the context's input. playRecords checks the block's size
 * and signature, remembers the stream and the block end, then reads record headers through the
 * line layout and dispatches on their type. Most records read operands through the measurer, build
 * a shape, image or text object with the span layout and add it to the frame layout's fill engine;
 * others change the frame layout's transform, clip or state. readVertices bounds its reads by
 * stream and blockEnd, which are set only once playRecords has accepted a block.
 */
package app.core;

public final class PictureReader
{
    /**
     * Set by playRecords to the measurer's stream once a block is accepted; readVertices bounds
     * reads against it.
     */
    public OutputPosition stream;
    public LayoutEngine context;
    /**
     * Size read from the block prefix; it counts the 4-byte signature that follows it.
     */
    public long blockLength;
    /**
     * Stream position at which record reading stops, clamped to the stream length.
     */
    public int blockEnd;
    /**
     * Cleared at the start of each played block and set when a type 16388 record is met; the loop
     * keeps running after that.
     */
    public boolean finished;
    public boolean filled;
    /**
     * Refilled by read() before each record that carries its own paint; the shape builders then
     * get it together with Integer.MAX_VALUE in place of a header value.
     */
    public ValueReader paintCache;
    /**
     * Its startBlock is called for each type 16392 record.
     */
    public BlockCodec matrixStack;
    
    public PictureReader(LayoutEngine ctx)
    {
        this.context = ctx;
        this.paintCache = new ValueReader(this.context);
        this.matrixStack = new BlockCodec(this.context);
    }
    
    public final boolean isFilled()
    {
        return this.filled;
    }
    
    public final int getFillMode()
    {
        // Bit 2 of the current record header selects 3 instead of 2; records 16428 to 16431 pass
        // this as the second argument of setTransform.
        int mode = 2;
        if (this.context.getLineLayout().getBuffer().testBit(2)) {
            mode = 3;
        }
        return mode;
    }
    
    public final Rect2 readCurrentVertex() throws Exception
    {
        // Flag 1 of the current header decides whether the vertex is four 16-bit values or a
        // rectangle read by the measurer.
        return this.readVertex(this.context.getLineLayout().getBuffer().isFlag1());
    }
    
    public final boolean isFinished()
    {
        return this.finished;
    }
    
    /**
     * Returns without reading records unless the block is at least 4 bytes long and its signature
     * matches. respectCancel makes the loop stop once the session reports enabled; filled is only
     * stored, for isFilled.
     */
    public final void playRecords(final boolean respectCancel, final boolean filled) throws Exception
    {
        boolean valid = false;
        final int blockSize = this.context.getMeasurer().readInt();
        // the block starts with its size followed by a fixed signature
        if (blockSize >= 4) {
            // The block is accepted only when this fixed signature follows the size; otherwise
            // nothing more is read, and finished and filled keep their earlier values.
            if (726027589 == this.context.getMeasurer().readInt()) {
                valid = true;
                this.blockLength = blockSize;
                this.stream = this.context.getMeasurer().getStream();
                // Position after the signature plus the remaining block bytes. Example: position
                // 100 after the signature and size 64 give blockEnd 160, unless the stream is
                // shorter.
                this.blockEnd = (int)(this.stream.getPosition() + this.blockLength - 4L);
                // The end is cut back to the stream length, so a size larger than the data cannot
                // push the loop past the end.
                if (this.blockEnd > this.stream.getLength()) {
                    this.blockEnd = (int)this.stream.getLength();
                }
            }
        }
        if (!valid) {
            return;
        }
        this.finished = false;
        this.filled = filled;
        // Each pass needs at least 8 unread bytes for the next header, so a tail shorter than 8
        // bytes ends the loop.
        while (this.stream.getPosition() < this.blockEnd && (!this.context.getSession().isEnabled() || !respectCancel) && this.stream.getPosition() + 8L <= this.stream.getLength()) {
            this.context.getLineLayout().readHeader();
            // A payload length under 8 stops the loop before any operands are read.
            if (this.context.getLineLayout().getPayloadLength() < 8) {
                break;
            }
            // Only type 16386 clears this, ending the loop after that record without calling
            // waitUntilDeadline.
            boolean handled = true;
            switch (this.context.getLineLayout().getType()) {
                case 16385: {
                    // The two leading ints are read and dropped; the window offsets follow as
                    // unsigned 16-bit values.
                    this.context.getMeasurer().readInt();
                    this.context.getMeasurer().readInt();
                    this.context.getOptions().setWindowX(this.context.getMeasurer().readUnsignedShort());
                    this.context.getOptions().setWindowY(this.context.getMeasurer().readUnsignedShort());
                    break;
                }
                case 16387:
                case 16389:
                case 16390:
                case 16391:
                case 16413:
                case 16414:
                case 16415:
                case 16416:
                case 16417:
                case 16418:
                case 16419:
                case 16420:
                case 16440:
                case 16441:
                case 16442: {
                    // These types are accepted without reading any operands here.
                    break;
                }
                case 16388: {
                    this.finished = true;
                    break;
                }
                case 16392: {
                    this.matrixStack.startBlock();
                    break;
                }
                case 16386: {
                    handled = false;
                    break;
                }
                case 16393: {
                    // The colour is read from the stream and starts a new layer in the fill
                    // engine.
                    final Color2 record393 = this.context.getMeasurer().readColor();
                    this.context.getFrameLayout().getFillEngine().beginLayer(record393);
                    break;
                }
                // The records from here to 16412 mostly come in pairs: the first reads a paint
                // into paintCache and passes it with Integer.MAX_VALUE, and the second passes the
                // header's high byte and null instead.
                case 16394: {
                    this.paintCache.read();
                    // The vertex count comes first; readVertices rejects a negative count or one
                    // needing more than 8 bytes each beyond blockEnd.
                    final Rect2[] vertices394 = this.readVertices(this.context.getMeasurer().readInt());
                    final PathNode path394 = this.context.getSpanLayout().createPolygonPath(vertices394, Integer.MAX_VALUE, this.paintCache);
                    this.context.getFrameLayout().getFillEngine().addObject(path394);
                    break;
                }
                case 16395: {
                    // The header's high byte goes to the builder in place of a paint, and no paint
                    // is read.
                    final int brushEncoding395 = this.context.getLineLayout().getBuffer().highByte();
                    final Rect2[] vertices395 = this.readVertices(this.context.getMeasurer().readInt());
                    final PathNode path395 = this.context.getSpanLayout().createPolygonPath(vertices395, brushEncoding395, null);
                    this.context.getFrameLayout().getFillEngine().addObject(path395);
                    break;
                }
                case 16396: {
                    this.paintCache.read();
                    final int sizeCodeEncoding396 = this.context.getMeasurer().readInt();
                    // The value count precedes the values; flags 4 and 1 of the header are passed
                    // through unchanged to readValues.
                    final long[] raw396 = this.context.getTableLayout().readValues(sizeCodeEncoding396, this.context.getLineLayout().getBuffer().isFlag4(), this.context.getLineLayout().getBuffer().isFlag1());
                    final CloneableContent poly396 = this.context.getSpanLayout().createCurvePath(raw396, true, Integer.MAX_VALUE, this.paintCache);
                    this.context.getFrameLayout().getFillEngine().addObject(poly396);
                    break;
                }
                case 16397: {
                    final int colorWord397 = this.context.getLineLayout().getBuffer().highByte();
                    final int primary397 = this.context.getMeasurer().readInt();
                    final long[] raw397 = this.context.getTableLayout().readValues(primary397, this.context.getLineLayout().getBuffer().isFlag4(), this.context.getLineLayout().getBuffer().isFlag1());
                    // Where 16396 always passes true, this variant takes the choice from bit 2 of
                    // the header.
                    final boolean eightIndex = this.context.getLineLayout().getBuffer().testBit(2);
                    final CloneableContent poly397 = this.context.getSpanLayout().createCurvePath(raw397, eightIndex, colorWord397, null);
                    this.context.getFrameLayout().getFillEngine().addObject(poly397);
                    break;
                }
                case 16398: {
                    this.paintCache.read();
                    final Rect2 rect398 = this.readCurrentVertex();
                    final PathNode path398 = this.context.getSpanLayout().createRectanglePath(rect398, Integer.MAX_VALUE, this.paintCache);
                    this.context.getFrameLayout().getFillEngine().addObject(path398);
                    break;
                }
                case 16399: {
                    final int patternWord399 = this.context.getLineLayout().getBuffer().highByte();
                    final Rect2 rect399 = this.readCurrentVertex();
                    final PathNode path399 = this.context.getSpanLayout().createRectanglePath(rect399, patternWord399, null);
                    this.context.getFrameLayout().getFillEngine().addObject(path399);
                    break;
                }
                case 16400: {
                    this.paintCache.read();
                    // The two floats are read before the bounding rectangle, in the order they
                    // appear in the record.
                    final float v1_400 = this.context.getMeasurer().readFloat();
                    final float v2_400 = this.context.getMeasurer().readFloat();
                    final Rect2 bounds400 = this.readCurrentVertex();
                    final PathNode arc400 = this.context.getSpanLayout().createBoundedShapePath(bounds400, v1_400, v2_400, Integer.MAX_VALUE, this.paintCache);
                    this.context.getFrameLayout().getFillEngine().addObject(arc400);
                    break;
                }
                case 16401: {
                    final int penWord401 = this.context.getLineLayout().getBuffer().highByte();
                    final float v1_401 = this.context.getMeasurer().readFloat();
                    final float v2_401 = this.context.getMeasurer().readFloat();
                    final Rect2 bounds401 = this.readCurrentVertex();
                    final PathNode arc401 = this.context.getSpanLayout().createBoundedShapePath(bounds401, v1_401, v2_401, penWord401, null);
                    this.context.getFrameLayout().getFillEngine().addObject(arc401);
                    break;
                }
                case 16402: {
                    final int penWord402 = this.context.getLineLayout().getBuffer().highByte();
                    final float v1_402 = this.context.getMeasurer().readFloat();
                    final float v2_402 = this.context.getMeasurer().readFloat();
                    final Rect2 bounds402 = this.readCurrentVertex();
                    // Unlike its neighbours, this builder takes no paint argument, only the
                    // header's high byte.
                    final PathNode shape402 = this.context.getSpanLayout().createShapePath(bounds402, v1_402, v2_402, penWord402);
                    this.context.getFrameLayout().getFillEngine().addObject(shape402);
                    break;
                }
                case 16403: {
                    // The path slot index sits in bits 8 to 15 of the header and is extracted
                    // before the paint is read.
                    final int slotIndex403 = this.context.getLineLayout().getBuffer().extractBits(8, 15);
                    this.paintCache.read();
                    this.context.getFrameLayout().getFillEngine().addObject(this.context.getSpanLayout().loadPath(slotIndex403, this.paintCache));
                    break;
                }
                case 16404: {
                    this.paintCache.read();
                    final int primary404 = this.context.getLineLayout().getBuffer().highByte();
                    final CloneableContent poly404 = this.context.getSpanLayout().createCachedPath(primary404, Integer.MAX_VALUE, this.paintCache);
                    this.context.getFrameLayout().getFillEngine().addObject(poly404);
                    break;
                }
                case 16405: {
                    // Here the stream int is read before the high byte, and it goes to
                    // createCachedPath as the second argument where 16404 passes
                    // Integer.MAX_VALUE.
                    final int sizeCodeEncoding405 = this.context.getMeasurer().readInt();
                    final int primary405 = this.context.getLineLayout().getBuffer().highByte();
                    final CloneableContent poly405 = this.context.getSpanLayout().createCachedPath(primary405, sizeCodeEncoding405, null);
                    this.context.getFrameLayout().getFillEngine().addObject(poly405);
                    break;
                }
                case 16406: {
                    // Bit 2 of the header becomes the built path's mode, 1 when set and 0
                    // otherwise.
                    final int fillModeWord406 = this.context.getLineLayout().getBuffer().testBit(2) ? 1 : 0;
                    this.paintCache.read();
                    final float v406 = this.context.getMeasurer().readFloat();
                    final int primary406 = this.context.getMeasurer().readInt();
                    final long[] raw406 = this.context.getTableLayout().readValues(primary406, this.context.getLineLayout().getBuffer().isFlag4(), this.context.getLineLayout().getBuffer().isFlag1());
                    final PathNode path406 = this.context.getSpanLayout().createClosedCurvePath(raw406, v406, Integer.MAX_VALUE, this.paintCache);
                    path406.setMode(fillModeWord406);
                    this.context.getFrameLayout().getFillEngine().addObject(path406);
                    break;
                }
                case 16407: {
                    final int flagsWord407 = this.context.getLineLayout().getBuffer().highByte();
                    final float v407 = this.context.getMeasurer().readFloat();
                    final int primary407 = this.context.getMeasurer().readInt();
                    final long[] raw407 = this.context.getTableLayout().readValues(primary407, this.context.getLineLayout().getBuffer().isFlag4(), this.context.getLineLayout().getBuffer().isFlag1());
                    // The header's high byte is passed where 16406 passes Integer.MAX_VALUE.
                    final PathNode path407 = this.context.getSpanLayout().createClosedCurvePath(raw407, v407, flagsWord407, null);
                    this.context.getFrameLayout().getFillEngine().addObject(path407);
                    break;
                }
                case 16408: {
                    final int fontWord408 = this.context.getLineLayout().getBuffer().highByte();
                    final float v408 = this.context.getMeasurer().readFloat();
                    final int primary408 = this.context.getMeasurer().readInt();
                    final int sizeCodeEncoding2_408 = this.context.getMeasurer().readInt();
                    final int sizeCodeEncoding3_408 = this.context.getMeasurer().readInt();
                    // The two leading ints must fit within the value count: primary + second + 1
                    // may not exceed the third, so 2 and 3 need at least 6 values. Otherwise the
                    // record is skipped without reading its values.
                    if (primary408 + sizeCodeEncoding2_408 + 1 > sizeCodeEncoding3_408) {
                        break;
                    }
                    // Flag 4 is forced off for this record; only flag 1 comes from the header.
                    final long[] raw408 = this.context.getTableLayout().readValues(sizeCodeEncoding3_408, false, this.context.getLineLayout().getBuffer().isFlag1());
                    final CloneableContent arc408 = this.context.getSpanLayout().createArcPath(raw408, primary408, sizeCodeEncoding2_408, v408, fontWord408);
                    this.context.getFrameLayout().getFillEngine().addObject(arc408);
                    break;
                }
                case 16409: {
                    final int encodingWord409 = this.context.getLineLayout().getBuffer().highByte();
                    final int primary409 = this.context.getMeasurer().readInt();
                    final long[] raw409 = this.context.getTableLayout().readValues(primary409, this.context.getLineLayout().getBuffer().isFlag4(), this.context.getLineLayout().getBuffer().isFlag1());
                    // Only the header's high byte and the values go to createBezierPath; no paint
                    // is read.
                    final CloneableContent poly409 = this.context.getSpanLayout().createBezierPath(raw409, encodingWord409);
                    this.context.getFrameLayout().getFillEngine().addObject(poly409);
                    break;
                }
                case 16410: {
                    final int primary410 = this.context.getLineLayout().getBuffer().highByte();
                    // The header's high byte indexes the page layout's sources; an unknown index
                    // skips the rest of the record.
                    final LazyFontSource font410 = this.lookupEntry(primary410);
                    if (font410 == null) {
                        break;
                    }
                    // One int is read and dropped before the unsigned byte and the source
                    // rectangle.
                    this.context.getMeasurer().readInt();
                    final int primary2_410 = this.context.getMeasurer().readUnsignedByte();
                    final Rect2 bounds410 = this.context.getMeasurer().readRectangle();
                    final Rect2 area410 = this.readCurrentVertex();
                    // The unsigned byte, source rectangle and one target vertex are combined with
                    // the font source into an image record.
                    final GraphicsState6 record410 = this.context.getSpanLayout().buildImageRecord(font410, bounds410, primary2_410, area410);
                    this.context.getFrameLayout().getFillEngine().addObject(record410);
                    break;
                }
                case 16411: {
                    final int primary411 = this.context.getLineLayout().getBuffer().highByte();
                    final LazyFontSource font411 = this.lookupEntry(primary411);
                    if (font411 == null) {
                        break;
                    }
                    this.context.getMeasurer().readInt();
                    final int primary2_411 = this.context.getMeasurer().readUnsignedByte();
                    final Rect2 bounds411 = this.context.getMeasurer().readRectangle();
                    // Unlike 16410, the target is a value table read after a count rather than a
                    // single vertex.
                    final int sizeCodeEncoding2_411 = this.context.getMeasurer().readInt();
                    final long[] raw411 = this.context.getTableLayout().readValues(sizeCodeEncoding2_411, this.context.getLineLayout().getBuffer().isFlag4(), this.context.getLineLayout().getBuffer().isFlag1());
                    final GraphicsState6 record411 = this.context.getSpanLayout().buildPolygonRecord(font411, bounds411, primary2_411, raw411);
                    this.context.getFrameLayout().getFillEngine().addObject(record411);
                    break;
                }
                case 16412: {
                    this.paintCache.read();
                    final int primary412 = this.context.getMeasurer().readInt();
                    // The second int is the string length passed to readString; the first goes to
                    // drawString after the rectangle.
                    final int sizeCodeEncoding412 = this.context.getMeasurer().readInt();
                    final Rect2 bounds412 = this.context.getMeasurer().readRectangle();
                    final String run412 = this.context.getMeasurer().readString(sizeCodeEncoding412);
                    final int mode412 = this.context.getLineLayout().getBuffer().highByte();
                    final GraphicsState6 record412 = this.context.getSpanLayout().drawString(run412, bounds412, primary412, this.paintCache, mode412);
                    this.context.getFrameLayout().getFillEngine().addObject(record412);
                    break;
                }
                case 16421: {
                    final int primary421 = this.context.getMeasurer().readInt();
                    // The int read from the stream is the only operand; 16422 hands its int to
                    // releaseSlot the same way.
                    this.context.getFrameLayout().pushState(primary421);
                    break;
                }
                case 16422: {
                    final int primary422 = this.context.getMeasurer().readInt();
                    this.context.getFrameLayout().releaseSlot(primary422);
                    break;
                }
                case 16434: {
                    final Rect2 region434 = this.context.getMeasurer().readRectangle();
                    // The mode lives in bits 4 to 7 of the header.
                    final int modeWord434 = this.context.getLineLayout().getBuffer().extractBits(4, 7);
                    this.context.getFrameLayout().drawShape(region434, modeWord434);
                    break;
                }
                case 16423: {
                    // Both rectangles are read and dropped, so only the trailing int reaches
                    // pushClip, as in 16424.
                    this.context.getMeasurer().readRectangle();
                    this.context.getMeasurer().readRectangle();
                    final int primary2_423 = this.context.getMeasurer().readInt();
                    this.context.getFrameLayout().pushClip(primary2_423);
                    break;
                }
                case 16424: {
                    final int primary424 = this.context.getMeasurer().readInt();
                    this.context.getFrameLayout().pushClip(primary424);
                    break;
                }
                case 16425: {
                    final int primary425 = this.context.getMeasurer().readInt();
                    this.context.getFrameLayout().drawSlot(primary425);
                    break;
                }
                case 16426: {
                    final AffineTransform matrix426 = this.context.getMeasurer().readMatrix();
                    // 16426 passes 4 with the read matrix, 16427 passes 1 with null, and 16428 to
                    // 16431 pass getFillMode's 2 or 3.
                    this.context.getFrameLayout().getTransform().setTransform(matrix426, 4);
                    break;
                }
                case 16427: {
                    this.context.getFrameLayout().getTransform().setTransform(null, 1);
                    break;
                }
                case 16428: {
                    final AffineTransform matrix428 = this.context.getMeasurer().readMatrix();
                    final int baseWord428 = this.getFillMode();
                    this.context.getFrameLayout().getTransform().setTransform(matrix428, baseWord428);
                    break;
                }
                case 16429: {
                    final int baseWord429 = this.getFillMode();
                    final float v1_429 = this.context.getMeasurer().readFloat();
                    final float v2_429 = this.context.getMeasurer().readFloat();
                    // A new transform is given only the translation read above before being
                    // applied.
                    final AffineTransform transform429 = new AffineTransform();
                    transform429.translate(v1_429, v2_429);
                    this.context.getFrameLayout().getTransform().setTransform(transform429, baseWord429);
                    break;
                }
                case 16430: {
                    final int baseWord430 = this.getFillMode();
                    final float v1_430 = this.context.getMeasurer().readFloat();
                    final float v2_430 = this.context.getMeasurer().readFloat();
                    final AffineTransform transform430 = new AffineTransform();
                    transform430.applyScale(v1_430, v2_430);
                    this.context.getFrameLayout().getTransform().setTransform(transform430, baseWord430);
                    break;
                }
                case 16431: {
                    final int baseWord431 = this.getFillMode();
                    final float v431 = this.context.getMeasurer().readFloat();
                    final AffineTransform transform431 = new AffineTransform();
                    transform431.rotate(v431);
                    this.context.getFrameLayout().getTransform().setTransform(transform431, baseWord431);
                    break;
                }
                case 16432: {
                    // The header's high byte is converted with ModeCodes.fromCode before it
                    // reaches setTransformScale.
                    final int primary432 = ModeCodes.fromCode(this.context.getLineLayout().getBuffer().highByte());
                    final float v432 = this.context.getMeasurer().readFloat();
                    this.context.getFrameLayout().getTransform().setTransformScale(primary432, v432);
                    break;
                }
                case 16433: {
                    this.context.getFrameLayout().reset();
                    break;
                }
                case 16435: {
                    // Bits 8 to 15 and 4 to 7 of the header give the two arguments; no stream data
                    // is read.
                    final int colorWord435 = this.context.getLineLayout().getBuffer().extractBits(8, 15);
                    final int offsetValue435 = this.context.getLineLayout().getBuffer().extractBits(4, 7);
                    this.context.getFrameLayout().replayCommand(colorWord435, offsetValue435);
                    break;
                }
                case 16436: {
                    final int slotIndex436 = this.context.getLineLayout().getBuffer().extractBits(8, 15);
                    final int offsetValue436 = this.context.getLineLayout().getBuffer().extractBits(4, 7);
                    this.context.getFrameLayout().drawPathById(slotIndex436, offsetValue436);
                    break;
                }
                case 16437: {
                    // Java evaluates arguments left to right, so the first float read is the first
                    // one packed.
                    final long value437 = FloatBits.packFloats(this.context.getMeasurer().readFloat(), this.context.getMeasurer().readFloat());
                    this.context.getFrameLayout().mapPoint(value437);
                    break;
                }
                case 16438: {
                    final int slotIndex438 = this.context.getLineLayout().getBuffer().highByte();
                    // The header's high byte picks a length spec; without one, the record's
                    // operands are left unread.
                    final LengthSpec spec438 = this.context.getPageLayout().getSpec(slotIndex438);
                    if (spec438 == null) {
                        break;
                    }
                    // The spec is resolved against the context before the paint is read, and its
                    // font supplies the cmap used below.
                    final Layout text438 = spec438.resolve(this.context);
                    this.paintCache.read();
                    final int modeWord438 = this.context.getMeasurer().readInt();
                    final int primary2_438 = this.context.getMeasurer().readInt();
                    // A positive second int means a matrix follows the entries; otherwise a new
                    // AffineTransform is used.
                    final boolean useDirect438 = primary2_438 > 0;
                    final int charCount438 = this.context.getMeasurer().readInt();
                    String raw2_438;
                    // Bit 0 of the first int selects a plain string of charCount characters;
                    // otherwise charCount 16-bit values are each looked up in the resolved font's
                    // cmap table, and the left element of the found entry is turned into text.
                    if ((modeWord438 & 0x1) != 0x0) {
                        raw2_438 = this.context.getMeasurer().readString(charCount438);
                    }
                    else {
                        final int[] raw22_438 = this.context.getMeasurer().readShortArray(charCount438);
                        final StringBuilder sb438 = new StringBuilder();
                        for (final int item438 : raw22_438) {
                            Formatter.appendNonNull(sb438, Utf16.codePointToString(text438.getFont().getCmapTable().findByKey(item438).getLeft()));
                        }
                        raw2_438 = sb438.toString();
                    }
                    // After the text, readLongArrayPairs reads charCount entries that go to
                    // layoutString.
                    final long[] cc438 = this.context.getMeasurer().readLongArrayPairs(charCount438);
                    AffineTransform matrix2_438 = null;
                    if (useDirect438) {
                        matrix2_438 = this.context.getMeasurer().readMatrix();
                    }
                    else {
                        matrix2_438 = new AffineTransform();
                    }
                    // The text, resolved layout, entries, paint, first int and matrix all go to
                    // layoutString, and its result joins the fill engine.
                    final GraphicsState6 record438 = RecordPainter.layoutString(raw2_438, text438, cc438, this.paintCache, modeWord438, matrix2_438);
                    this.context.getFrameLayout().getFillEngine().addObject(record438);
                    break;
                }
                default: {
                    // Unknown types are reported with their type code through the sheet, and the
                    // loop carries on with the next record.
                    this.context.getSheet().onEventWithData(2, 3, "Record with '{0}' type is not supported.", this.context.getLineLayout().getType());
                    break;
                }
            }
            if (!handled) {
                break;
            }
            // Runs after every record that did not end the loop.
            this.context.getLineLayout().waitUntilDeadline();
        }
    }
    
    public final Rect2[] readVertices(final int count) throws Exception
    {
        // Vertices are requested by count from the stream, so a negative value is rejected before
        // an array is allocated.
        if (count < 0) {
            throw new IllegalArgumentException("Invalid vertex count.");
        }
        // The product is taken in long, so large counts cannot wrap; at 8 bytes per vertex, 10
        // vertices need 80 bytes before blockEnd. Before playRecords has set stream, no bound
        // check is made.
        if (this.stream != null && (long)count * 8L > this.blockEnd - this.stream.getPosition()) {
            throw new IllegalArgumentException("Vertex count exceeds record data.");
        }
        final Rect2[] out = new Rect2[count];
        for (int index = 0; index < count; ++index) {
            // Each vertex reads flag 1 of the current header, so all vertices of one record share
            // a format.
            out[index] = this.readVertex(this.context.getLineLayout().getBuffer().isFlag1());
        }
        return out;
    }
    
    /**
     * May return null; callers in playRecords then skip the record.
     */
    public final LazyFontSource lookupEntry(final int idx)
    {
        return this.context.getPageLayout().getSource(idx);
    }
    
    public final Rect2 readVertex(final boolean useWord) throws Exception
    {
        // Four signed 16-bit values, read in the order x0, y0, x2, y2, are passed straight to the
        // Rect2 constructor.
        if (useWord) {
            final short x0 = this.context.getMeasurer().readShort();
            final short y0 = this.context.getMeasurer().readShort();
            final short x2 = this.context.getMeasurer().readShort();
            final short y2 = this.context.getMeasurer().readShort();
            return new Rect2(x0, y0, x2, y2);
        }
        // Without the flag, the measurer reads the rectangle in its own format.
        return this.context.getMeasurer().readRectangle();
    }
}
