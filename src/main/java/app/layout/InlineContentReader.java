/*
 * Dispatches inline elements while a document is being read. visitStart switches on the current
 * tag and hands annotations, math, subDoc, runs and hlink to their readers. visitEnd repeats
 * visitStart for each child until the enclosing element closes. Unknown tags are kept as generic
 * element nodes when the builder preserves them; otherwise they are offered to the run-element
 * reader, with their children walked if it declines.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;
import app.core.PathUtils;

public final class InlineContentReader extends NodeVisitor2 {

    /**
     * Case labels match positions in this list; "st" at index 6 is used only to drop that
     * attribute in readGenericElement.
     */
    public static final StringIndexMap inlineTags = new StringIndexMap(
            "annotation",
            "subDoc",
            "r",
            "hlink",
            "oMath", "oMathPara",
            "st");

    public HyperlinkHandler tagHandler;

    public InlineContentReader(HyperlinkHandler _next) {
        tagHandler = _next;
    }

    @Override
    public final void visitStart(AbstractDocumentBuilder builder) throws Exception {
        XmlReader reader = builder.getNumbering();

        switch (inlineTags.indexOf(reader.getText())) {
            case 0:
                AnnotationReader.readRevisionElement(builder);
                break;
            case 4:
            case 5:
                // Math tags are accepted only from a WordDocumentParser; any other builder gets an
                // IllegalStateException.
                if (!(builder instanceof WordDocumentParser))
                    throw new IllegalStateException("Unexpected token for WordML");
                // The same tag is looked up again, so oMath leads to handleStart and oMathPara to
                // handleEnd.
                switch (inlineTags.indexOf(builder.getNumbering()
                        .getText())) {
                    case 4:
                        SkipHandler.handleStart(builder);
                        break;
                    case 5:
                        SkipHandler.handleEnd(builder);
                        break;
                    default:
                        builder.getNumbering().skipElement();
                        break;
                }
                break;
            case 1:
                // The link attribute defaults to empty and is resolved against the owning
                // document's file name before a FileField is appended under the current node.
                String _attr1 = reader.findAttribute("link", "");
                _attr1 = PathUtils.resolveFromBase(
                        ((Document2) builder.getStyles()).getFileName(),
                        _attr1);
                builder.getCurrentNode().appendChild(
                        new FileField(builder.getStyles(), _attr1));
                break;
            case 2:
                ServiceRegistry.getPropertyResolver().readRun(builder);
                break;
            case 3:
                tagHandler.write(builder);
                break;
            default:
                if (builder.isPreservingUnknown()) {
                    readGenericElement(builder);
                } else {
                    // When the run-element reader declines, visitEnd walks the children so that
                    // nested inline content is still read.
                    if (!ServiceRegistry.getPropertyResolver().readRunElement(builder, new TextProperties2()))
                        visitEnd(builder);
                }
                break;
        }
    }

    @Override
    public final void visitEnd(AbstractDocumentBuilder builder) throws Exception {
        XmlReader reader = builder.getNumbering();
        // The reader advances one token before the name that bounds the child loop is read.
        reader.hasNextToken();
        String _name = reader.getText();

        while (reader.containsChild(_name))
            visitStart(builder);
    }

    public final void readGenericElement(AbstractDocumentBuilder builder) throws Exception {
        XmlReader reader = builder.getNumbering();
        // stash unknown content
        ElementNode2 genericElement = new ElementNode2(builder.getStyles());
        genericElement.setUri(reader.getValue());
        genericElement.setElement(reader.getText());

        // Switching to the generic node first means the children read by visitEnd attach to it,
        // until closeNode(27) ends it.
        builder.switchNode(genericElement);

        while (reader.hasDeclaredAttributes()) {
            // Attributes named "st" are dropped; each other one is copied with its text, value and
            // prefix.
            if (inlineTags.indexOf(reader.getText()) != 6) {
                XmlAttribute2 next = new XmlAttribute2(reader.getText(),
                        reader.getValue(), reader.getPrefix());
                genericElement.getChildren().add(next);
            }
        }
        visitEnd(builder);
        builder.closeNode(27);
    }
}
