/*
 * Builds range-marker nodes from the current element's attributes and adds them to the builder.
 * Elements without an id add nothing.
 */
package app.layout;

public final class BookmarkReader {

   public static void readBookmarkStart(AbstractDocumentBuilder builder) {
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         LevelStyle style = new LevelStyle(builder.getStyles(), props.getId());
         style.setMode(props.getDisplacedByCustomXml());
         builder.addNode(style);
      }

   }

   public static void readRangeAnnotation(AbstractDocumentBuilder builder) {
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         ElementNode node = new ElementNode(builder.getStyles(), props.getId(), props.getEd(), props.getEdGrp());
         node.setDepth(props.getDisplacedByCustomXml());
         // When both ends are non-negative, the column range is stored as first and last plus one,
         // so columns 0 to 3 give 0 and 4.
         if(props.getColFirst() >= 0 && props.getColLast() >= 0) {
            node.setLowBits(props.getColFirst());
            node.setHighBits(props.getColLast() + 1);
         }

         builder.addNode(node);
      }

   }
}
