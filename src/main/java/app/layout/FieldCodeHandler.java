/*
 * Handles field starts and ends while text is exported, keyed by the level of each field's start
 * node. The constructor maps the document's nodes to their fields once, and dispatchNode uses that
 * map to reach visitStart. visitStart opens hyperlinks in the writer, hands field content to the
 * collector, or sets fieldOpen. visitEnd resets the writer and clears fieldOpen. Because
 * acceptsCode and checkNested read fieldOpen, starts and ends must be visited in document order.
 * Subclasses supply resolveCode and handleOther.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Map;

public abstract class FieldCodeHandler {
    public boolean nested;
    public boolean suppressed;
    public boolean showLinks;
    public Map<Node5, ContentNode2> elementMap;
    public TextRunWriter collector;
    public ExporterBase writer;
    public boolean fieldOpen;

    public FieldCodeHandler(Document2 document, boolean nested, boolean suppressed, boolean showLinks, TextRunWriter collector, ExporterBase writer) {
        this.nested = nested;
        this.suppressed = suppressed;
        this.showLinks = showLinks;
        this.collector = collector;
        this.writer = writer;
        this.elementMap = AbstractNodeScanner.mapNodes(document);
    }

    /**
     * Codes 6 and 57 are always accepted, 70 unless suppressed, and 37 only while a level-13 field
     * is open and the handler is not nested; any other code is refused.
     */
    public boolean acceptsCode(int code) {
        boolean accepted;
        switch (code) {
            case 6:
            case 57:
                accepted = true;
                break;
            case 37:
                accepted = this.fieldOpen && !this.nested;
                break;
            case 70:
                accepted = !this.suppressed;
                break;
            default:
                accepted = false;
        }

        return accepted;
    }

    public abstract int resolveCode(FormField field) throws Exception;

    public abstract void handleOther(HandleNode node) throws Exception;

    public void dispatchNode(DataRecord2 node) throws Exception {
        // A node with no mapped field is ignored, so only starts of known fields reach visitStart.
        ContentNode2 field = CacheUtil.getValueOrNull(this.elementMap, node);
        if (field != null) {
            this.visitStart(field);
        }

    }

    /**
     * True only for a whitespace-only run whose nearest DataRecord2 ancestor has level 37, and
     * only while not nested with a level-13 field open. For example, a run of "  " under a
     * level-37 start after visitStart on level 13 gives true.
     */
    public boolean checkNested(TextRun6 run) {
        if (!this.nested && this.fieldOpen) {
            DataRecord2 start = ComponentLocator.findAncestor(run.getParent(), DataRecord2.class);
            if (start != null && start.getLevel() == 37) {
                return StringUtils.isWhitespaceOnly(run.getText());
            }
        }

        return false;
    }

    public void visitStart(ContentNode2 field) throws Exception {
        switch (field.getStart().getLevel()) {
            case 3:
                if (this.showLinks) {
                    RefField ref = (RefField) field;
                    // Without a hyperlink switch the link still opens, to "#nowhere", so the reset
                    // in visitEnd always has a matching open.
                    String target = ref.hasHyperlink() ? Text2.format("#{0}", ref.getBookmarkName()) : Text2.format("#{0}", "nowhere");
                    this.writer.open(target, "", false, true);
                }
                break;
            case 13:
                // Stays true until visitEnd sees a level-13 end; acceptsCode and checkNested
                // depend on it.
                this.fieldOpen = true;
                break;
            case 31:
                ContentNode2 bounds = field.getStart().computeBounds();
                bounds.update();
                break;
            case 33:
                String displayText = field.getDisplayText();
                // The result is rewritten only when its shown text differs from "1".
                if (!"1".equals(displayText)) {
                    field.setResult("1");
                }
                break;
            case 50:
            case 51:
                this.collector.processContainer(field);
                break;
            case 57:
                this.collector.processParagraph(field);
                break;
            case 72:
                if (this.showLinks) {
                    RefField2 ref = (RefField2) field;
                    String target = ref.hasHyperlinkSwitch() ? Text2.format("#{0}", ref.getBookmarkName()) : Text2.format("#{0}", "nowhere");
                    this.writer.open(target, "", false, true);
                }
                break;
            default:
                // Only levels FieldResolver treats as switches have their resolved runs written,
                // each run with its own cached character format.
                if (FieldResolver.isFieldSwitch(field.getStart().getLevel())) {
                    TextRunWriter runWriter = this.collector;
                    field.getType();
                    for (TextRun6 run : FieldResolver.resolveFieldList(field)) {
                        CharacterFormat2 format = run.getLayoutCache();
                        runWriter.processText(run.getText(), format);
                    }
                }
                break;
            // Although it comes after default, case 88 is still matched by its label; the break
            // above keeps default from falling into it.
            case 88:
                HyperlinkElement hyperlink = (HyperlinkElement) field;
                this.writer.open(hyperlink.getDisplayText2(), hyperlink.getTooltip(), false, false);
        }

    }

    /**
     * Mirrors visitStart: levels 3 and 72 reset the writer only when showLinks is set, because
     * only then did they open a link. Level 88 always resets it, and level 13 closes fieldOpen.
     */
    public void visitEnd(SegmentNode node) throws Exception {
        switch (node.getLevel()) {
            case 3:
                if (this.showLinks) {
                    this.writer.reset();
                }
                break;
            case 13:
                this.fieldOpen = false;
                break;
            case 72:
                if (this.showLinks) {
                    this.writer.reset();
                }
                break;
            case 88:
                this.writer.reset();
        }

    }
}
