/*
 * Declares one callback that applies a keyed value to a set of layered attributes.
 */
package app.layout;

public interface ParagraphAttributeHandler
{
    public void applyAttribute(LayeredAttributes attributes,int key,Object value);
}
