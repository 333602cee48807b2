/*
 * Declares one visit callback for each element node type, so a walker can send each node to the
 * method for its concrete type without casting.
 */
package app.layout;

public interface ElementVisitor2
{
    public void visitShapeGroup(ShapeGroup2 node);

    public void visitElementArray(ElementArray node);

    public void visitFieldCode(FieldCode node);

    public void visitEmptyItemList(EmptyItemList node);

    public void visitTextNode(TextNode2 node);

    public void visitControlWord(ControlWord node);

    public void visitSection(SectionNode node);

    public void visitPropertyStore(PropertyStore node);

    public void visitContentElement(ContentElement node);
}
