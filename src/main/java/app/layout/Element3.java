/*
 * Base for elements that report a numeric type code and dispatch themselves to an ElementVisitor2.
 */
package app.layout;

public abstract class Element3 extends ExtendableElement
{
    public abstract int getTypeCode();

    public abstract void accept(ElementVisitor2 visitor);
}
