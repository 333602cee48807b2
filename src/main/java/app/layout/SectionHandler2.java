/*
 * Imports a text:section element. handleSection either passes the section's children straight to
 * the parent (inside a table cell or a ContentNode4), or builds a section node with
 * getOrCreateStyle. In the second case it applies the element's attributes and named style to the
 * node's PageSetup and imports the children into it. The section stays on the context's media list
 * only while its children are imported. The column-break flag is raised before that import and the
 * page-break flag after it.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;

public final class SectionHandler2 {

    /**
     * Attribute order matters: handleSection switches on the index, so protected is 0 and the six
     * names after it share the unsupported branch.
     */
    public static final StringIndexMap sectionAttributes = new StringIndexMap(
            "protected", "condition", "display", "name",
            "protection-key", "protection-key-digest-algorithm", "id"
    );

    /**
     * A child found by findChild that already has a parent is detached and moved under the
     * duplicate; otherwise a fresh SimpleNode built from the style's document becomes the child.
     */
    public final static DocumentNode getOrCreateStyle(ElementRef element) {
        SimpleNode existing = element.getStyle().findChild();
        
        if (existing != null && existing.getParent() != null) {
            existing.removeFromParent();
            DocumentNode secNode = element.getStyle().duplicate();
            secNode.appendChild(existing);
            return secNode;
        } else {
            DocumentNode secNode = element.getStyle().duplicate();
            secNode.appendChild(new SimpleNode(element.getStyle().getDocument2()));
            return secNode;
        }
    }

    public final static void handleSection(ImportContext ctx, ElementRef element, ParentNode parent, String tagName)
            throws Exception {

        // Sections inside table cells or ContentNode4 parents are flattened: their children go to
        // parent, and no section node is built and no attributes are read.
        if ("table-cell".equals(tagName) || ComponentLocator.tryCast(parent, ContentNode4.class) != null) {
            TextContentImporter.importElements(ctx, "section", parent);
            return;
        }

        DocumentNode section = getOrCreateStyle(element);
        PageSetup setup = section.getPropertyStore();
        // Section start is reset to 0 first, so the copied style attributes below may still
        // override it.
        setup.setSectionStart(0);

        OdfStreamReader reader = ctx.getXmlReader();

        while (reader.hasDeclaredAttributes()) {
            // Attributes that readStyleNameAttribute consumes are skipped here; the loop runs
            // until the reader reports no more declared attributes.
            if (!ctx.readStyleNameAttribute(reader)) {
                int attr = sectionAttributes.indexOf(reader.getText());
                switch (attr) {
                    case 0:
                        // Only a protected attribute whose reader prefix equals true sets the
                        // fallback flag and turns facing pages off; other values are ignored.
                        if ("true".equals(reader.getPrefix())) {
                            ctx.setFallbackUsed(true);
                            setup.setFacingPages(false);
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        ctx.reportUnsupported(256, false, "text:section");
                        break;
                    default:
                        ctx.reportUnexpectedTag("text:section", reader.getText());
                        break;
                }
            }
        }
        reader.hasNextToken();

        ParagraphContext context = (ParagraphContext) ctx.getDeclarations().findStyle(ctx.getCurrentStyleName(), "section", ctx.isMasterStylesMode());

        // Option 5 is true only when a matching section style exists and is active; a missing
        // style sets it to false.
        ctx.getDocument().getLayoutOptions().setOption5(context != null && context.isActive());

        if (context != null && context.getTarget() != null) {
            context.getTarget().copyAttributesTo(setup);
        }

        // Push and pop bracket the child import, so the section is on the media list exactly while
        // its content is imported.
        ctx.getMediaList().push(section);

        ctx.setColumnBreakPending(true);
        TextContentImporter.importElements(ctx, "section", section.findChild());

        ctx.setPageBreakPending(true);
        ctx.getMediaList().pop();
    }
}
