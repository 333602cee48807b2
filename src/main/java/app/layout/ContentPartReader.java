package app.layout;

import app.core.Part;
import app.core.ResourceRef;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.HashMap;

/**
 * Reads a content part (contentPart): a shape whose content, such as ink, is kept in a part of its
 * own, named by the r:id attribute. The part is kept as read, with the parts its internal
 * relationships point at, so the writer can copy them into the saved package.
 */
public final class ContentPartReader {
    /**
     * parseContentPart switches on these positions, so inserting a name shifts every case.
     */
    public static final StringIndexMap CONTENT_PART_TAGS = new StringIndexMap("nvContentPartPr", "xfrm", "extLst");

    /**
     * Returns null without consuming anything when the reader is not on a contentPart element.
     */
    public static DrawingShape parseContentPart(DocumentParser context) throws Exception {
        XmlTokenReader reader = context.getNumbering();
        String tagName = reader.getText();
        if (!"contentPart".equals(tagName)) {
            return null;
        }

        DrawingShape shape = new DrawingShape(context.getStyles(), (byte) 0);
        // Registered as the current shape before any child is parsed.
        context.switchNode(shape);
        ElementNode5 node = new ElementNode5();
        shape.setContainer(node);

        // A missing bwMode keeps the unset value, so nothing is written for it.
        String bwMode = reader.findAttribute("bwMode", null);
        if (StringUtils.hasText(bwMode)) {
            node.blackWhiteMode = ColorParser2.parseBlackWhiteMode(bwMode);
        }
        String relId = reader.findAttribute("id", null);
        if (StringUtils.hasText(relId)) {
            node.contentPart = context.resolvePart(relId);
            if (node.contentPart != null) {
                collectRelatedParts(context, node.contentPart, node.getRelationships());
            }
        }

        // All attributes are read before this move.
        reader.moveToContent();
        while (reader.containsChild(tagName)) {
            switch (CONTENT_PART_TAGS.indexOf(reader.getText())) {
                case 0:
                    // The non-visual properties holder of a content part (type 5).
                    node.setStyle(new SpecialNode2());
                    DrawingPropertiesParser.parseShapeStyle(node.getStyle3(), context);
                    break;
                case 1:
                    node.info = DrawingTransformParser.parseTransform(reader, context.getBuilderFactory());
                    break;
                case 2:
                    node.setExtensions(ExtListReader.readExtensions(context));
                    break;
                default:
                    BaseEffectReader.skipElement(reader);
                    break;
            }
        }
        context.closeNode(18);
        return shape;
    }

    /**
     * Maps each internal relationship id of the part to the part it targets. External targets and
     * targets missing from the package are left out.
     */
    public static void collectRelatedParts(DocumentParser context, Part part, HashMap<String, Part> parts) {
        if (part.getRelations() == null) {
            return;
        }
        for (ResourceRef relationship : part.getRelations()) {
            if (relationship.isEnabled()) {
                continue;
            }
            String name = part.resolveTarget(relationship.getIdentifier());
            Part target = StringUtils.hasText(name) ? context.getPartStore().getPart(name) : null;
            if (target != null) {
                parts.put(relationship.getIdentifier(), target);
            }
        }
    }
}
