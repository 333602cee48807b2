/*
 * Handles paired start and end records read from the builder's numbering reader. incrementCounter
 * stores the record's name under its id in the builder's string references and adds a
 * NamedElement. resetCounter looks that name up by id, adds a NamedNode carrying it, then removes
 * the entry. An end record therefore only produces a node after an earlier incrementCounter with
 * the same id.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;

public final class CounterHandler {

    public static void resetCounter(AbstractDocumentBuilder builder)
    {
        XmlTokenReader numbering = builder.getNumbering();

        CommentProperties comment = new CommentProperties(numbering);

        if (!comment.hasId())
        {
            return;
        }

        String name = CacheUtil.get(builder.getStringRefs(), comment.getId());

        // There is no stored name when no incrementCounter stored this id or an earlier
        // resetCounter already consumed it, so nothing is added.
        if (name == null)
        {
            return;
        }

        NamedNode node = new NamedNode(builder.getStyles(), name);

        node.setOutlineLevel(comment.getDisplacedByCustomXml());

        builder.addNode(node);

        // Drop the stored name.
        DictionaryUtil.removeIfPresent(builder.getStringRefs(), comment.getId());
    }

    public static void incrementCounter(AbstractDocumentBuilder builder)
    {
        XmlTokenReader numbering = builder.getNumbering();

        CommentProperties comment = new CommentProperties(numbering);

        if (!comment.hasId())
        {
            return;
        }

        builder.getStringRefs().put(comment.getId(), comment.getName());
        NamedElement element = new NamedElement(builder.getStyles(), comment.getName());
        element.assignLevel(comment.getDisplacedByCustomXml());

        // Columns are copied only when both are non-negative. The span flag gets colLast + 1, so
        // columns 2 to 4 set 2 and 5.
        if (comment.getColFirst() >= 0 && comment.getColLast() >= 0)
        {
            element.setCountFlag(comment.getColFirst());
            element.setSpanFlag(comment.getColLast() + 1);
        }

        builder.addNode(element);
    }
}
