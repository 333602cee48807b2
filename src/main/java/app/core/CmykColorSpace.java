/*
 * Supplies the DeviceCMYK colour space for PDF content: four components, fill operator k, stroke
 * operator K, and colours written as four numbers.
 */
package app.core;

public final class CmykColorSpace extends ColorType {
    @Override
    public final String formatColor(Color2 color) {
        byte[] cmyk = ColorBlender.rgbToCmyk((byte) color.red(), (byte) color.green(), (byte) color.blue());
        // Each CMYK byte is read unsigned and scaled to 0..1, so 255 gives 1 and 128 gives about
        // 0.502.
        return Text2.format("{0} {1} {2} {3}", PdfWriter.formatFloat((cmyk[0] & 255) / 255.0f), PdfWriter.formatFloat((cmyk[1] & 255) / 255.0f), PdfWriter.formatFloat((cmyk[2] & 255) / 255.0f), PdfWriter.formatFloat((cmyk[3] & 255) / 255.0f));
    }

    @Override
    public final int getComponentCount() {
        return 4;
    }

    @Override
    public final String getColorSpaceName() {
        return "/DeviceCMYK";
    }

    @Override
    public final String getFillOperator() {
        return "k";
    }

    @Override
    public final String getStrokeOperator() {
        return "K";
    }
}
