/*
 * Decodes graphics objects from a metafile record stream: clip regions, fonts, string formats,
 * images, paths, pens and brushes. All reads go through one FontDataReader built on the given
 * stream, and the image and path readers share that reader, so each method consumes bytes at the
 * current position and callers must call them in record order. Region records nest, with
 * readCommand and combine calling each other until a leaf region is reached. A pen reads its brush
 * right after the pen data, and several records carry a byte length that is used to reposition the
 * stream past them.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/** Reads regions, fonts, images, pens, brushes and paths from a metafile record stream. */
public final class ContentDecoder {

    public FontDataReader reader;
    public long startOffset;
    public ImageReader operatorReader;
    public LayoutEngine context;
    public PathReader pathReader;

    /**
     * startOffset is the stream length at construction time. It is the offset given to the image
     * reader by readLayout and by texture brushes, not the current read position.
     */
    public ContentDecoder(OutputPosition dataStream, LayoutEngine context) throws Exception {
        this.context = context;
        this.reader = new FontDataReader(dataStream);
        this.operatorReader = new ImageReader(reader, this.context);
        this.pathReader = new PathReader(reader, this.context);
        this.startOffset = dataStream.getLength();
    }

    /**
     * Reads two regions in order and combines the second with the first by mode 1 to 5; any other
     * mode returns the second region unchanged. The first region is disposed even when reading the
     * second one fails, and the exception then propagates.
     */
    public final ClipRegion combine(int combineMode) throws Exception {
        // The first region read is the operand; the second one is combined with it and returned.
        ClipRegion operand = readCommand();
        ClipRegion region;
        try {
            region = readCommand();
            switch (combineMode) {
                case 1:
                    region.intersect(operand);
                    break;
                case 2:
                    region.union(operand);
                    break;
                case 3:
                    region.xor(operand);
                    break;
                case 4:
                    region.subtract(operand);
                    break;
                case 5:
                    region.reverseDifference(operand);
                    break;
            }
        }
        finally {
            if (operand != null)
                operand.dispose();
        }
        return region;
    }

    /**
     * Type codes 1 to 5 are combine records, so nested regions are read recursively. Code
     * 268435459 and any unlisted code give a region built by the no-argument constructor.
     */
    public final ClipRegion readCommand() throws Exception {
        int type = reader.readInt();
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return combine(type);
            case 268435456:
                return new ClipRegion(reader.readFloatRect());
            case 268435457: {
                // Skips a leading int, then replays the path into a recorder. The recorded path
                // and the recorder are released in finally blocks after the region has been built
                // from them.
                reader.readInt();
                PathNode location = pathReader.readGlyphPaths();
                PathRecorder devicePath = new PathRecorder();
                try {
                    location.visitChildren(devicePath);
                    RecordingPath path = devicePath.toPath();
                    try {
                        return new ClipRegion(path);
                    }
                    finally {
                        if (path != null)
                            path.close();
                    }
                }
                finally {
                    devicePath.dispose();
                }
            }
            case 268435458:
                // This is a zero-sized rectangle region, which differs from the no-argument region
                // returned for code 268435459.
                return new ClipRegion(new Rect2(0.0f, 0.0f, 0.0f, 0.0f));
            case 268435459:
                return new ClipRegion();
        }
        return new ClipRegion();
    }

    /**
     * Skips two header ints and reads the region that follows.
     */
    public final ClipRegion readHeader() throws Exception {
        reader.readInt();
        reader.readInt();
        return readCommand();
    }

    /** Reads and creates a new font. */
    public final LengthSpec readFont() throws Exception {
        // The fields come in this order: an ignored int, em size, unit, style, an ignored int, the
        // name length in chars, then the name chars.
        reader.readInt();
        float emSize = reader.readFloat();
        int unit = reader.readInt();
        int style = reader.readInt();
        reader.readInt();
        int nameLength = reader.readInt();
        String name = String.valueOf(reader.readChars(nameLength));
        return new LengthSpec(emSize, unit, style, name, context);
    }

    public final StringFormat readSection() throws Exception {
        return StringFormat.read(reader);
    }

    /** Reads the image record located at the start offset of the stream. */
    public final LazyFontSource readLayout() throws Exception {
        return operatorReader.read(startOffset);
    }

    /** Reads and creates a new GraphicsPath. */
    public final PathNode readSubStream() throws Exception {
        return pathReader.readGlyphPaths();
    }

    /** Reads and creates a new Pen. */
    public final FlaggedRef readGraphicsState() throws Exception {
        reader.readInt();
        reader.readInt();
        int attributes = reader.readInt();
        int unit = reader.readInt();
        float penWidth = reader.readFloat();

        StrokeStyle strokeStyle = new StrokeStyle();
        // The width is converted from the record's unit through the layout options. The raw width
        // is kept as the ratio for any start or end cap set below.
        strokeStyle.setScale((float) context.getOptions().convert(penWidth, unit));

        // The pen transform is read only to keep the stream aligned and is not used.
        if ((attributes & 0x1) != 0)
            reader.readMatrix();

        // Flags 0x2 and 0x4 each carry one cap code, applied to the start and end cap through
        // LineCapSetter, which throws on unknown codes.
        if ((attributes & 0x2) != 0) {
            strokeStyle.getAttributes().setRatio(penWidth);
            LineCapSetter.applyLineCap(strokeStyle, reader.readInt(), true);
        }

        if ((attributes & 0x4) != 0) {
            strokeStyle.getAttributes().setRatio(penWidth);
            LineCapSetter.applyLineCap(strokeStyle, reader.readInt(), false);
        }

        if ((attributes & 0x8) != 0)
            strokeStyle.setPhase(reader.readInt());
        if ((attributes & 0x10) != 0)
            strokeStyle.setMiterLimit(reader.readFloat());
        if ((attributes & 0x20) != 0)
            strokeStyle.setDashStyle(reader.readInt());
        if ((attributes & 0x40) != 0)
            strokeStyle.setJoin(reader.readInt());
        if ((attributes & 0x80) != 0)
            strokeStyle.setWidth(reader.readFloat());
        if ((attributes & 0x100) != 0) {
            int dashCount = reader.readInt();
            strokeStyle.setActiveDashes(reader.readFloatArray(dashCount));
            if (strokeStyle.getActiveDashes() != null && strokeStyle.getActiveDashes().length == 1)
                strokeStyle.setDashStyle(0);
        }
        if ((attributes & 0x200) != 0)
            strokeStyle.setCap(reader.readInt());
        if ((attributes & 0x400) != 0) {
            int dashCount = reader.readInt();
            strokeStyle.setCustomDashes(reader.readFloatArray(dashCount));
        }

        // The flag passed to FlaggedRef becomes true when either cap record makes readLineStyle
        // return false.
        boolean containsData = false;
        if ((attributes & 0x800) != 0) {
            boolean noData = readLineStyle(strokeStyle.getAttributes().getPrimary());
            containsData |= !noData;
        }

        if ((attributes & 0x1000) != 0) {
            boolean noData = readLineStyle(strokeStyle.getAttributes().getSecondary());
            containsData |= !noData;
        }

        FlaggedRef pen = new FlaggedRef(strokeStyle, containsData);
        // The brush record follows the pen data directly, so it is read last.
        pen.getRef().setBrush(readMatrix());
        return pen;
    }

    /**
     * Reads and creates a brush: a solid color, a hatch, a texture, a path gradient or a linear gradient.
     */
    public final GraphicsObject readMatrix() throws Exception {
        // Skips one int, then dispatches on the brush type; unknown types throw
        // IllegalArgumentException.
        reader.readInt();
        int type = reader.readInt();
        switch (type) {
            case 0: {
                Color2 color = reader.readColor();
                ValueHolder4 brush = new ValueHolder4(color);
                return brush;
            }
            case 1: {
                int shaderGraph = reader.readInt();
                Color2 lowerBound = reader.readColor();
                Color2 upperBound = reader.readColor();
                GradientStop brush = new GradientStop(shaderGraph, lowerBound, upperBound);
                return brush;
            }
            case 3: {
                // For this record, the flags, wrap mode, center color, a long kept as the path
                // address and a count of surround colors come before the path.
                int shaderGraph = reader.readInt();
                int standardOps = reader.readInt();
                Color2 gradientColor = reader.readColor();
                long rootPathAddress = reader.readLong();
                int operandCount = reader.readInt();
                Color2[] position = readColors(operandCount);

                PathNode rootPath;
                if ((shaderGraph & 0x1) != 0) {
                    // The path is preceded by its size; reading continues right after it.
                    long chunk = reader.readInt();
                    long chunkOffset = reader.getStream().getPosition();
                    rootPath = pathReader.readGlyphPaths();
                    // Jumping to chunkOffset + chunk keeps the stream aligned whatever the path
                    // reader consumed. For example, a size of 40 read at position 100 resumes at
                    // 140.
                    reader.getStream().writeLong(chunkOffset + chunk);
                }
                else {
                    rootPath = pathReader.readLongArray();
                }
                Graphic brush = new Graphic(rootPath, rootPathAddress);
                brush.setOperands(position);
                brush.setResult(gradientColor);
                readArrays(shaderGraph, brush);

                // Flag 0x40 adds an int and two floats that are read and discarded.
                if ((shaderGraph & 0x40) != 0) {
                    reader.readInt();
                    reader.readFloat();
                    reader.readFloat();
                }
                brush.setWrapMode(standardOps);
                // An invalid brush yields null rather than an exception, so callers must accept a
                // null brush.
                if (brush.isValid())
                    return brush;
                else
                    return null;
            }
            case 4: {
                int shaderGraph = reader.readInt();
                int standardOps = reader.readInt();
                // This record holds bounds, two colors and two ignored ints. Flag 0x80 makes the
                // brush go through BrushRenderer.rasterizeBrush instead of being returned as is.
                Rect2 rect = reader.readFloatRect();
                Color2 lowerBound = reader.readColor();
                Color2 upperBound = reader.readColor();
                reader.readInt();
                reader.readInt();
                RectangleElement brush = new RectangleElement(rect, lowerBound, upperBound);
                readArrays(shaderGraph, brush);
                brush.setWrapMode(standardOps);
                if ((shaderGraph & 0x80) != 0)
                    return BrushRenderer.rasterizeBrush(brush);
                else
                    return brush;
            }
            case 2: {
                int metadata2 = reader.readInt();
                AffineTransform brushStyles = null;
                // Bit 2 of the first int says whether a transform follows the flags. The image
                // itself is read from startOffset, not from the current position.
                boolean brushMatrixFlag = (metadata2 & 2) != 0;
                long textureStart = startOffset;
                int shaderGraph = reader.readInt();
                if (brushMatrixFlag)
                    brushStyles = reader.readMatrix();
                LazyFontSource commandLayout = operatorReader.read(textureStart);
                IndexedNode mask = new ByteBlob(commandLayout.getData(), shaderGraph);
                mask.setStyles(brushStyles);
                return mask;
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Reads one length-prefixed cap record and returns true only when a custom cap was decoded.
     * Code 1 means no custom cap and returns false; any code other than 0 or 1 throws. After
     * either valid case the stream moves to the record start plus its declared length, so fields
     * not read here do not shift later records.
     */
    public final boolean readLineStyle(LineEnd lineCap) throws Exception {
        long dataRecordLength = reader.readInt();
        long startDataRecordOffset = reader.getStream().getPosition();
        reader.readInt();

        boolean containsData = false;
        int IsCustomLineCap = reader.readInt();
        switch (IsCustomLineCap) {
            case 1: {
                // There is no custom line cap.
                break;
            }
            case 0: {
                int CustomLineCapFlags = reader.readInt();
                reader.readInt();
                float BaseInset = reader.readFloat();
                int StartCap = reader.readInt();
                int EndCap = reader.readInt();
                int Join = reader.readInt();
                float MiterLimit = reader.readFloat();
                float WidthScale = reader.readFloat();
                reader.readLong();
                reader.readLong();

                PathNode fillMetadata = null;
                PathNode outlineMetadata;
                PathNode capData;

                // Flag 0x1 marks a fill path and flag 0x2 an outline path, each preceded by an
                // ignored int.
                if ((CustomLineCapFlags & 0x1) != 0) {
                    reader.readInt();
                    capData = pathReader.readGlyphPaths();
                }
                else
                    capData = null;

                if ((CustomLineCapFlags & 0x2) != 0) {
                    reader.readInt();
                    outlineMetadata = pathReader.readGlyphPaths();
                }
                else
                    outlineMetadata = null;

                // When both paths are present the outline is used.
                if (outlineMetadata == null || capData == null)
                    fillMetadata = capData;

                // A fill path alone gives a filled style on the fill path. An outline alone, or
                // both paths, gives an unfilled style on the outline path. Neither gives an
                // unfilled style with a null path.
                boolean isFilled = fillMetadata != null;
                LineStyle capStyle = new LineStyle(isFilled ? fillMetadata : outlineMetadata, isFilled);
                capStyle.setThickness(BaseInset);
                capStyle.setScale(WidthScale);
                capStyle.setStartCap(StartCap);
                capStyle.setEndCap(EndCap);
                capStyle.setLineJoin(Join);
                capStyle.setMiterLimit(MiterLimit);
                lineCap.setStyle(capStyle);
                containsData = true;
                break;
            }
            default:
                throw new IllegalStateException("Unexpected line cap type.");
        }
        reader.getStream().writeLong(startDataRecordOffset + dataRecordLength);
        return containsData;
    }

    /**
     * Flag 0x2 reads a transform. Flag 0x4 reads blend colors and takes precedence over 0x8 and
     * 0x10, which read preset factors instead.
     */
    public final void readArrays(int phases, FloatBlockHolder data3DShader) throws Exception {
        if ((phases & 0x2) != 0) {
            AffineTransform localPenTransform = reader.readMatrix();
            data3DShader.setTransform(localPenTransform);
        }
        if ((phases & 0x4) != 0) {
            int segmentCount = reader.readInt();
            // Positions come first, then the same number of colors, paired index by index into
            // Stop objects.
            float[] weights = readFloatValues(segmentCount);
            Color2[] colors = readColors(segmentCount);
            Stop[] blendFactors = new Stop[segmentCount];
            for (int i = 0; i < segmentCount; i++) {
                blendFactors[i] = new Stop();
                blendFactors[i].setWeight(weights[i]);
                blendFactors[i].setType(colors[i]);
            }
            data3DShader.setChildren(blendFactors);
        }
        else if ((phases & 0x8) != 0 || (phases & 0x10) != 0) {
            int presetCount = reader.readInt();
            // The first array read is stored as secondary and the second as primary; swapping
            // these lines would swap the two factor sets.
            float[] secondary = readFloatValues(presetCount);
            float[] primary = readFloatValues(presetCount);
            data3DShader.setPrimary(primary);
            data3DShader.setSecondary(secondary);
        }
    }

    /** Reads count colors; storage grows only as the values are actually read. */
    private Color2[] readColors(int count) throws Exception {
        // A negative count throws, and a count of 0 returns an empty array without reading.
        if (count < 0)
            throw new IllegalStateException("Negative element count.");
        List<Color2> colors = new ArrayList<Color2>();
        for (int i = 0; i < count; i++)
            colors.add(reader.readColor());
        return colors.toArray(new Color2[0]);
    }

    /** Reads count floats; storage grows only as the values are actually read. */
    private float[] readFloatValues(int count) throws Exception {
        if (count < 0)
            throw new IllegalStateException("Negative element count.");
        List<Float> values = new ArrayList<Float>();
        for (int i = 0; i < count; i++)
            values.add(reader.readFloat());
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = values.get(i);
        return result;
    }
}
