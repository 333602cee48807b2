/*
 * Renders drawing elements to encoded image text wrapped in a PositionedSource with the shape's
 * frame bounds and graphic state. render drives the process: groups go straight through
 * renderToPng. A single shape may be answered from the per-instance cache or from a linked path.
 * Otherwise its stored image bytes are passed unchanged to a ByteDecoder2, or it is rendered
 * afresh when its attributes, effects, format or size call for it. isSkippedAttribute and
 * needsRasterization decide which attributes count, and reportWarning routes problems to the
 * document's reporter.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.BitmapCreationException;
import app.core.ByteBuffer2;
import app.core.CacheUtil;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.LongPacker;
import app.core.MathUtil;
import app.core.PathUtils;
import app.core.Rect2;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.UnitConverter2;
import java.util.HashMap;
import java.util.Objects;

public final class ShapeImageRenderer 
{
	/**
	 * Returns true at the first counted attribute that needs drawing: a border with a style under
	 * 4106 to 4109, a true value under the listed boolean ids, a nonzero 4096, or any id the
	 * switch does not list. A zero 4096 falls into the break shared with 4155, 4102, 4104, 260,
	 * 261 and 446, which never force rendering by themselves.
	 */
	public static boolean needsRasterization(StyleDefaults options)
    {
        for (int n = 0; n < options.getCount(); n++)
        {
            int optionId = options.keyAt(n);
            if (ShapeImageRenderer.isSkippedAttribute(optionId)) 
                continue;
            
            Object optionValue = options.getValue(n);
            
            switch (optionId)
            {
                case 4106:
                case 4107:
                case 4108:
                case 4109:
                	if (((BorderSpec2)optionValue).hasStyle()) return true;  
                	break;
                case 508:
                case 443:
                case 441:
                case 442:
                case 317:
                case 318:
                	if ((Boolean)optionValue) return true;   
                	break;
                case 4096:
                	if ((Integer)optionValue != 0) return true;
                case 4155:
                case 4102:
                case 4104:
                case 260:
                case 261:
                case 446:
                	break;
                default:
                	return true;
            }
        }
        return false;
    }

    /**
     * Renders geom into a buffer with SaveOptions built from the snapshot (count as DPI, weight as
     * scale) and decodes that buffer through the given decoder. Types that ImageFormats counts as
     * simple are rendered as 6. Type 5 switches to 6, with a warning, when a DrawingShape's text
     * body has transparency.
     */
    public final static String renderToPng(DrawingElement shape, ChartShape geom, int imageVersion, boolean isBase64, StateSnapshot options, ByteDecoder2 renderer) throws Exception
    {
        Objects.requireNonNull(options, "options");
        boolean isImageTypeSupported = ImageFormats.isSimpleType(imageVersion);
        if (isImageTypeSupported)
            imageVersion = 6;
        int convertTo = imageVersion;
        if (imageVersion == 5 && shape instanceof DrawingShape)
        {
            DrawingShape ashp = (DrawingShape)shape;
            boolean hasTransparentRange = ashp.getTextBody() != null ? ashp.getTextBody().hasTransparency() : false;
            if (hasTransparentRange)
            {
                ShapeImageRenderer.reportWarning(shape, 65536, "JPEG images with transparent areas are not supported. The image is converted to PNG.");
                convertTo = 6;
            }
        }
        SaveOptions renderingOptions = new SaveOptions(CharsetMapping.getAlt(convertTo));
        renderingOptions.setTrackChanges(convertTo == 5);
        renderingOptions.setDpi(options.count);
        renderingOptions.setScale(options.weight);
        renderingOptions.setFlagged(options.flagged);
        renderingOptions.setStart(0);
        renderingOptions.enabled2 = false;
        if (convertTo == 5)
        {
            // The smaller of the two floats packed in the frame value picks the quality: packed
            // values 200 and 300 give 200, which is under 256, so quality is 100; 300 and 400 give
            // 85.
            float value = Math.min(Float.intBitsToFloat((int)geom.getFrameTime()), FloatBits.unpackHighFloat(geom.getFrameTime()));
            renderingOptions.setQuality(value < 256.0f ? 100 : 85);
        }
        ByteBuffer2 stream = new ByteBuffer2();
        try
        {
            geom.writeTo(stream, renderingOptions);
            stream.getLength();
            // Only the written length is passed along with the backing buffer; the finally block
            // closes the stream whether writing or decoding fails.
            String string = renderer.decode(stream.getBuffer(), (int)stream.getLength(), CharsetMapping.getCode(renderingOptions.getFormatId()), isBase64);
            return string;
        }
        finally
        {
            stream.close();
        }
    }

    /**
     * Does nothing when the document returns no reporter; otherwise it sends one WarningInfo with
     * the given category and a fixed second value of 8.
     */
    public static void reportWarning(DrawingElement element, int category, String message)
    {
        ItemVisitor reporter = element.getDocument().getFontSettings();
        if (reporter == null) return;
        
        reporter.visitItem(new WarningInfo(category, 8, message));
    }

    /**
     * Ids for which this returns true are ignored by needsRasterization and by the cache key in
     * render; for example 100 and 128 are skipped, but 129 is not.
     */
    public static boolean isSkippedAttribute(int id)
    {
        return id >= 64 && id <= 127 || id == 128 || id == 267 || id == 319 || id == 509 || id == 827 || id == 828 || id == 829 || id == 830 || id == 772 || id >= 896 && id <= 914 || id >= 919 && id <= 922 || id >= 937 && id <= 945 || id >= 949 && id <= 959 || id == 4157 || id == 897 || id == 4097 || id == 4098 || id == 4099 || id == 4103 || id == 4112 || id == 4113 || id == 4114 || id == 4115 || id == 4116 || id == 4117 || id == 4118 || id == 4119 || id == 4120 || id == 4124 || id == 4129 || id == 4130 || id == 4131 || id == 4132 || id == 4154 || id == 4155 || id >= 4140 && id <= 4146;
    }

    /**
     * Maps a cache key built in render to the image text produced for it; only shapes without
     * effects get a key, and no code here removes entries.
     */
    public HashMap<String, String> cache = new HashMap<>();
    public ImageResource renderer;
    /**
     * Checked only before a linked image path is returned in render; the result cache is read and
     * written whatever its value.
     */
    public boolean skipCache;

    public ShapeImageRenderer(ImageResource system, boolean skipCache)
    {
        this.renderer = system;
        this.skipCache = skipCache;
    }

    public final PositionedSource render(DrawingElement element, StateSnapshot options) throws Exception
    {
        String result;
        try
        {
            // State -1 marks a group, which is rendered as a whole to type 6 with base64 output
            // and is not cached.
            if (element.getState() == (byte)-1)
            {
                GroupShape group = (GroupShape)element;
                ByteDecoder2 renderer = this.createRenderer((DrawingElement)group, options.enabled);
                ChartShape renderedShape = group.createRenderer();
                String image = ShapeImageRenderer.renderToPng(group, renderedShape, 6, true, options, renderer);
                PositionedSource extendedImage = new PositionedSource(image, renderedShape.getFrameBounds(), renderedShape.getGraphic());
                return extendedImage;
            }
            // Any other element is cast to DrawingShape, so an element of another class fails here
            // with ClassCastException.
            DrawingShape shape = (DrawingShape)element;
            ByteDecoder2 renderer = this.createRenderer((DrawingElement)shape, options.enabled);
            // When the shape has an image map, the image is made from a clone with an empty label
            // and a cleared text body wrapper.
            if (HtmlExporter2.hasImageMap(shape))
            {
            	shape = (DrawingShape) shape.cloneNode(false);
            	shape.setLabel("");
                if (shape.getTextBody() != null) shape.getTextBody().getWrapper().clear();
                
            }
            ChartShape geom = shape.createRenderer();
            GraphicsState6 format = geom.getGraphic();
            Rect2 shapeBounds = geom.getFrameBounds();
            // A zero width or height returns null before any key is built, so nothing is cached
            // for such a shape.
            if (MathUtil.isZero(shapeBounds.getWidth()) || MathUtil.isZero(shapeBounds.getHeight())) return null;
            String key = null;
            // The key lists each counted attribute in the order getAttributes holds them, then the
            // scaled, rounded size: a shape whose only counted attribute is 441 = true, 100 by 50
            // at weight 1.5, gives "441 W=150 H=75".
            if (!shape.hasEffects())
            {
                double scale = options.weight;
                StringBuilder buff = new StringBuilder();
                LayeredAttributes properties = shape.getAttributes();
                for (int i = 0; i < properties.getCount(); ++i)
                {
                    int id = properties.keyAt(i);
                    if (ShapeImageRenderer.isSkippedAttribute(id)) continue;
                    Object value = properties.getValue(i);
                    switch (id)
                    {
                        case 4106:
                        case 4107:
                        case 4108:
                        case 4109:
                        {
                            BorderSpec2 border = (BorderSpec2)value;
                            // Unstyled borders, false flags and a zero 4096 add nothing, so these
                            // shapes share a key with shapes that lack those attributes.
                            if (!border.hasStyle()) continue;
                            buff.append(id);
                            Formatter.appendNonNull(buff, "={");
                            Formatter.appendObject(buff, border.getKind());
                            buff.append(border.getWidth());
                            Formatter.appendObject(buff, border.getStyle());
                            buff.append(border.getDistance());
                            buff.append(border.isDotted());
                            buff.append(border.isVisible());
                            Formatter.appendNonNull(buff, border.getColorName());
                            Formatter.appendNonNull(buff, border.getLabel());
                            Formatter.appendNonNull(buff, border.getStyleName());
                            Formatter.appendNonNull(buff, "} ");
                            break;
                        }
                        case 508:
                        case 443:
                        case 441:
                        case 442:
                        case 317:
                        case 318:
                        {
                            if (!((Boolean)value).booleanValue()) continue;
                            buff.append(id).append(' ');
                            break;
                        }
                        case 4096:
                        {
                            int intValue = (Integer)value;
                            if (intValue == 0) continue;
                            buff.append(id);
                            buff.append('=');
                            Formatter.appendObject(buff, intValue);
                            buff.append(' ');
                            break;
                        }
                        case 4102:
                        {
                            // the hash stands in for the value in the cache key
                            value = value.hashCode();
                        }
                        default:
                        {
                            buff.append(id);
                            buff.append('=');
                            Formatter.appendObject(buff, value);
                            buff.append(' ');
                        }
                    }
                }
                Formatter.appendNonNull(buff, "W=");
                buff.append(MathUtil.roundInt(shapeBounds.getWidth() * scale));
                Formatter.appendNonNull(buff, " H=");
                buff.append(MathUtil.roundInt(shapeBounds.getHeight() * scale));
                key = buff.toString();
                result = CacheUtil.tryGet(this.cache, key);
            } else
            {
                result = null;
            }
            // A cache hit is paired with this call's bounds and graphic state, not those of the
            // shape that filled the entry.
            if (result != null) return new PositionedSource(result, shapeBounds, format);  
            // For states 75, -2 and 201, with skipCache off and no effects, an image that has no
            // embedded bytes but an absolute or UNC extension path is returned as that path,
            // without rendering or caching.
            if ((shape.getState() == 75 || shape.getState() == -2 || shape.getState() == 201) && !this.skipCache && !shape.hasEffects())
            {
            	if (!ArrayUtils.hasBytes(shape.getTextBody().getImageBytes()) && StringUtils.hasText(shape.getTextBody().getExtension()) && PathUtils.isAbsoluteOrUnc(shape.getTextBody().getExtension())) 
            		return new PositionedSource(shape.getTextBody().getExtension(), shapeBounds, format); 
            }
            EncodedPayload encodedPayload = new EncodedPayload();
            // When modified is set, the image must be redrawn through renderToPng; effects set it,
            // and so does any attribute that needsRasterization counts.
            encodedPayload.modified = shape.hasEffects();
            if (ShapeImageRenderer.needsRasterization(shape.getAttributes())) encodedPayload.modified = true;                     
            // Other states are always redrawn; when the iterator with code 18 yields exactly one
            // text-flowing member that has a text body, that member's byte count becomes the
            // version.
            if (shape.getState() != 75 && shape.getState() != -2 && shape.getState() != 201)
            {
                encodedPayload.modified = true;
                NodeCollection groupMembers = shape.createIterator(18, true);
                if (groupMembers.getCount() == 1)
                {
                	DrawingShape groupShape = (DrawingShape)groupMembers.getNodeAt(0);
                	if (groupShape.isTextFlowing() && groupShape.getTextBody() != null)
                		encodedPayload.version = groupShape.getTextBody().getByteCount(); 
                }
            } else
            {
                // Embedded bytes give the version by format detection. An extension path uses its
                // converted bytes when present and calls load() otherwise. With neither, the shape
                // is redrawn.
                if (ArrayUtils.hasBytes(shape.getTextBody().getImageBytes()))
                {
                    encodedPayload.version = ImageFormats.detectFormat(shape.getTextBody().getImageBytes());
                } else if (StringUtils.hasText(shape.getTextBody().getExtension()))
                {
                	encodedPayload.data = shape.getTextBody().getConvertedBytes();
                	if (ArrayUtils.hasBytes(encodedPayload.data))
                		encodedPayload.version = ImageFormats.detectFormat(encodedPayload.data);
                    else encodedPayload.load();
                } else
                {
                    encodedPayload.modified = true;
                }
                if (!encodedPayload.modified)
                {
                    // A simple-type image is redrawn as type 6 unless options.level is 2; any
                    // other type, when options.visible is set, is redrawn if the area ImageFormats
                    // reads differs from the size expected from the frame, weight and DPI.
                    if (ImageFormats.isSimpleType(encodedPayload.version))
                    {
                        if (options.level != 2) { encodedPayload.modified = true; encodedPayload.version = 6; }
                    } 
                    else if (options.visible)
                    {
                    	byte[] encodedImage = encodedPayload.data != null ? encodedPayload.data : shape.getTextBody().getImageBytes();
                        LayoutRect rasterSize = ImageFormats.readInfoAs(encodedImage, encodedPayload.version);
                        long expectedSize = UnitConverter2.scaledSizePair(geom.getFrameTime(), options.weight, options.count, options.count);
                        if (!LongPacker.isEqual(rasterSize.getArea(), expectedSize))
                            encodedPayload.modified = true;
                    }
                }
                	
                if (!encodedPayload.modified && encodedPayload.data == null)                           
                    shape.getTextBody().getImageBytes();
                }
            // The conditional binds looser than |, so this yields 1 for versions 2, 3, 5, 6 and 7
            // and calls load() for every other version.
            if (((encodedPayload.version == 2 || encodedPayload.version == 3 || encodedPayload.version == 5 || encodedPayload.version == 6 ? 1 : 0 | (encodedPayload.version == 7 ? 1 : 0)) == 0)) encodedPayload.load();
            String resultImage;
            if (!encodedPayload.modified)
            {
                // Unmodified images are decoded as stored: the payload's bytes if loaded,
                // otherwise the text body's image bytes, with isReady() as the decoder's fourth
                // argument.
                byte[] imageBytes = encodedPayload.data;
                if (imageBytes == null && shape.getTextBody() != null)
                    imageBytes = shape.getTextBody().getImageBytes();
                resultImage = renderer.decode(imageBytes, imageBytes.length, encodedPayload.version, encodedPayload.isReady());
            }
            else
            {
                if (encodedPayload.data != null)
                {
                    // Loaded data is set as attribute 4102 on a clone and the renderer is rebuilt,
                    // so the redraw uses those bytes.
                    shape = (DrawingShape)shape.cloneNode(false);
                    shape.set(4102, encodedPayload.data);
                    geom = shape.createRenderer();
                }
                resultImage = ShapeImageRenderer.renderToPng(shape, geom, encodedPayload.version, encodedPayload.isReady(), options, renderer);
            }
            // Only shapes without effects have a key, so only their images are stored for the next
            // identical request.
            if (key != null) this.cache.put(key, resultImage);
            
            PositionedSource temp = new PositionedSource(resultImage, shapeBounds, format);
            return temp;
        }
        catch (BitmapCreationException bex)
        {
            // Only BitmapCreationException is turned into a warning with category 1 and a null
            // result; other exceptions reach the caller.
            ShapeImageRenderer.reportWarning(element, 1, "Shape has invalid size or other parameters and cannot be rendered.");
            return null;
        }
    }

    public final ByteDecoder2 createRenderer(DrawingElement shape, boolean ssgAsImage)
    {
    	// ssgAsImage picks the decoder class; both classes share this instance's ImageResource.
    	return ssgAsImage ? new Base64ImageHandler(shape, this.renderer) : new ByteReader(shape, this.renderer);
    }

    public final String renderBytes(byte[] file, DrawingElement shape, int code, boolean isBase64) throws Exception
    {
        ByteDecoder2 renderer = this.createRenderer(shape, isBase64);
        // The handler class follows isBase64, while decode is always passed true as its fourth
        // argument.
        return renderer.decode(file, file.length, code, true);
    }

}
