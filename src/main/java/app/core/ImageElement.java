/*
 * Emits an SVG image element for raw image bytes, either as a saved file URL or as an inline
 * base64 data URI. The format and dimensions are read from the bytes once, in the constructor. The
 * writeImage method then uses them for the extension or MIME type and for the width and height
 * attributes.
 */
package app.core;

public final class ImageElement extends ContextHolder
{
    public String name;
    public byte[] data;
    public int imageType;
    public LayoutRect imageInfo;

    public ImageElement(String name, byte[] data, SvgGraphics target) throws Exception
    {
        super(target);
        this.name = name;
        this.data = data;
        imageType = ImageFormats.detectFormat(data);
        imageInfo = ImageFormats.readInfo(data);
    }

    public final String getName()
    {
        return name;
    }

    public final void writeImage() throws Exception
    {
        String imageUrl;
        // With embedding off, the bytes are saved under the name plus the format's extension, and
        // the returned string becomes the href.
        if (!getContext().getOptions().isEmbedImages()) {
            String path = Text2.format("{0}.{1}", name, ContentTypes.getExtension(imageType));
            imageUrl = getContext().saveBytes(path, data, false);
        } else {
            imageUrl = Text2.format("data:{0};base64,{1}",
                    ContentTypes.getMimeType(imageType), ShortConverter.encodeBytes(data));
        }
        getDocument().writeLabeled("image");
        getDocument().writeAttribute("id", name);
        getDocument().writeAttribute("xlink:href", imageUrl);
        getDocument().writeAttribute("width", ColorFormatter2.formatFloat(imageInfo.getWidth(), false));
        getDocument().writeAttribute("height", ColorFormatter2.formatFloat(imageInfo.getHeight(), false));
        getDocument().endElement();
    }
}
