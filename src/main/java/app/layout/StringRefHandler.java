/*
 * Looks up the string for id in the office-art table, wraps it in a FileField for the document
 * model, and writes that field as a style to the shape tree.
 */
package app.layout;

public final class StringRefHandler extends AttributeHandler
{
  @Override
  public final void process(OleConverter r, int id)
  {
    String ref = r.getOfficeArtTable().getString(id);

    FileField field = new FileField(r.getDocumentModel(), ref);

    r.getShapeTree().writeStyle(field);
  }
}
