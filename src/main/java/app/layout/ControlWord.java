/*
 * A parsed control word element holding an integer type, a numeric parameter and a map of string
 * values, and handled through the visitor pattern.
 */
package app.layout;

import app.core.IndexedMap;

public final class ControlWord extends Element3 {

    public int type;

    public int parameter;

    public IndexedMap<String> values;


    /**
     * Creates control word.
     */
    public ControlWord() {
        // The map is created here, so getValues returns a usable map unless the public field is
        // reassigned.
        this.values = new IndexedMap<String>();
    }


    @Override
    public void accept(ElementVisitor2 visitor) {
        // Double dispatch: the visitor chooses its handling through the visitControlWord overload.
        visitor.visitControlWord(this);
    }


    public void setType(int type) {
        this.type = type;
    }


    public void setParameter(int parameter) {
        this.parameter = parameter;
    }


    public IndexedMap<String> getValues() {
        return (this.values);
    }


    public int getParameter() {
        return (this.parameter);
    }


    public int getType() {
        return (this.type);
    }


    @Override
    public int getTypeCode() {
        // The element type code is fixed at 0 and is separate from the type field.
        return (0);
    }


}
