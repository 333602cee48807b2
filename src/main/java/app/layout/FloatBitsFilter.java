/*
 * Rewrites each text item's packed size so its second float becomes the transform's Y scale, then
 * continues the normal visit.
 */
package app.layout;

import app.core.DocumentVisitor2;
import app.core.FloatBits;
import app.core.TextItem;

public final class FloatBitsFilter extends DocumentVisitor2
{
  @Override
  public final void visitTextItem(TextItem story)
    throws Exception
  {
    float scale = story.getTransform().getScaleY();
    // The first float is read from the low 32 bits of the size and packed again with the scale, so
    // only the second component changes.
    story.setSize(FloatBits.packFloats(Float.intBitsToFloat((int) story.getSize()), scale));

    super.visitTextItem(story);
  }
}
