/*
 * Keeps a replaceable static resolver whose default ignores the lookup and wraps the document's
 * page count in a NumberNode.
 */
package app.layout;

public class Factories extends ContentNode2 {
    public static NodeResolver factory = new DefaultFactory();

    public static final class DefaultFactory implements NodeResolver {
        public DefaultFactory() {
        }

        @Override
        public final AbstractValue resolve(Document2 document, NameLookup2 lookup) throws Exception {
            return new NumberNode(document.getPageCount());
        }
    }
}
