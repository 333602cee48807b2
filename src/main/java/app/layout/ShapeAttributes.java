/*
 * Holds a type code and five property sets for a shape: fill, line, effect, text and an extension
 * set. copy starts from a field-for-field clone, then replaces each non-null set with the result
 * of its cloneDetached. The copy therefore holds those results rather than the source's own sets.
 * getAttributeCollection picks one set by a numeric code.
 */
package app.layout;

public final class ShapeAttributes implements Cloneable
{
    public int type;
    public StyleProperties2 fillProperties;
    public TextProperties2 lineProperties;
    public CellProperties effectProperties;
    public CellProperties textProperties;
    public CellPropertySet extension;
    public ShapeAttributes(){
    }
    
    /**
     * Object.clone does not throw CloneNotSupportedException here because the class implements
     * Cloneable; the catch only satisfies the checked signature.
     */
    public final Object cloneValue() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setTextProperties(CellProperties props) {
        textProperties = props;
    }

    public final void setEffectProperties(CellProperties props) {
        effectProperties = props;
    }

    public final void setLineProperties(TextProperties2 props) {
        lineProperties = props;
    }

    public final void setFillProperties(StyleProperties2 props) {
        fillProperties = props;
    }

    public final ShapeAttributes copy() {
        // Right after the clone both objects share every set; the steps below swap in detached
        // versions one set at a time, and a null set stays null.
        ShapeAttributes ts = (ShapeAttributes) cloneValue();
        if (fillProperties != null) {
            ts.setFillProperties((StyleProperties2) fillProperties.cloneDetached());
        }
        if (lineProperties != null) {
            ts.setLineProperties((TextProperties2) lineProperties.cloneDetached());
        }
        if (effectProperties != null) {
            ts.setEffectProperties((CellProperties) effectProperties.cloneDetached());
        }
        if (textProperties != null) {
            ts.setTextProperties((CellProperties) textProperties.cloneDetached());
        }
        if (extension != null) {
            ts.setExtension((CellPropertySet) extension.cloneDetached());
        }
        return ts;
    }

    public final int getType() {
        return type;
    }

    public final CellProperties getTextProperties() {
        return textProperties;
    }

    public final void setExtension(CellPropertySet props) {
        extension = props;
    }

    public final StyleProperties2 getFillProperties() {
        return fillProperties;
    }

    public final TextProperties2 getLineProperties() {
        return lineProperties;
    }

    public final CellProperties getEffectProperties() {
        return effectProperties;
    }

    public final CellPropertySet getExtension() {
        return extension;
    }

    /**
     * Code 0 gives the line set, 1 the fill set and 2 the extension set. Any other code, 3 for
     * instance, throws IllegalStateException, so the effect and text sets cannot be reached here.
     */
    public final ElementNode4 getAttributeCollection(int type) {
        switch (type) {
            case 0:
                return lineProperties;
            case 1:
                return fillProperties;
            case 2:
                return extension;
        }
        throw new IllegalStateException("Unexpected AttrCollectionType value.");
    }
}
