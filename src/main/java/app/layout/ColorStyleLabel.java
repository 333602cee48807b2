/*
 * Mutable record of one style label read from a colorsDef element: a name plus six color-transform
 * holders. ColorsDefReader.readStyleLabel fills them through the setters, and other code reads
 * them back through the getters. A holder stays null when its child element is absent. Extensions
 * are stored through the inherited setExtensions.
 */
package app.layout;

public final class ColorStyleLabel
extends ExtendableElement
{
    /**
     * Taken from the styleLbl name attribute; an empty string when that attribute is missing.
     */
    public String name;
    public SizedArrayHolder fillMethod;
    public SizedArrayHolder lineMethod;
    /**
     * Set from the effectClrLst child in readStyleLabel.
     */
    public SizedArrayHolder fillColorMethod;
    /**
     * Set from the txLinClrLst child in readStyleLabel.
     */
    public SizedArrayHolder effectMethod;
    public SizedArrayHolder textFillMethod;
    public SizedArrayHolder textEffectMethod;
    public ColorStyleLabel(){
    }
    
    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final SizedArrayHolder getFillMethod() {
        return fillMethod;
    }

    public final SizedArrayHolder getTextEffectMethod() {
        return textEffectMethod;
    }

    public final SizedArrayHolder getTextFillMethod() {
        return textFillMethod;
    }

    public final SizedArrayHolder getEffectMethod() {
        return effectMethod;
    }

    public final SizedArrayHolder getFillColorMethod() {
        return fillColorMethod;
    }

    public final SizedArrayHolder getLineMethod() {
        return lineMethod;
    }

    public final void setTextEffectMethod(SizedArrayHolder multiAlloc) {
        textEffectMethod = multiAlloc;
    }

    public final void setTextFillMethod(SizedArrayHolder multiAlloc) {
        textFillMethod = multiAlloc;
    }

    public final void setEffectMethod(SizedArrayHolder multiAlloc) {
        effectMethod = multiAlloc;
    }

    public final void setFillColorMethod(SizedArrayHolder multiAlloc) {
        fillColorMethod = multiAlloc;
    }

    public final void setLineMethod(SizedArrayHolder multiAlloc) {
        lineMethod = multiAlloc;
    }

    public final void setFillMethod(SizedArrayHolder multiAlloc) {
        fillMethod = multiAlloc;
    }
}
