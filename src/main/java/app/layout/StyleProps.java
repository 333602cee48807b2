/*
 * Holds a flag and three optional sub-objects (fill, border, frame), and the getters for fill and
 * border create empty ones on first use. copy starts from a shallow Object.clone and then replaces
 * each non-null sub-object and the extensions with copies, so the result shares none of them with
 * the source. equals and hashCode compare the flag and all three sub-objects.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.DoubleHash;
import app.core.ObjectUtils;

public final class StyleProps extends ExtendableElement implements Cloneable
{
    /**
     * Because the class implements Cloneable, Object.clone does not throw here; the checked
     * exception is wrapped only to keep the signature free of it.
     */
    public final Object cloneRaw()
    {
        try
        {
            return clone();
        } 
        catch (CloneNotSupportedException e)
        {
            // this should never happen...
            throw new IllegalStateException(e);
        }
    }

    public boolean flagged;
    public DrawingTransform2 fill;
    public TableProps border;
    public BorderSet4 frame;

    public final TableProps getBorder()
    {
        if (border == null)
            border = new TableProps();

        return border;
    }

    public final DrawingTransform2 getFill()
    {
        if (fill == null)
            fill = new DrawingTransform2();

        return fill;
    }

    public final StyleProps copy()
    { 
       // The shallow clone copies fields by reference, so without the replacements below the copy
       // would share fill, border, frame and extensions with this object.
       var p = (StyleProps)this.cloneRaw(); 

       if (this.fill != null)
           p.fill = this.fill.copy();

       if (this.border != null)
           p.border = this.border.copy();

       if (this.frame != null)
           p.frame = this.frame.copy();

       p.setExtensions(this.copyExtensions());
       return p;
   }

    public final boolean isFlagged()
       { return this.flagged; }

    public final BorderSet4 getFrame()
       { return this.frame; }

    public final void setBorder(final TableProps border)
       { this.border = border; }

    public final void setFill(final DrawingTransform2 fill)
       { this.fill = fill; }

    public final void setFrame(final BorderSet4 frame)
       { this.frame = frame; }

    public StyleProps(final boolean flagged)
        { this.flagged = flagged; }

    public StyleProps()
        { this(false); }

    /**
     * True when camera, light rig and backdrop all hold the values of a new StyleProps, so
     * nothing needs writing.
     */
    public final boolean isDefault()
        { return this.equals(new StyleProps(this.flagged)); }

    @Override public final boolean equals(Object other) 
    { 
        if (other == this)
           return true;

        if (!ArgChecks.haveSameClassAndHash(this, other))
            return false;

        StyleProps p = (StyleProps)other;

        // getFill and getBorder create instances on null fields, so comparing stores new empty
        // ones in both objects, while frame is read directly and may stay null.
        return p.flagged == this.flagged &&
               ObjectUtils.equalsSafe(p.getFill(), this.getFill()) &&
               ObjectUtils.equalsSafe(p.getBorder(), this.getBorder()) &&
               ObjectUtils.equalsSafe(p.frame, this.frame);
    }

    @Override public final int hashCode()
    { 
        int hash = 0;

        // getFill and getBorder never return null here, so these checks always pass and hashing
        // also fills in the lazy fields.
        if (this.getFill() != null)
            hash ^= this.getFill().hashCode();

        if (this.getBorder() != null)
            hash ^= this.getBorder().hashCode();

        if (this.frame != null)
            hash ^= this.frame.hashCode();

        // XOR combining makes the hash independent of order; the flag is mixed in through
        // DoubleHash.hashOf.
        hash ^= DoubleHash.hashOf(this.flagged);
        return hash;
    }
}
