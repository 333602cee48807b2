/*
 * A text run style record with an index, depth, owner layout, a main attribute set and an optional
 * extra one made on demand. copy starts from a shallow clone, then replaces the owner and
 * attribute sets with their copies and carries the extensions over.
 */
package app.layout;

public final class TextRunStyle extends ExtendableElement implements Cloneable{
	public NumberedItem attrs = new NumberedItem();
	public NumberedItem extraAttrs;
	public int depth;
    public Layout owner;
    public int index;
    
	public final Object cloneRecord() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
    public final int getDepth() {
    	return this.depth;
    }
 	public TextRunStyle(int index) {
		this.index = index;
	}
    public final int getIndex() {
    	return this.index;
    }
    public final void setDepth(int value) {
    	this.depth = value;
    }
    public final void setOwner(Layout value) {
    	this.owner = value;
    }
    public final Layout getOwner() {
    	return this.owner;
    }
    public final NumberedItem getOrCreateExtraAttrs() {
    	if (this.extraAttrs == null) {
    		this.extraAttrs = new NumberedItem();
    	}
    	return this.extraAttrs;
    }
    public final TextRunStyle copy() {
    	TextRunStyle copy = (TextRunStyle)this.cloneRecord();
    	
    	// copy needs an owner; a null owner throws here.
    	copy.owner = this.owner.copy();
    	copy.attrs = this.attrs.copy();
    	
        // A missing extra set stays null in the copy.
        if (this.extraAttrs != null) {
        	copy.extraAttrs = this.extraAttrs.copy();
        }        
        copy.setExtensions(this.getExtensions());        
        return copy;
    }
	public final NumberedItem getAttrs() {
		return this.attrs;
	}
}
