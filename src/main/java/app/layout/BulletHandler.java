/*
 * Writes a bookmark with the name and width of the font entry that condArg selects, and first sets
 * the converter's flag when that name is "_PictureBullets".
 */
package app.layout;

public final class BulletHandler extends AttributeHandler {
   @Override
   public final void process(OleConverter out,int condArg) { 
      NamedDimension lc = out.getFieldTable().getFontData(condArg);
      if ( lc.getName() != null ) {
         if ( "_PictureBullets".equals(lc.getName())) {
            out.setFlagged( true);
         }
         out.getShapeTree().writeBookmark(lc.getName(),lc.getWidth());
      }
   }
}
