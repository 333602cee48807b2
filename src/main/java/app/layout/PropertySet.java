/*
 * A cloneable holder of table and list properties, a flag and a default-mode Rect2. copy gives a
 * clone with its own copies of the list and table properties, while defaultMode and the flag are
 * carried over as they are.
 */
package app.layout;

import app.core.Rect2;

public final class PropertySet implements Cloneable
{
    public TextBodyProps2 tableProps;
    public PositionedBox listProps;
    public boolean hasFlag;
    public Rect2 defaultMode;
    
    public PropertySet() {
        super();
        // Starts as Rect2.EMPTY rather than null, and copy keeps the same reference.
        this.defaultMode = Rect2.EMPTY;
    }
    
    public final Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
    
    public final PropertySet copy() {
        final PropertySet set = (PropertySet)this.cloneObject();
        if (this.listProps != null) {
            set.listProps = this.listProps.copy();
        }
        if (this.tableProps != null) {
            set.tableProps = this.tableProps.deepCopy();
        }
        return set;
    }
    
    public final void setListProps(final PositionedBox listProps) {
        this.listProps = listProps;
    }
    
    public final TextBodyProps2 getTableProps() {
        // Created on first read, so this never returns null, even after setTableProps(null).
        if (this.tableProps == null) {
            this.tableProps = new TextBodyProps2();
        }
        return this.tableProps;
    }
    
    public final void setTableProps(final TextBodyProps2 tableProps) {
        this.tableProps = tableProps;
    }
    
    public final void setDefaultMode(final Rect2 defaultMode) {
        this.defaultMode = defaultMode;
    }
    
    public final Rect2 getDefaultMode() {
        return this.defaultMode;
    }
    
    public final PositionedBox getListProps() {
        // Created on first read in the same way as getTableProps.
        if (this.listProps == null) {
            this.listProps = new PositionedBox();
        }
        return this.listProps;
    }
    
    public final void markFlag() {
        // One-way: nothing here clears the flag once it is set, and copies carry it.
        this.hasFlag = true;
    }
    
    public final boolean isFlagged() {
        return this.hasFlag;
    }
}
