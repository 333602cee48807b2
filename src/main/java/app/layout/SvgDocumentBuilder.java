package app.layout;

import app.core.FilterStream;
import app.core.GraphicsState6;
import app.core.OutputPosition;
import app.core.PointPacker;
import app.core.XmlUtils2;
import java.util.HashMap;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads an SVG image and draws it. The XML becomes a tree of SvgElement, which StyleContext4
 * styles and lays out for the size given; SvgElementParser then draws the tree into a graphics
 * group. build returns that drawing with its size, ready to be saved as an image.
 */
public final class SvgDocumentBuilder {
    public OutputPosition input;
    public String baseUri;
    public ResourceLoader2 loader;
    public ItemVisitor listener;
    public FilterStream fonts;

    /**
     * @param input    the SVG text
     * @param baseUri  where relative references (images, style sheets, fonts) are resolved from
     * @param loader   loads those references
     * @param listener receives warnings; may be null
     * @param fonts    the fonts text is drawn with
     */
    public SvgDocumentBuilder(OutputPosition input, String baseUri, ResourceLoader2 loader, ItemVisitor listener, FilterStream fonts) {
        this.input = input;
        this.baseUri = baseUri;
        this.loader = loader;
        this.listener = listener;
        this.fonts = fonts;
    }

    /**
     * Percent sizes of the outer svg element are taken from size, which may be null. The size of
     * the result is the laid-out width and height of the outer svg element.
     */
    public final TextBoxRenderer build(PlanarPoint size) throws Exception {
        Document document = XmlUtils2.parseDocument(this.input, true);
        SvgElement root = toElement(document.getDocumentElement(), null);
        StyleContext4 context = new StyleContext4(this.baseUri, this.loader, this.listener, this.fonts);
        context.layout(root, size);
        // The context starts on an outer block; renderGroup adds the root's own block to it.
        GraphicsState6 content = context.currentBlock();
        SvgElementParser.renderGroup(context, root);
        long packedSize = PointPacker.packFloats((float) root.getBoundsRight(), (float) root.getBoundsBottom());
        return new TextBoxRenderer(content, packedSize, true, this.listener, this.fonts);
    }

    /**
     * Attributes are keyed by local name (xlink:href is "href"); namespace declarations are left
     * out. Text is kept where it carries more than white space, and always inside text elements,
     * where the spaces between words matter.
     */
    public static SvgElement toElement(Element element, SvgElement parent) {
        HashMap<String, String> attributes = new HashMap<>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Attr attr = (Attr) map.item(i);
            if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI())) {
                continue;
            }
            String name = attr.getLocalName() != null ? attr.getLocalName() : attr.getName();
            attributes.put(name, attr.getValue());
        }
        String tagName = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
        String namespace = element.getNamespaceURI() != null ? element.getNamespaceURI() : "";
        SvgElement result = new SvgElement(tagName, namespace, attributes, parent);
        boolean keepSpaces = "text".equals(tagName) || "tspan".equals(tagName) || "textPath".equals(tagName);
        SvgElement previous = null;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            SvgElement item = null;
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                item = toElement((Element) child, result);
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                String text = child.getNodeValue();
                if (text != null && (keepSpaces || !text.trim().isEmpty())) {
                    item = new SvgElement("", namespace, new HashMap<>(), result);
                    item.setText(text);
                }
            }
            if (item == null) {
                continue;
            }
            if (previous != null) {
                previous.setNextSibling(item);
                item.setPrevSibling(previous);
            }
            result.getChildren2().add(item);
            previous = item;
        }
        return result;
    }
}
