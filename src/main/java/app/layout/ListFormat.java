/*
 * Reads and writes a paragraph's list membership through two properties: 0x460 holds the list id
 * and 0x456 the level, with id 0 meaning no list. Level formatting is resolved through the list
 * table and cached, and each setter clears the caches so the next getter rebuilds them. A second
 * set of getters reads the same properties from a DocumentElement located from the store when one
 * exists, otherwise from the paragraph's own values.
 */
package app.layout;

import app.core.ComponentLocator;

public class ListFormat {
    public Copyable props;
    public IndexedObjectStore context;
    public ListCollection listTable;
    /**
     * Formatting for the paragraph's own list and level.
     */
    public ParagraphProperties6 listCache;
    /**
     * Formatting for the list and level read from the located DocumentElement.
     */
    public ParagraphProperties6 styleListCache;

    public ListFormat(Copyable props, IndexedObjectStore context, ListCollection listTable) {
        super();
        this.props = props;
        this.context = context;
        this.listTable = listTable;
    }

    public ListInstance getListDefinition() {
        ListInstance definition = null;
        int listId = this.getListId();
        if (listId != 0) {
            // The id is passed straight to the list table as the index.
            definition = this.listTable.getListAtIndex(listId);
        }

        return definition;
    }

    public final int getListId() {
        return (Integer) this.props.get(0x460);
    }

    public ParagraphProperties6 getList() {
        try {
            if (this.listCache == null) {
                ListInstance definition = this.getListDefinition();
                ParagraphProperties6 level = null;
                if (definition != null) {
                    level = definition.findLevelStyle(this.getLevel());
                }

                // A list with no style for this level leaves the cache null, so each call retries
                // the lookup.
                this.listCache = level != null ? new ParagraphProperties6(level, this.context) : null;
            }

            return this.listCache;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int getLevel() {
        return (Integer) this.props.get(0x456);
    }

    public void reset() {
        // Clearing the definition sets both id and level to 0.
        this.setListDefinition(null);
        this.listCache = null;
    }

    public void setListDefinition(ListInstance definition) {
        if (definition == null) {
            this.setListId(0);
            this.setLevel(0);
        } else if (definition.getOwner() != this.listTable.getDocument()) {
            throw new IllegalArgumentException("The list belongs to a different document.");
        } else if (definition.isNumbered()) {
            throw new IllegalArgumentException("The list is a definition of a list style.");
        } else {
            this.setListId(definition.getListIndex());
        }

        this.listCache = null;
    }

    public void setLevel(int level) {
        this.props.setProperty(0x456, level);
        this.listCache = null;
        this.styleListCache = null;
    }

    public final void setListId(int listId) {
        this.props.setProperty(0x460, listId);
        this.listCache = null;
        this.styleListCache = null;
        // When a paragraph joins a list and has a direct 0x488 value, getList rebuilds from the
        // new id because the cache was just cleared. A value of 0 is removed; otherwise the
        // level's start and first-line indent are added, so 100 with start 360 and indent -180
        // becomes 280.
        if ((listId != 0) && (this.props.getDirect(0x488) != null) && (this.getList() != null)) {
            int indent = (Integer) this.props.getDirect(0x488);
            if (indent == 0) {
                this.props.remove(0x488);
            } else {
                int total = indent + this.getList().getLineFormat().getStart() + this.getList().getLineFormat().getFirstLineIndent();
                this.props.setProperty(0x488, total);
            }
        }
    }

    public final ParagraphProperties6 getStyleList() {
        if (this.styleListCache == null) {
            ListInstance definition = this.getStyleListDefinition();
            ParagraphProperties6 level = null;
            if (definition != null) {
                level = definition.findLevelStyle(this.getStyleLevel());
            }

            this.styleListCache = level != null ? new ParagraphProperties6(level, this.context) : null;
        }

        return this.styleListCache;
    }

    public final ListInstance getStyleListDefinition() {
        int listId;
        // When a DocumentElement is found, the id is read from it with second argument 1;
        // otherwise the paragraph's own id is used.
        DocumentElement element = ComponentLocator.find(this.props, DocumentElement.class);
        if (element != null) {
            listId = (Integer) element.getPropertyValue(0x460, 1);
        } else {
            listId = this.getListId();
        }

        ListInstance definition = null;
        if (listId != 0) {
            definition = this.listTable.getListAtIndex(listId);
        }

        return definition;
    }

    public final int getStyleLevel() {
        int level;
        DocumentElement element = ComponentLocator.find(this.props, DocumentElement.class);
        if (element != null) {
            level = (Integer) element.getPropertyValue(0x456, 1);
        } else {
            level = this.getLevel();
        }

        return level;
    }
}
