/*
 * Links, unlinks and applies tracked changes while a document is imported. Each public command
 * reads a change id from the current XML attributes, looks the id up in the importer's style map
 * and acts only when the target has the expected type. linkChange appends the target to the style
 * list, and unlinkChange removes the first entry with that name. applyChange copies the content of
 * a deletion change into a given element and tags its runs. When linkChange or unlinkChange reach
 * their final step, they mark the importer as being in the header.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.Text2;
import java.util.Iterator;

public final class ChangeIdCommands {
    public static void unlinkChange(final ImportContext odfImporter) {
        // A missing id, an unknown id or a target of the wrong type ends the call with no change.
        final String s = findChangeId(odfImporter.getXmlReader());
        if (s == null) {
            return;
        }
        final NamedTarget namedTarget = CacheUtil.lookup(odfImporter.getStyleMap(), s);
        if (namedTarget == null) {
            return;
        }
        if (ComponentLocator.asType(namedTarget.getTarget(), DefaultBase.class) == null) {
            return;
        }
        // Only the first matching name is removed. The header flag is set whether or not a match
        // was found.
        for (int n = 0; n < odfImporter.getStyleList().size(); ++n) {
            if (Text2.equalsNullSafe(odfImporter.getStyleList().get(n).getName(), s)) {
                odfImporter.getStyleList().removeAt(n);
                odfImporter.setInHeader(true);
                return;
            }
        }
        odfImporter.setInHeader(true);
    }
    
    public static void linkChange(final ImportContext odfImporter) {
        final String changeId = findChangeId(odfImporter.getXmlReader());
        if (changeId == null) {
            return;
        }
        final NamedTarget namedTarget = CacheUtil.lookup(odfImporter.getStyleMap(), changeId);
        if (namedTarget == null) {
            return;
        }
        if (ComponentLocator.asType(namedTarget.getTarget(), DefaultBase.class) == null) {
            return;
        }
        // The target is inserted at the end of the style list, so repeated calls add duplicate
        // entries.
        odfImporter.getStyleList().insert(odfImporter.getStyleList().size(), namedTarget);
        odfImporter.setInHeader(true);
    }
    
    /**
     * Returns the prefix of the first declared attribute whose text is change-id, or null when no
     * such attribute is reached.
     */
    public static String findChangeId(final OdfStreamReader odfStreamReader) {
        while (odfStreamReader.hasDeclaredAttributes()) {
            if ("change-id".equals(odfStreamReader.getText())) {
                return odfStreamReader.getPrefix();
            }
        }
        return null;
    }
    
    /**
     * Only deletion targets that have items are applied. Every node that accepts run
     * properties gets the content's tag, and placement depends on the item's position and type.
     */
    public static void applyChange(final ImportContext odfImporter, final DocumentElement documentElement) {
        final String changeId = findChangeId(odfImporter.getXmlReader());
        if (changeId == null) {
            return;
        }
        final NamedTarget namedTarget = CacheUtil.lookup(odfImporter.getStyleMap(), changeId);
        if (namedTarget == null) {
            return;
        }
        final DeletionChangeHolder changeContent = ComponentLocator.asType(namedTarget.getTarget(), DeletionChangeHolder.class);
        if (changeContent == null || changeContent.getElements() == null) {
            return;
        }
        final Tag tag = changeContent.getValue();
        // Item 0 is copied into the target element itself, and later items are placed in new
        // siblings under the target's parent.
        for (int n = 0; n < changeContent.getElements().size(); ++n) {
            final ParentNode nodeContainer = (ParentNode)changeContent.getElements().get(n);
            if (nodeContainer instanceof DocumentElement) {
                final Iterator<Node5> iterator = nodeContainer.getChildIterator().iterator();
                while (iterator.hasNext()) {
                    final Node5 node2 = iterator.next();
                    if (applyStyle(node2, tag)) {
                        if (n == 0) {
                            // Only children that were tagged are copied, deep-cloned for the first
                            // item.
                            documentElement.appendChild(node2.cloneNode(true));
                        }
                        else {
                            // Shallow clone, so the new sibling has the target's settings but none
                            // of its children.
                            final DocumentElement documentElement2 = (DocumentElement)documentElement.cloneNode(false);
                            documentElement2.appendChild(node2);
                            documentElement.getParent().appendChild(documentElement2);
                        }
                    }
                }
            }
            // In row-like containers every child node is tagged, whether or not it accepts run
            // properties, and the child container is then merged or appended.
            if (nodeContainer instanceof SimpleNode) {
                final Iterator<ParentNode> iterator2 = nodeContainer.getChildIterator().iterator();
                while (iterator2.hasNext()) {
                    final ParentNode childContainer = iterator2.next();
                    final Iterator iterator3 = childContainer.getChildIterator().iterator();
                    while (iterator3.hasNext()) {
                        final Node5 node2 = (Node5)iterator3.next();
                        applyStyle(node2, tag);
                    }
                    final DocumentElement documentElement3 = ComponentLocator.asType(childContainer, DocumentElement.class);
                    // The first item's content is merged into the empty target element
                    if (documentElement3 != null && !documentElement.hasLastChild() && n == 0) {
                        documentElement.setAttributes(documentElement3.getAttributes());
                        final Iterator iterator4 = documentElement3.getChildIterator().iterator();
                        while (iterator4.hasNext()) {
                            documentElement.appendChild((Node5)iterator4.next());
                        }
                    }
                    else {
                        // Child containers that are not merged are moved under the target's
                        // parent.
                        documentElement.getParent().appendChild(childContainer);
                    }
                }
            }
        }
    }
    
    /**
     * Returns false, and changes nothing, when the node has no run properties. Otherwise it sets
     * local property 12 to a value built from the tag's name and type.
     */
    public static boolean applyStyle(final Node5 node2, final Tag tag) {
        final FieldNode2 cellAccessor = ComponentLocator.asType(node2, FieldNode2.class);
        LayeredAttributes runProperties;
        if (cellAccessor != null) {
            runProperties = cellAccessor.getRunProperties();
        }
        else {
            runProperties = null;
        }
        if (runProperties == null) {
            return false;
        }
        runProperties.setLocal(12, new PropertyValue2(1, tag.getName(), tag.getType()));
        return true;
    }
}
