/*
 * Builds a field whose argument text ends up wrapped in double quotes. initField must run first:
 * it begins the field through beginTable, keeps the returned node in field and inserts the field
 * name. After the argument nodes have been added, rewriteField inserts a space, lets configure add
 * subclass content, strips key 130 from the run properties of every field node from field onward,
 * begins the field, and adds whichever quote is missing around the argument text.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringUtils;

public abstract class FieldSequenceBase extends ControlWordHandler {
    public DataRecord2 field;

    public abstract String getFieldName();

    public abstract void configure() throws Exception;

    public FieldSequenceBase(ParagraphLog parser) {
        super(parser);
    }

    public final void rewriteField() throws Exception {
        // The range starts two siblings after the field node and ends at the current position.
        // initField must have run first so that `field` is set.
        var rewriteRange = new NodeRange3(
            field.getNextSiblingNode().getNextSiblingNode(),
            getBuilder().currentContainer().getLastChild());

        // The space goes in after rewriteRange was captured, so it lies outside the range that is
        // later quoted.
        getBuilder().insertText(" ");
        configure();
        boolean attachedToToken = true;

        // Any field node whose bottom-border flag is true turns attachedToToken off; every field
        // node loses key 130 either way.
        for (Node5 nav : new NodeRange3(field, getBuilder().currentContainer().getLastChild())) {
            var fieldNode = ComponentLocator.tryCast(nav, FieldNode2.class);
            if (fieldNode != null) {
                if (fieldNode.getRunProperties().getBorderBottom().booleanValue()) {
                    attachedToToken = false;
                }

                fieldNode.getRunProperties().removeKey(130);
            }
        }

        getBuilder().beginFieldByDef(null);
        // The chain resolver runs over the range only when no field node had that flag.
        if (attachedToToken) {
            NodeChainResolver.runSimple(rewriteRange, this.field, new FieldCodeFilter(rewriteRange, true));
        }

        String fieldText = TextExtractor2.extractTextDefault(rewriteRange);
        boolean hasOpenQuote = fieldText.startsWith("\"");
        // A backslash-escaped final quote does not close: for "abc\" only the opening quote
        // counts.
        boolean hasCloseQuote = fieldText.endsWith("\"") && !fieldText.endsWith("\\\"");
        boolean hasQuotes = hasOpenQuote && hasCloseQuote;

        // Add quotes if they are missing
        if (!hasQuotes && StringUtils.hasText(fieldText)) {
            // Blank text gets no quotes; for abc both quotes are added, for "abc only the closing
            // one.
            Node5 rewriteEnd = rewriteRange.getEnd().getNode();
            Node5 separator = rewriteEnd.getNextSiblingNode();
            Node5 firstToken = rewriteRange.getStart().getNode();
            Node5 token = firstToken;

            // Find the first field run in the range
            while (token != null && !(token instanceof FieldNode2)) {
                token = token.getLeadingNode(separator);
            }

            // The opening quote copies the run properties of the first field run and is inserted
            // before it.
            if (!hasOpenQuote) {
                var inserted = new TextRun6(
                    getDocument(),
                    "\"",
                    (TextProperties2) ((FieldNode2) token).getRunProperties().cloneDetached());

                token.getParent().insertBefore(inserted, token);
            }

            if (!hasCloseQuote) {
                Node5 lastToken = token;

                // Advance to the last node of the following field/element run sequence
                while (token != null && (token instanceof FieldNode2 || token instanceof ElementNode2)) {
                    Node5 tmp = token.getLeadingNode(separator);
                    lastToken = token;
                    token = tmp;
                }

                // The closing quote copies the run properties of the last field or element node in
                // the sequence and is inserted after it.
                TextRun6 content = new TextRun6(getDocument(), "\"",
                    (TextProperties2) ((FieldNode2) lastToken).getRunProperties().cloneDetached());

                lastToken.getParent().insertAfter(content, lastToken);
            }
        }
    }

    public final void initField() throws Exception {
        field = getBuilder().beginTable();
        getBuilder().insertText(getFieldName());
    }
}
