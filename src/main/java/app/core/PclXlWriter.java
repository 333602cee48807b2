/*
 * Turns a document visitor traversal into a PCL XL byte stream. The constructor writes the job
 * prologue at once. All bytes go through byteWriter, while objectWriter (paths) and pageWriter
 * (text) share lowLevelWriter and so write into the same stream. Pages are bracketed by enterPage
 * and exitPage. Text, paths and graphics states are wrapped in begin-group (97) and end-group (96)
 * bytes whose conditions mirror each other so that they pair up. writeReset closes the job with
 * the same escape sequence used in the prologue.
 */
package app.core;

import java.util.Objects;

/**
 * Writes PCL XL documents.
 */
public final class PclXlWriter extends DocumentVisitor2 {

    public PdfContext lowLevelWriter;
    public CurveWriter objectWriter;
    public GlyphStreamWriter pageWriter;
    public BulletFont options;
    public TextBodyProps2 byteWriter;

    public PclXlWriter(OutputPosition output, BulletFont options) throws Exception {
        this.options = options;

        // Throws NullPointerException with message "stream" before any writer exists. The options
        // are not checked here.
        Objects.requireNonNull(output, "stream");

        // 新建自定义 TextBodyProps2 写入器
        byteWriter = new TextBodyProps2(output);

        // byteWriter must exist first because PdfContext wraps it. objectWriter and pageWriter
        // both take the same context.
        lowLevelWriter = new PdfContext(byteWriter, options);
        objectWriter = new CurveWriter(lowLevelWriter);
        pageWriter = new GlyphStreamWriter(lowLevelWriter);

        // 写入 PCL 文件头
        byteWriter.writeByte((byte)0x1B);
        byteWriter.writeString("%-12345X"); // PCL 转义序列

        // PJL 指令，切换到 PCL-XL 语言
        byteWriter.writeString("@PJL ENTER LANGUAGE = PCLXL");
        byteWriter.writeByte((byte)13);
        byteWriter.writeByte((byte)10);

        // 写 PCLXL 头部
        byteWriter.writeHeader();

        // Each setting is written as a tagged value, then its attribute id, and a later
        // writeRawByte emits the operator that consumes the pending attributes.
        byteWriter.writeByteTagged((byte)0);
        byteWriter.writeAttribute((byte)134);

        byteWriter.writeRectangle((short)600, (short)600);
        byteWriter.writeAttribute((byte)0x89);

        byteWriter.writeByteTagged((byte)2);
        byteWriter.writeAttribute((byte)0x8f);

        byteWriter.writeRawByte((byte)0x41);
    }

    /**
     * 写入页头信息。
     */
    @Override
    public void enterPage(Length page) throws Exception {
        byteWriter.writeByteTagged((byte)0);
        byteWriter.writeAttribute((byte)-120);

        byteWriter.writeByteTagged((byte)1);
        byteWriter.writeAttribute((byte)-126);
        byteWriter.writeRawByte((byte)72);

        byteWriter.writeByteTagged(page.isPinned() ? (byte)1 : (byte)0);
        byteWriter.writeAttribute((byte)40);

        // 查找纸张尺寸
        int paper = PaperSizes.findPaperSize(
                ShortConverter.roundToInt(Float.intBitsToFloat((int)page.getPacked())),
                ShortConverter.roundToInt(FloatBits.unpackHighFloat(page.getPacked())),
                page.isPinned());

        // When the lookup returns 19, explicit dimensions are written, each divided by 72/25.4
        // (595.28 becomes about 210.0). Any other result is written as a single tagged byte.
        if (paper == 19) {
            byteWriter.writePointPair(
                    (float)(Float.intBitsToFloat((int)page.getPacked()) / 2.834645669291339),
                    (float)(FloatBits.unpackHighFloat(page.getPacked()) / 2.834645669291339));
            byteWriter.writeAttribute((byte)47);
            byteWriter.writeByteTagged((byte)1);
            byteWriter.writeAttribute((byte)48);
        } else {
            byteWriter.writeByteTagged((byte)paper);
            byteWriter.writeAttribute((byte)37);
        }

        byteWriter.writeByteTagged((byte)0);
        byteWriter.writeAttribute((byte)52);
        // getUnit is cast to byte, so only its low 8 bits reach the stream.
        byteWriter.writeByteTagged((byte)page.getUnit());
        byteWriter.writeAttribute((byte)38);

        byteWriter.writeRawByte((byte)67);
        byteWriter.writeRectangle((short)0, (short)0);

        byteWriter.writeAttribute((byte)42);
        byteWriter.writeRawByte((byte)117);

        byteWriter.writePointPair(8.333333f, 8.333333f);
        byteWriter.writeAttribute((byte)43);
        byteWriter.writeRawByte((byte)119);
    }

    /**
     * 写入页尾信息。
     */
    @Override
    public void exitPage(Length pageElement) throws Exception {
        byteWriter.writeShortTagged((short)1);
        byteWriter.writeAttribute((byte)49);
        byteWriter.writeRawByte((byte)68);
        byteWriter.writeRawByte((byte)73);
    }

    /**
     * 写入组开始标记。
     */
    public void writeBeginGroup(Shaped group, boolean isClip) throws Exception {
        // Non-clip groups are skipped when the shape has no data. Clip groups always open, which
        // matches writeEndGroup always closing when endClip is true.
        if (!isClip && !FontChecks.hasAnyData(group))
            return;

        byteWriter.writeRawByte((byte)97);

        if (FontChecks.hasDataLength(group)) {
            writeClip(group.getFill());
        }
    }

    /**
     * 写入裁剪区域。
     */
    public void writeClip(PathNode clipPath) throws Exception {
        // The clip path's children are drawn by objectWriter between two 0x85 bytes. The tagged
        // value, attribute and operator follow the second set of geometry.
        byteWriter.writeRawByte((byte)0x85);
        clipPath.visitChildren(objectWriter);

        byteWriter.writeByteTagged((byte)0);
        byteWriter.writeAttribute((byte)83);
        byteWriter.writeRawByte((byte)98);

        byteWriter.writeRawByte((byte)0x85);
    }

    /**
     * 写入图像内容。
     */
    @Override
    public void visitDataNode(DataNode image) throws Exception {
        long pos = image.getStart();

        // The image's start position is written as a long-sized value before the XObject bytes.
        byteWriter.writeLongSized(pos);
        byteWriter.writeAttribute((byte)76);
        byteWriter.writeRawByte((byte)107);

        EncodedEntry data = lowLevelWriter.getAnnotationWriter().getXObject(image);
        // writeOnce must precede writeEnd so that the image data comes before its terminator.
        data.writeOnce(byteWriter);
        data.writeEnd(byteWriter);
    }

    /**
     * 写入曲线数据。
     */
    @Override
    public void visitCubicBezier(CubicBezier data) throws Exception {
        objectWriter.visitCubicBezier(data);
    }

    /**
     * 写入路径对象。
     */
    @Override
    public void visitSubpath(Subpath path) throws Exception {
        objectWriter.visitSubpath(path);
    }

    /**
     * 写入形状。
     */
    @Override
    public void exitPath2(Path2 shape) throws Exception {
        objectWriter.exitPath2(shape);
    }

    @Override
    public void enterPath2(Path2 state) throws Exception {
        objectWriter.enterPath2(state);
    }

    /**
     * 写入文本内容。
     */
    @Override
    public void visitTextItem(TextItem text) throws Exception {
        writeBeginGroup(text, false);

        AffineTransform matrix = text.getTransform();
        // A matrix is written only when it is present, not identity and invertible (determinant
        // not near zero). The fourth element is written negated.
        if (matrix != null && !matrix.isIdentity() && !MathUtil.isZero(matrix.determinant())) {
            float[] m = matrix.getElements();
            byteWriter.writePointPair(m[0], m[1]);
            byteWriter.writeAttribute((byte)-92);
            byteWriter.writeRawByte((byte)101);
            byteWriter.writePointPair(m[2], 0.0f);
            byteWriter.writeAttribute((byte)-91);
            byteWriter.writeRawByte((byte)102);
            byteWriter.writeFloatTagged(-m[3]);
            byteWriter.writeAttribute((byte)-95);
            byteWriter.writeRawByte((byte)100);
        }

        pageWriter.showText(text);
        // Passes the same object and flag as the writeBeginGroup call above, so an end byte
        // appears exactly when a begin byte did.
        writeEndGroup(text, false);
    }

    /**
     * 写入填充路径。
     */
    @Override
    public void exitPathNode(PathNode path) throws Exception {
        // endClip is true, so 96 is always written, matching the unconditional begin in
        // enterPathNode.
        byteWriter.writeRawByte((byte)0x86);
        writeEndGroup(path, true);
    }

    /**
     * 写入填充路径及其绘制样式。
     */
    @Override
    public void enterPathNode(PathNode path) throws Exception {
        writeBeginGroup(path, true);

        byteWriter.writeByteTagged((byte)2);
        byteWriter.writeAttribute((byte)3);
        byteWriter.writeRawByte((byte)106);

        if (FontChecks.hasDataLength(path)) {
            writeClip(path.getFill());
        }

        // The style is applied before the shape.
        lowLevelWriter.getPageWriter().applyStyle(path.getStyle());
        lowLevelWriter.getPageWriter().applyShape(path.getShape());
    }

    /**
     * 写入组结束标记。
     */
    public void writeEndGroup(Shaped path, boolean endClip) throws Exception {
        // This mirrors writeBeginGroup: with the same shape and flag, 96 is written exactly when
        // 97 was.
        if (endClip || FontChecks.hasAnyData(path)) {
            byteWriter.writeRawByte((byte)96);
        }
    }

    /**
     * 写入组结束标记。
     */
    @Override
    public void exitGraphicsState(GraphicsState6 rect) throws Exception {
        writeEndGroup(rect, false);
    }

    public void writeReset() throws Exception {
        byteWriter.writeRawByte((byte)66);
        byteWriter.writeByte((byte)27);
        byteWriter.writeString("%-12345X");
    }

    public void writeFontRef(CloneableContent font) throws Exception {
        // Renders the content and feeds the result back into this visitor, so its output passes
        // through the same callbacks as ordinary page content.
        TransformRasterizer.render(font, options).accept(this);
    }

    /**
     * 写入组开始标记。
     */
    @Override
    public void enterGraphicsState(GraphicsState6 rect) throws Exception {
        writeBeginGroup(rect, false);
    }
}
