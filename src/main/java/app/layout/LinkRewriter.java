/*
 * Token processor that replaces ExternalNameRef values with resolved links. resolve handles a
 * queue holding exactly one value, and expand rewrites each name reference in a list into a page
 * lookup result or a bookmark formula resolver, depending on the flags set at construction. It
 * matches no characters, so matchChar always returns false.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringUtils;
import java.util.ArrayList;

public final class LinkRewriter implements TokenProcessor
{
    public LinkRewriter(final boolean resolveLinks)
    {
        // The single-flag form turns on both reference and page linking.
        this(resolveLinks, true, true);
    }

    public LinkRewriter(final boolean resolveLinks, final boolean linkRefs, final boolean linkPages)
    {
        this.resolveLinks = resolveLinks;
        this.linkRefs = linkRefs;
        this.linkPages = linkPages;
    }

    @Override
    public final boolean matchChar(final char c, final String s, final int n, final StringBuilder sb)
    {
        return false;
    }

    @Override
    public final ShapeQueue resolve(final ShapeQueue shapeQueue, final BookmarkLocator bookmarkLocator, final String s)
    {
        // Queues of any other size, empty included, are returned unchanged.
        if (shapeQueue.size() == 1)
        {
            ValueConverter value = shapeQueue.dequeue();

            final ExternalNameRef localRef = ComponentLocator.tryCast(value, ExternalNameRef.class);
            if (localRef != null)
            {
                // With resolveLinks set, the reference becomes a bookmark formula resolver;
                // otherwise it is replaced by a new reference built from the caller's string, and
                // the original name is discarded.
                if (this.resolveLinks)
                {
                    value = new FormulaResolver(bookmarkLocator, localRef.getString());
                }
                else
                {
                    value = new ExternalNameRef(s);
                }
            }

            // The value is put back whether or not it was replaced, so the queue still holds one
            // element.
            shapeQueue.enqueue(value);
        }
        return shapeQueue;
    }

    @Override
    public final ArrayList<Object> expand(final ArrayList<Object> list, final BookmarkLocator bookmarkLocator) throws Exception
    {
        if (list.size() == 0)
            return list;

        // With both flags off nothing can be replaced, so the original list is returned instead of
        // a copy.
        if (!linkRefs && !linkPages)
            return list;

        // A new list is built and the input list is left unchanged; items that are not name
        // references are copied across as they are.
        ArrayList<Object> ret = new ArrayList<Object>(list.size());
        for (Object item : list)
        {
            Object repl = item;

            final ExternalNameRef localRef = ComponentLocator.tryCast(item, ExternalNameRef.class);
            if (localRef != null)
            {
                final String name = localRef.getString();
                ValueConverter link = null;
                if (this.linkPages)
                {
                    // The page lookup runs first, and a bookmark match below overrides its result.
                    link = Convertible.fromNameOrReference(bookmarkLocator, name, false, false);
                }

                // names starting with a digit are never treated as bookmarks
                if ((!StringUtils.hasText(name) || !Character.isDigit(name.charAt(0)))
                    && linkRefs && bookmarkLocator.hasBookmark(name))
                {
                    // For example, the name "Intro" with linkRefs on and a bookmark of that name
                    // becomes a formula resolver even when the page lookup already returned a
                    // value.
                    link = new FormulaResolver(bookmarkLocator, name);
                }

                // When neither lookup produced a link, the original reference stays in place.
                if (link != null)
                {
                    repl = link;
                }
            }

            ListUtils.addAndGetIndex(ret, repl);
        }

        return ret;
    }

    public boolean resolveLinks;
    public boolean linkRefs;
    public boolean linkPages;
}
