/*
 * Supplies PDF device-RGB settings: three components, the lowercase rg fill operator, the
 * uppercase RG stroke operator and the /DeviceRGB name. Colour values are formatted by PdfWriter.
 */
package app.core;

public final class RgbColorSpace extends ColorType
{
    @Override
    public final String formatColor(final Color2 color) {
        return PdfWriter.formatColor(color);
    }

    @Override
    public final String getFillOperator() { return "rg"; }

    @Override
    public final String getStrokeOperator() { return "RG"; }

    @Override
    public final int getComponentCount() { return 3; }

    @Override
    public final String getColorSpaceName() { return "/DeviceRGB"; }
}
