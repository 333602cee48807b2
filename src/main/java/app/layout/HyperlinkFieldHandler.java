/*
 * Reads a hyperlink element's attributes and lets the attached dispatcher build the element's
 * content. It then attaches the link to whatever was built. If the dispatcher's last appended node
 * is a DrawingElement, the address, target frame and tooltip go onto it as properties. Otherwise
 * the content is surrounded by marker nodes and a run holding the Hyperlink text. setHandler must
 * be called before write, because write calls the handler directly.
 */
package app.layout;

import app.core.PathUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;

public final class HyperlinkFieldHandler
extends PartWriter {
    /**
     * Each name's position in this map is its case number in write's switch, so the order must
     * stay in step with it: anchor is 0, id is 3 and tooltip is 5.
     */
    public static final StringIndexMap hyperlinkAttributes = new StringIndexMap("anchor", "docLocation", "history", "id", "tgtFrame", "tooltip");
    public ElementDispatcher2 handler;

    @Override
    public final void write(AbstractDocumentBuilder builder) throws Exception {
        XmlTokenReader reader = builder.getNumbering();
        String address = "";
        String anchor = "";
        String tooltip = "";
        String targetFrame = "";
        // Every declared attribute is consumed once. Any value not found stays the empty string,
        // so a link with no id attribute keeps an empty address.
        while (reader.hasDeclaredAttributes()) {
            switch (hyperlinkAttributes.indexOf(reader.getText())) {
                case 0: {
                    anchor = reader.getPrefix();
                    break;
                }
                // docLocation and history are not used
                case 1: 
                case 2: {
                    break;
                }
                case 3: {
                    // The id is resolved through the builder instead of being used as written.
                    address = builder.resolveName(reader.getPrefix());
                    break;
                }
                case 4: {
                    targetFrame = reader.getPrefix();
                    break;
                }
                case 5: {
                    tooltip = reader.getPrefix();
                    break;
                }
                // An unrecognised attribute is reported with its name and then skipped, and
                // parsing goes on with the next attribute.
                default: {
                    reader.reportEvent(65536, 9, reader.getText());
                }
            }
        }
        // The last child is captured before dispatch so the nodes the dispatcher adds can be told
        // apart. It also serves as the insertion point for the start marker.
        Node5 before = builder.getCurrentNode().getLastChild();
        this.handler.visitStart(builder);
        Node5 after = builder.getCurrentNode().getLastChild();
        if (after instanceof DrawingElement) {
            DrawingElement sdtProps = (DrawingElement)after;
            // The address and anchor are joined into a single link value by PathUtils.addFragment.
            sdtProps.set(898, PathUtils.addFragment(address, anchor));
            if (StringUtils.hasText(targetFrame)) {
                sdtProps.set(4120, targetFrame);
            }
            if (StringUtils.hasText(tooltip)) {
                sdtProps.set(909, tooltip);
            }
            return;
        }
        // Inserts the start marker right after the pre-dispatch last child, then the instruction
        // run, then the HandleNode, and finally appends the SegmentNode. As a result, the
        // dispatcher's content lies between the HandleNode and the SegmentNode.
        DataRecord2 start = new DataRecord2(builder.getStyles(), new TextProperties2(), 88);
        builder.insertNodeAfter(builder.getCurrentNode(), start, before);
        Hyperlink hyperlink = new Hyperlink(address, anchor, tooltip, targetFrame);
        TextRun6 run = new TextRun6(builder.getStyles(), hyperlink.toString());
        // When the last added node has type 21, it is a text run. Its run properties are copied so
        // the instruction run carries the same formatting.
        if (after != null && after.getNodeType() == 21) {
            ((TextRun6)after).getRunProperties2().copyAllTo(run.getRunProperties2());
        }
        builder.insertNodeAfter(builder.getCurrentNode(), run, start);
        HandleNode end = new HandleNode(builder.getStyles(), new TextProperties2(), 88);
        builder.insertNodeAfter(builder.getCurrentNode(), end, run);
        builder.appendNode(new SegmentNode(builder.getStyles(), new TextProperties2(), 88, true));
    }

    public final void setHandler(ElementDispatcher2 handler) {
        this.handler = handler;
    }
}
