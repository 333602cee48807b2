/*
 * Visits a node tree to find a start node (NamedNode) or, in end mode, an end element
 * (NamedElement) whose name matches under StringUtils.equalsNormalized. The static helpers create
 * a visitor, run node.accept on it, and read back the field that the visit filled. When a
 * container element is passed, matches met before the walk reaches that exact element move a
 * nesting count, so the search does not stop at the first matching start.
 */
package app.layout;

import app.core.ObjectUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Objects;

public final class BookmarkFinder extends DocumentVisitor {

    public String name;
    /**
     * Each matching end element seen while container is set adds one, and each matching start
     * takes one away; with container null, a start stops the walk only when the count is zero or
     * below.
     */
    public int nesting;
    public boolean isEnd;

    public NamedNode start;
    public NamedElement end;

    /**
     * Set to null once the walk visits this exact element, compared by reference; while it is set,
     * a matching start never stops the walk.
     */
    public NamedElement container;

    public BookmarkFinder(String name, boolean end) {
        this.name = name;
        this.isEnd = end;
        this.container = null;
    }

    public static NamedNode requireBookmark(Node5 node, String name, NamedElement container) throws Exception {
        NamedNode bookmark = findBookmark(node, name, container);

        if (bookmark == null) {
            throw new IllegalStateException(Text2.format("Cannot find bookmark '{0}' in the document.", name));
        }
        return bookmark;
    }

    public static NamedNode findBookmark(Node5 node, String name, NamedElement container) throws Exception {
        Objects.requireNonNull(node, "node");
        BookmarkFinder visitor = new BookmarkFinder(name, false);
        visitor.container = container;
        // start holds the last match seen when the walk ends, or null if nothing matched.
        node.accept(visitor);
        return visitor.start;
    }

    public static NamedElement findBookmarkEnd(Node5 node, String name) throws Exception {
        BookmarkFinder visitor = new BookmarkFinder(name, true);
        node.accept(visitor);
        return visitor.end;
    }

    // Returns 0 to continue the traversal and 2 to stop it.
    @Override
    public final int visitNamedNode(NamedNode node) {
        if (!isEnd) {
            if (StringUtils.equalsNormalized(name, node.getName())) {
                start = node;
                // Without a container, nesting goes from 0 to -1 on the first match, and that
                // match stops the walk.
                nesting--;

                if (container != null)
                    return 0;
                return nesting > 0 ? 0 : 2;
            }
        }
        return 0;
    }

    @Override
    public final int visitNamedElement(NamedElement node) {
        if (isEnd) {
            if (StringUtils.equalsNormalized(name, node.getName())) {
                end = node;
                return 2;
            }
        } else {
            if (StringUtils.equalsNormalized(name, node.getName())) {
                if (container != null)
                    nesting++;
            }
            if (ObjectUtils.sameRef(container, node))
                container = null;
        }
        return 0;
    }
}
