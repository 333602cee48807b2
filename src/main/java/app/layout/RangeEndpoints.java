/*
 * Accessors for a range's top and bottom property values and for its source and target copies.
 */
package app.layout;

public interface RangeEndpoints {
    public void setTop(PropertyValue2 top);

    public void setSource(TypedCopy source);

    public void setBottom(PropertyValue2 bottom);

    public TypedCopy getTarget();

    public void setTarget(TypedCopy target);

    public PropertyValue2 getTop();

    public PropertyValue2 getBottom();

    public TypedCopy getSource();
}
