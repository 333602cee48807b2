/*
 * Gathers the attributes of a VML v:imagedata element as strings, set one at a time by setProperty
 * from integer keys, and emits them through the given AttributeWriter in writeImageData. The
 * ConversionContext supplies the attribute names used for the id and the source. Together with the
 * owning drawing element, it also decides whether o:title is written. The element appears only
 * when image bytes, a source, an emboss colour or a recolour target is set.
 */
package app.layout;

import app.core.Color2;
import app.core.Text2;

public final class VmlImageData
{
    public String id = null;

    public String title = null;

    public String source = null;

    /**
     * Raw image bytes. When present, the source may also be written under the context's label
     * attribute name.
     */
    public byte[] imageData;

    public String cropTop = null;

    public String cropBottom = null;

    public String cropLeft = null;

    public String cropRight = null;

    public String chromaKey = null;

    public String gain = null;

    public String blackLevel = null;

    public String gamma = null;

    public String embossColor = null;

    public String grayScale = null;

    public String biLevel = null;

    public String recolorTarget = null;

    public AttributeWriter writer;

    /**
     * Supplies the attribute names for id and source, and a done flag that is checked when
     * deciding on the title.
     */
    public ConversionContext relations;

    public DrawingElement owner;

    public VmlImageData(DrawingElement element, AttributeWriter writer, ConversionContext relations)
    {
        this.writer = writer;
        this.owner  = element;
        this.relations = relations;
    }

    public final byte[] getImageData()
    {
        return this.imageData;
    }

    public final void setSource(String str)
    {
        this.source = str;
    }

    public final void setId(String str)
    {
        this.id = str;
    }

    public final String getSource()
    {
        return this.source;
    }

    public final String getId()
    {
        return this.id;
    }

    public final void writeImageData()
        throws Exception
    {
        // Crop, gain and the other settings alone never cause the element to be written; at least
        // one of these four fields must be set.
        if (this.imageData != null || this.source != null || this.embossColor != null || this.recolorTarget != null)
        {
            this.writer.writeLabeled("v:imagedata");
            AttributeWriter writer = this.writer;
            // The id is written under whatever attribute name the context reports as its source
            // name.
            String attr = this.relations.getSource();
            String value = this.id;
            writer.writeNonEmptyAttribute(attr, value);
            // The source is added only when image bytes are present and it differs from the id.
            // The comparison is null-safe.
            if (this.imageData != null && !Text2.equalsNullSafe(this.source, value))
            {
                attr = this.relations.getLabel();
                value = this.source;
                writer.writeNonEmptyAttribute(attr, value);
            }

            value = this.title;
            boolean writeTitle = true;
            // The title is skipped only when all of these hold: the owner is a DrawingShape, no
            // title is set, the context is not done, the shape has a text body, the shape's state
            // is 0x4b, and that body is convertible.
            if (this.owner instanceof DrawingShape && value == null && !this.relations.isDone())
            {
                DrawingShape shape = (DrawingShape)this.owner;
                PictureHolder picture = shape.getTextBody();
                if (picture != null)
                {
                    if (shape.getState() == 0x4b && picture.isConvertible())
                    {
                        writeTitle = false;
                    }
                }
            }

            if (writeTitle)
            {
                writer.writeAttribute("o:title", this.title);
            }

            // The remaining attributes are written only when non-empty, in this fixed order,
            // whatever order setProperty was called in.
            writer.writeNonEmptyAttribute("croptop", this.cropTop);
            writer.writeNonEmptyAttribute("cropbottom", this.cropBottom);
            writer.writeNonEmptyAttribute("cropleft", this.cropLeft);
            writer.writeNonEmptyAttribute("cropright", this.cropRight);
            writer.writeNonEmptyAttribute("chromakey", this.chromaKey);
            writer.writeNonEmptyAttribute("gain", this.gain);
            writer.writeNonEmptyAttribute("blacklevel", this.blackLevel);
            writer.writeNonEmptyAttribute("gamma", this.gamma);
            writer.writeNonEmptyAttribute("grayscale", this.grayScale);
            writer.writeNonEmptyAttribute("bilevel", this.biLevel);
            writer.writeNonEmptyAttribute("embosscolor", this.embossColor);
            writer.writeNonEmptyAttribute("recolortarget", this.recolorTarget);
            writer.endElement();
        }
    }

    /**
     * Unknown keys are ignored. A value of the wrong type for its key fails with
     * ClassCastException at the cast.
     */
    public final void setProperty(int key, Object object)
    {
        switch (key)
        {
        case 4102:
            this.imageData = (byte[])object;
            return;

        case 4103:
            this.title = (String)object;
            return;

        case 4104:
            this.source = (String)object;
            return;

        case 256:
            this.cropTop = CssUtil.formatIntObject(object);
            return;

        case 257:
            this.cropBottom = CssUtil.formatIntObject(object);
            return;

        case 258:
            this.cropLeft = CssUtil.formatIntObject(object);
            return;

        case 259:
            this.cropRight = CssUtil.formatIntObject(object);
            return;

        case 263:
            this.chromaKey = ColorFormat.toWordmlString((Color2)object);
            return;

        case 264:
            this.gain = CssUtil.formatIntObject(object);
            return;

        case 265:
            this.blackLevel = CssUtil.formatIntObject(object);
            return;

        case 266:
            this.gamma = CssUtil.formatIntObject(object);
            return;

        case 268:
            this.embossColor = ColorFormat.toWordmlString((Color2)object);
            return;

        // Both flags are formatted with false passed as the default to formatOptionalBoolean.
        case 317:
            this.grayScale = CssUtil.formatOptionalBoolean(object, false);
            return;

        case 318:
            this.biLevel = CssUtil.formatOptionalBoolean(object, false);
            return;

        case 282:
            // The packed integer becomes a Color2 that is rebuilt from only its red, green and
            // blue. Any other part of the integer is not carried into the output, and a null value
            // fails at intValue.
            Color2 color = new Color2(((Integer)object).intValue());
            this.recolorTarget = ColorFormat.toWordmlString(new Color2(color.red(), color.green(), color.blue()));
            return;

        default:
            return;
        }
    }
}
