/*
 * Reads a user-shapes part. readUserShapes pushes the part onto the parser and then loops over
 * each anchor child, collecting a from extent, a to or ext extent, and one drawing from the shape,
 * group or picture parser. After each anchor, the drawing receives the two packed extents as cache
 * keys and a depth of 0 for absSizeAnchor or 1 for any other anchor, unless it is a special
 * drawing with no children, which is removed. pushPart and popContext bracket all of this reading.
 */
package app.layout;

import app.core.CharUtil;
import app.core.PointPacker;
import app.core.StringIndexMap;

public final class UserShapesReader extends BaseEffectReader {
  /**
   * The index of each name drives both switch statements: 0 from, 1 to, 2 ext, 3 and 4 the
   * connector and shape, 5 grpSp, 6 pic, 7 graphicFrame, 8 to 11 x, cx, y and cy, 12
   * absSizeAnchor, 13 relSizeAnchor. Reordering the names changes which case runs.
   */
  public static final StringIndexMap ANCHOR_ELEMENT_NAMES = new StringIndexMap(
      "from", "to", "ext", "cxnSp", "sp", "grpSp", "pic", "graphicFrame", "x", "cx", "y", "cy", "absSizeAnchor", "relSizeAnchor"
   );
   public DocumentParser reader;

   public UserShapesReader(DocumentParser reader) {
     this.reader = reader;
   }

   public static void readUserShapes(DocumentParser context, String partUri) throws Exception {
     context.pushPart(partUri);
     UserShapesReader usr = new UserShapesReader(context);

     while (context.getNumbering().containsChild("userShapes")) {
       String anchorName = usr.reader.getNumbering().getText();
       DrawingElement drawing = null;
       long fromInfo = 0L;
       long toInfo = 0L;

       while (usr.reader.getNumbering().containsChild(anchorName)) {
         // If an anchor has more than one shape-like child, the later drawing replaces the earlier
         // one. graphicFrame children and unknown children are skipped.
         int idx = ANCHOR_ELEMENT_NAMES.indexOf(usr.reader.getNumbering().getText());
         switch (idx) {
           case 0:
             fromInfo = usr.readExtent();
             break;
           case 1:
           case 2:
             toInfo = usr.readExtent();
             break;
           case 3:
           case 4:
             drawing = ShapeParser.parse(usr.reader);
             break;
           case 5:
             drawing = GroupShapeParser.readNestedGroup(usr.reader);
             break;
           case 6:
             drawing = PictureParser.parse(usr.reader);
             break;
           case 7:
             BaseEffectReader.skipElement(usr.reader.getNumbering());
             break;
           default:
             skipElement(usr.reader.getNumbering());
         }
       }

       if (drawing != null) {
         if (drawing.isSpecialMinus1() && !drawing.hasChildren()) {
           drawing.removeFromParent();
         } else {
           drawing.setCacheKeyA(fromInfo);
           drawing.setCacheKeyB(toInfo);
           // For example, absSizeAnchor has index 12 and gets depth 0, while relSizeAnchor has
           // index 13 and gets depth 1.
           drawing.setDepth(ANCHOR_ELEMENT_NAMES.indexOf(anchorName) != 12 ? 1 : 0);
         }
       }
     }

     context.popContext();
   }

   /**
    * Starts from the element's cx and cy attributes, using 0 when they are absent. x or cx
    * children then override the first value and y or cy children the second, and both floats are
    * packed into one long with PointPacker.packFloats. The outer loop returns on its first pass.
    */
   public final long readExtent() {
     String elemName = this.reader.getNumbering().getText();
     float cxVal = (float)this.reader.getNumbering().readDoubleOr("cx", 0.0D);
     float cyVal = (float)this.reader.getNumbering().readDoubleOr("cy", 0.0D);

     while (true) {
       while (this.reader.getNumbering().containsChild(elemName)) {
         int idx = ANCHOR_ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText());
         switch (idx) {
           case 8:
           case 9:
             cxVal = (float)CharUtil.parseDouble(this.reader.getNumbering().getLocalName());
             break;
           case 10:
           case 11:
             cyVal = (float)CharUtil.parseDouble(this.reader.getNumbering().getLocalName());
             break;
           default:
             skipElement(this.reader.getNumbering());
         }
       }

       return PointPacker.packFloats(cxVal, cyVal);
     }
  }
}
