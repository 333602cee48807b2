/*
 * Runs in two passes chosen by sharingMode. beginSharing (mode 0) walks the document and pools
 * every property set reached from styles, list level overrides, shape nodes, content nodes,
 * elements and text runs, keyed by the set. endSharing (mode 1) walks again to undo the links
 * through unshareNode and then detaches the visitor. The instance lives on document.renderState,
 * and the visit methods reach it through there. Pool entries are PositionState objects carrying an
 * id and a share count.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.Text2;
import java.util.HashMap;

/*
 *  <summary>
 *  A visitor which pools equal sets of properties so that they are shared.
 *  </summary>
 */
public final class ObjectInterner extends DocumentVisitor
{
    /**
     * 0 pools property sets; 1 undoes pooling.
     */
    public int sharingMode;
    /**
     * Pool ids start at 1 and increase by one per new pool entry.
     */
    public int nextId;
    public int visitedCount;
    public int reuseCount;
    public int createdCount;
    public int skippedCount;
    public int emptyCount;
    public int nestedCount;
    public int unshareCount;
    public int restoreCount;
    public HashMap<LayeredAttributes, PositionState> pool;

    public ObjectInterner()
    {
        this.nextId = 1;
        this.pool = new HashMap<LayeredAttributes, PositionState>();
    }

    /*
     *  <summary>
     *  Start sharing the sets of properties of the document.
     *  </summary>
     *
     *  <param name="document">The main document object.</param>
     */
    public static void beginSharing(Document3 document)
            throws Exception
    {
        // An existing visitor is reused, so its pool and counters carry over between calls until
        // endSharing clears it.
        if (document.renderState == null)
            document.renderState = new ObjectInterner();

        ObjectInterner sharing = document.renderState;
        sharing.sharingMode = 0;

        document.accept(sharing);
    }

    /*
     *  <summary>
     *  Undo the sharing for the main document and drop the visitor.
     *  </summary>
     *
     *  <param name="document">The main document object.</param>
     *
     */
    public static void endSharing(Document3 document)
            throws Exception
    {
        ObjectInterner sharing = document.renderState;
        if (sharing == null)
            return;

        sharing.sharingMode = 1;

        document.accept(sharing);
        // Cleared only after the undo pass, which needs the pool.
        document.renderState = null;
    }

    /*
     *  <summary>
     *  Generate the shared version of a set of properties.
     *  </summary>
     *
     *  <param name="attributes">The set of properties.</param>
     */
    public final void internNode(LayeredAttributes attributes)
    {
        if (this.sharingMode == 0)
        {
            this.visitedCount++;

            // Empty sets and sets whose link state is already nonzero are only counted, never
            // pooled.
            if (attributes.getCount() == 0)
            {
                this.emptyCount++;
            }
            else if (attributes.getLinkState() != 0)
            {
                this.nestedCount++;
            }
            else
            {
                boolean isIgnored = false;

                for (int i = 0; i < attributes.getCount(); i++)
                {
                    Object value = attributes.getValue(i);

                    if (value instanceof Duplicable)
                    {
                        // Any Duplicable value that is not a ResourceHolder, or is an enabled one,
                        // keeps the whole set out of the pool. A disabled ResourceHolder only
                        // marks the set as ignored.
                        boolean isSkipped = !(value instanceof ResourceHolder) || ((Duplicable) value).isEnabled();
                        if (isSkipped)
                        {
                            this.skippedCount++;
                            return;
                        }
                        isIgnored = true;
                    }
                }
                // Ignored sets are counted once as skipped but are still pooled.
                if (isIgnored)
                    this.skippedCount++;

                PositionState bookmark = CacheUtil.lookup(pool, attributes);
                for (int j = 0; j < attributes.getCount(); j++)
                {
                    // Each ResourceHolder among the values is pointed at this set, whether the set
                    // turns out new or reused.
                    ResourceHolder owner = ComponentLocator.find(attributes.getValue(j), ResourceHolder.class);
                    if (owner != null)
                        owner.setResource(attributes);
                }
                if (bookmark == null)
                {
                    bookmark = new PositionState(this);
                    bookmark.node = attributes;

                    // The id is taken before nextId increases, so the first entry gets 1.
                    bookmark.index = this.nextId++;

                    DictionaryUtil.addUnique(this.pool, attributes, bookmark);

                    this.createdCount++;

                    this.pool.size();
                    Text2.format("Pool size: {0}", this.pool.size());
                }
                else
                {
                    // The set is linked to an equal entry already in the pool; the count records
                    // one more sharer, and commit is then called on the set.
                    bookmark.count++;

                    attributes.commit();
                    this.reuseCount++;
                }
                // Both new and reused sets end up linked to their pool entry.
                attributes.setParent(bookmark);
            }
        }
        else
        {
            this.unshareNode(attributes);
        }
    }

    /*
     *  <summary>
     *  Gives a set of properties its own values again.
     *  </summary>
     *
     *  <param name="attributes">The set of properties.</param>
     */
    public final void unshareNode(LayeredAttributes attributes)
    {
        try
        {
            switch (attributes.getLinkState())
            {
                // Link state 0 means the set was never pooled, so there is nothing to undo.
                case 0:
                    break;

                case 1:
                {
                    this.unshareCount++;

                    // Link state 1: this set is itself a pool key. It is detached and removed, and
                    // if other sets still share the entry, a detached clone becomes the new key
                    // and node so their lookups keep working.
                    PositionState referenced = CacheUtil.lookup(this.pool, attributes);

                    attributes.setParent(null);

                    DictionaryUtil.removeIfPresent(this.pool, attributes);
                    if (referenced.count != 0)
                    {
                        LayeredAttributes newAttrs = attributes.cloneDetached();

                        referenced.node = newAttrs;

                        DictionaryUtil.addUnique(this.pool, newAttrs, referenced);

                        newAttrs.setParent(referenced);
                    }
                }
                break;

                case 2:
                {
                    // Link state 2: the set shares another entry's values. The share count drops,
                    // and the values are copied back from the entry's node.
                    this.restoreCount++;

                    PositionState referenced = attributes.getParent();
                    referenced.count--;

                    attributes.setParent(null);
                    for (int i = 0; i < referenced.node.getCount(); i++)
                    {
                        int id = referenced.node.keyAt(i);
                        Object value = referenced.node.getValue(i);

                        if (value instanceof ResourceHolder)
                        {
                            Duplicable unsharedValue = ((Duplicable) value);

                            // A ResourceHolder value is copied and its resource cleared only when
                            // it is not enabled. Enabled ones are not written back to the set.
                            if (!unsharedValue.isEnabled())
                            {
                                unsharedValue = unsharedValue.copy();

                                ((ResourceHolder) unsharedValue).clearResource();

                                attributes.setAt(id, unsharedValue);
                            }
                        }
                        else
                        {
                            attributes.setAt(id, value);
                        }
                    }
                }
                break;
            }
        }
        catch (Exception x1)
        {
            // Checked exceptions from the property calls are rethrown unchecked, because the visit
            // methods declare no exceptions.
            throw new RuntimeException(x1);
        }
    }

    @Override
    public final int visitDocumentEnd(Document2 document)
    {
        // Run properties are pooled for every style, paragraph properties only for type 1, and
        // list paragraph attributes for type 3, cast to ListStyleDefinition.
        for (Style2 style : document.getStyleAccess())
        {
            document.renderState.internNode(style.getRunProps());

            if (style.getType() == 1)
            {
                document.renderState.internNode(style.getParaProps());
            }
            if (style.getType() == 3)
            {
                document.renderState.internNode(
                    ((ListStyleDefinition) style).getParaAttrs());
            }
        }
        // Each level override contributes two sets: its attribute storage and its line format.
        for (ListDefinition definition : document.getRelationships().getLevelOverrides())
        {
            for (ParagraphProperties6 prop : definition.getProperties())
            {
                document.renderState.internNode(prop.getAttributeStorage());
                document.renderState.internNode(prop.getLineFormat());
            }
        }

        return 0;
    }

    @Override
    public final int visitShapeNodeEnd(ShapeNode6 row)
    {
        row.getDocument2().renderState.internNode(row.getProperties());

        return 0;
    }

    @Override
    public final int visitContentNodeEnd(ContentNode4 sdt)
    {
        sdt.getDocument2().renderState.internNode(sdt.getProperties());

        return 0;
    }

    @Override
    public final int visitDocumentElementEnd(DocumentElement element)
    {
        // An element contributes both its attributes and its property map.
        element.getDocument2().renderState.internNode(element.getAttributes());
        element.getDocument2().renderState.internNode(element.getPropertyMap());

        return 0;
    }

    @Override
    public final int visitTextRun(TextRun6 run)
    {
        run.getDocument2().renderState.internNode(run.getRunProperties());

        return 0;
    }
}
