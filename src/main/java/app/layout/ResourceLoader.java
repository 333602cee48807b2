/*
 * Answers the navigator's lookups from the document's layout. locate finds the entry for a record,
 * and createHandle asks the layout builder for a footnote's span. rootNode is null, collect does
 * nothing and isReversed is false.
 */
package app.layout;

/**
 * Tree navigator that reads layout data from a document.
 *
 */
public final class ResourceLoader extends TreeNavigator {

    public Document2 document;

    public ResourceLoader(Document2 document,
                            DocumentContext4 context) {

        super(context);
        this.document = document;
    }

    @Override
    public Region4 rootNode() {
        return null;
    }

    @Override
    public void collect(Span2 node) {}

    @Override
    public FieldNode locate(DataRecord2 source) throws Exception{

        FieldNode table = document
            .getLayout()
            .findEntry(source);
        return table;
    }

    @Override
    public ParagraphSpan createHandle(Footnote content) throws Exception {

        return document
            .getLayout()
            .getBuilder()
            .findSpan(content);
    }

    @Override
    public boolean isReversed() {
        return false;
    }
}
