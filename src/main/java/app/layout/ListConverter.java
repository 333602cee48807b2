/*
 * Reads a text:list element with its list-header and list-item children from the import context's
 * XML reader. processList and processListItems call each other to handle nested lists. Nesting
 * depth lives in the context's frame index, where -1 means outside any list; it is raised on entry
 * and lowered on exit. The context's anchor and frame-open flags are set around each child, and
 * paragraphs and headings are handed to OdfTextConverter.
 */
package app.layout;

public final class ListConverter {
   /**
    * The switch statements below go by position in this table, so reordering these names changes
    * which case each attribute or child element reaches.
    */
   public static final app.core.StringIndexMap listAttributes = new app.core.StringIndexMap("list-header", "list-item", "continue-numbering", "continue-list", "id", "start-value", "style-override", "p", "h", "list", "soft-page-break", "number");

   public static void processList(ImportContext importer, ParentNode parent, ListState listState) throws Exception {
      // Clears any style name left by an earlier element, so that the check against listState
      // below sees only a style named on this list.
      importer.setCurrentStyleName(null);
      OdfStreamReader contentReader = importer.getXmlReader();
      // -1 means no continue attribute was seen, 1 means continue-list or continue-numbering
      // "true", and 0 means continue-numbering with any other value.
      byte continueStatus = -1;

      while(contentReader.hasDeclaredAttributes()) {
         if(!importer.readStyleNameAttribute(contentReader)) {
            switch(listAttributes.indexOf(contentReader.getText())) {
            case 2:
               continueStatus = (byte)("true".equals(contentReader.getValue())?1:0);
               break;
            case 3:
               continueStatus = 1;
               break;
            case 4:
               importer.reportUnsupported(256, false, "text:list");
               break;
            default:
               importer.reportUnexpectedTag("list", contentReader.getText());
            }
         }
      }

      // At the outermost level the anchor flag follows the continue status and is left alone when
      // none was given. Nested lists always set it.
      if(importer.getFrameIndex() == -1) {
         if(continueStatus == 1) {
            importer.setHasAnchor(true);
         }

         if(continueStatus == 0) {
            importer.setHasAnchor(false);
         }
      } else {
         importer.setHasAnchor(true);
      }

      // A list style is looked up when no state was passed in, or when this element names a style
      // different from the one passed in.
      if(listState == null || importer.getCurrentStyleName() != null && !app.core.Text2.equalsNullSafe(importer.getCurrentStyleName(), listState.getName())) {
         listState = app.core.ComponentLocator.tryCast(importer.getDeclarations().findStyle(importer.getCurrentStyleName(), null, importer.isMasterStylesMode()), ListState.class);
      }

      app.core.XmlReader xmlparser = importer.getXmlReader();
      // Depth is raised before the children are read, so nested lists and items see this list's
      // level. It is lowered again after the loop.
      importer.setFrameIndex(importer.getFrameIndex() + 1);

      while(xmlparser.containsChild("list")) {
         switch(listAttributes.indexOf(xmlparser.getText())) {
         case 0:
            importer.setFrameOpen(true);
            app.core.XmlReader headerReader = importer.getXmlReader();

            while(headerReader.hasDeclaredAttributes()) {
               if("id".equals(headerReader.getText())) {
                  importer.reportUnsupported(256, false, "text:list-header");
               }
            }

            processListItems(importer, parent, "list-header", listState);
            importer.setFrameOpen(false);
            break;
         case 1:
            // The earlier frame-open value is kept so that, after the item, it is restored only
            // when the parent has node type 20; otherwise frame-open becomes false.
            boolean wasListItemOpen = importer.isFrameOpen();
            importer.setFrameOpen(true);
            app.core.XmlReader itemReader = importer.getXmlReader();

            while(itemReader.hasDeclaredAttributes()) {
               switch(listAttributes.indexOf(itemReader.getText())) {
               case 4:
               case 6:
                  importer.reportUnsupported(256, false, "text:list-item");
                  break;
               case 5:
                  if(listState != null) {
                     listState.setFont(importer.getDocument().getRelationships().copyList(listState.getFont()));
                     // The start-value attribute is written through setLineSpacing into the list
                     // properties at the current frame index, after the font is replaced by the
                     // result of copyList.
                     listState.getFont().resolveList().getProperties().get(importer.getFrameIndex()).setLineSpacing(itemReader.readUnsignedValue());
                  }
                  break;
               default:
                  importer.reportUnexpectedTag("list-item", itemReader.getText());
               }
            }

            processListItems(importer, parent, "list-item", listState);
            boolean isTopLevelListItem = parent.getNodeType() == 20;
            importer.setFrameOpen(isTopLevelListItem && wasListItemOpen);
            break;
         default:
            xmlparser.skipElement();
         }

         // Every child, skipped ones included, sets the anchor flag after it is handled.
         importer.setHasAnchor(true);
      }

      importer.setFrameIndex(importer.getFrameIndex() - 1);
      // Leaving the outermost list clears the anchor flag.
      if(importer.getFrameIndex() == -1) {
         importer.setHasAnchor(false);
      }

   }

   /**
    * Walks the children of a list-header or list-item. p and h go to OdfTextConverter, with first
    * true only for the first of them, and nested list elements recurse into processList with the
    * same list state. soft-page-break and number are reported as unsupported, and anything else is
    * skipped.
    */
   public static void processListItems(ImportContext importer, ParentNode parent, String listType, ListState listState) throws Exception {
      app.core.XmlReader reader = importer.getXmlReader();
      boolean first = true;

      while(reader.containsChild(listType)) {
         switch(listAttributes.indexOf(reader.getText())) {
         case 7:
         case 8:
            OdfTextConverter.processListItem(importer, reader.getText(), listType, parent, listState, first);
            first = false;
            break;
         case 9:
            processList(importer, parent, listState);
            break;
         case 10:
         case 11:
            importer.reportUnsupported(1, true, listType);
            break;
         default:
            reader.skipElement();
         }
      }

   }
}
