/*
 * Classifies reference and hyperlink fields by type code and writes their link data. writeValue
 * takes the location from the field's concrete class, and for type 88 also the link text and
 * tooltip. It then writes a marker byte, keyBytes, and a FontSignature built from those three
 * strings.
 */
package app.layout;

import app.core.BinaryWriter;

public final class DataTypeCodec {
   // Class identifier written ahead of the link data.
   public static byte[] keyBytes = new byte[]{-48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11};

   /**
    * Accepts the same four codes that isFlagged and writeValue handle by cast.
    */
   public static boolean isSupportedType(int type) {
      return type == 3 || type == 88 || type == 37 || type == 72;
   }

   public static boolean isFlagged(ContentNode2 field) {
      // Null yields false; type 88 is always flagged, and the other known types ask the field
      // itself.
      if (field == null) {
         return false;
      } else {
         switch (field.getType()) {
            case 3:
               return ((RefField)field).hasHyperlink();
            case 37:
               return ((BookmarkAnnotation)field).isHidden2();
            case 72:
               return ((RefField2)field).hasHyperlinkSwitch();
            case 88:
               return true;
            default:
               return false;
         }
      }
   }

   public static void writeValue(BinaryWriter writer, ContentNode2 field) throws Exception {
      isFlagged(field);
      String linkText = null;
      String tooltip;
      String location = "";
      // The field must be non-null here; unknown types write an empty location, link text and
      // tooltip.
      switch (field.getType()) {
         case 3:
            location = ((RefField)field).getBookmarkName();
            tooltip = null;
            break;
         case 37:
            location = ((BookmarkAnnotation)field).getBookmarkName();
            tooltip = null;
            break;
         case 72:
            location = ((RefField2)field).getBookmarkName();
            tooltip = null;
            break;
         case 88:
            linkText = ((HyperlinkElement)field).getLinkText();
            location = ((HyperlinkElement)field).getLocation();
            tooltip = ((HyperlinkElement)field).getTooltip();
            break;
         default:
            tooltip = "";
            linkText = "";
      }

      writer.writeByte((byte)8);
      writer.writeBytes(keyBytes);
      FontSignature signature = new FontSignature(linkText, location, tooltip);
      signature.writeFont(writer);
   }
}
