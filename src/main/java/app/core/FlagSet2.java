/*
 * Holds a dirty flag and three nullable Integer settings for indent, tab width and line spacing;
 * the setters never touch dirty, so callers must call markDirty themselves.
 */
package app.core;

public final class FlagSet2 
    implements Cloneable {

    public boolean dirty;

    public Integer indent;
    
    public Integer tabWidth;
    
    public Integer lineSpacing;
    
    public final void markDirty() {
        this.dirty = true;
    }

    public final void setIndent(Integer indent) {
        this.indent = indent;
    }
    
	public final void setTabWidth(Integer tabWidth) {
        this.tabWidth = tabWidth;
    }

	public final void setLineSpacing(Integer lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
