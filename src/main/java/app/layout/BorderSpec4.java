/*
 * A border written as space-separated width, style and colour words, parsed into a style code, a
 * width in centimetres and a colour, then built into a BorderSpec2 with an optional distance.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;
import app.core.Text2;

public final class BorderSpec4
{

    public BorderSpec4()
    {
        style = 0;
        width = 0.0D;
        color = Color2.BLACK;
    }

    public final int getStyle()
    {
        return style;
    }

    public final double getWidth()
    {
        return width;
    }

    public final Color2 getColor()
    {
        return color;
    }

    public static BorderSpec2 createDefault(BorderSpec4 descriptor)
    {
        return buildBorder(descriptor, 0.0D, false);
    }

    /**
     * A null descriptor leaves the new border's own style, colour and width. Unless flag is set,
     * distance goes from centimetres to points, capped at 31 and rounded: 0.5 cm gives 14, 2 cm
     * gives 31.
     */
    public static BorderSpec2 buildBorder(BorderSpec4 descriptor, double distance, boolean flag)
    {
        BorderSpec2 border = new BorderSpec2();
        if(descriptor != null)
        {
            border.setStyle(descriptor.style);
            border.setKind(descriptor.color);
            int units = BorderMerger.computeCharWidth(border, descriptor.width);
            border.setRawWidth(units);
        }
        if(!flag)
        {
            // Centimetres to points, capped at 31
            double points = distance * 28.34645669291339D;
            int maxVal = 31;
            int unitDist = MathUtil.roundToInt(points > (double)maxVal ? (double)maxVal : points);
            border.setRawDistance(unitDist);
        }
        if(border.equalsAttributes(BorderSpec2.DEFAULT))
            border.markExplicit();
        return border;
    }

    /**
     * Fills the given descriptor or a new one. "none" sets style 0 and keeps width and colour.
     * Otherwise each word is a colour, a length, or else a style name taken only while style is 0,
     * so the first style word wins.
     */
    public static BorderSpec4 parseBorder(BorderSpec4 borderSpec, String value)
    {
        if(borderSpec == null)
            borderSpec = new BorderSpec4();
        if(!"none".equals(value))
        {
            String parts[] = Text2.splitOnChar(value, ' ');
            for(int i = 0; i < parts.length; i++)
            {
                String part = Text2.stripWhitespace(parts[i]);
                if(part.startsWith("#") || "transparent".equals(part))
                    borderSpec.color = BorderMerger.parseColor(part);
                else
                if(LengthUnits.isValidLength(part))
                    borderSpec.width = LengthUnits.toCentimeters(part);
                else
                if(borderSpec.style == 0)
                    borderSpec.style = ShapeNames.pageNumberCode(part);
            }

        } else
        {
            borderSpec.style = 0;
        }
        return borderSpec;
    }

    public double width;
    public int style;
    public Color2 color;
}
