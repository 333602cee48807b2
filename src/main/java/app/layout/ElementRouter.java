/*
 * Reads the row-level contents of a document. routeElement maps the current element's name to its
 * index in elementNames and calls the matching reader, passing the builder and cell properties
 * along. routeChildren feeds every child of the current element back through routeElement, so
 * unlisted wrappers are walked into rather than skipped. writeBlock builds a row node and reads
 * its attributes, then routes its children against a private copy of the properties. Afterwards it
 * applies a grid and default fix-up unless the environment turns that off.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ElementRouter {
   /**
    * Indexes 0 to 2 are attribute names read only by writeBlock, and 3 onward are child element
    * names dispatched by routeElement. The order of this array therefore fixes the case numbers in
    * both switches.
    */
   public static final StringIndexMap elementNames = new StringIndexMap(new String[]{
         "rsidTr",
         "paraId",
         "textId",
         "tblPrEx",
         "trPr",
         "tc",
         "bookmarkStart",
         "bookmarkEnd",
         "commentRangeStart",
         "commentRangeEnd",
         "permStart",
         "permEnd",
         "moveFromRangeStart",
         "moveFromRangeEnd",
         "moveToRangeStart",
         "moveToRangeEnd",
         "customXmlDelRangeStart",
         "customXmlInsRangeStart",
         "customXmlMoveFromRangeStart",
         "customXmlMoveToRangeStart",
         "customXmlDelRangeEnd",
         "customXmlInsRangeEnd",
         "customXmlMoveFromRangeEnd",
         "customXmlMoveToRangeEnd",
         "sdt",
         "customXml"
   });

   /**
    * Unlisted names and the three attribute names reach the default branch and are walked as
    * containers through routeChildren.
    */
   public static void routeElement(AbstractDocumentBuilder context, CellProperties props) throws Exception {
      XmlReader xr = context.getNumbering();
      switch (elementNames.indexOf(xr.getText())) {
         case 3:
            TablePropertyParser.parseTablePropertiesEx(context, props);
            break;
         case 4:
            TableRowPropsReader.readTableRowProperties(context, props);
            break;
         case 5:
            ServiceLocator.getFrameRegistry().processRow(context);
            break;
         case 6:
            CounterHandler.incrementCounter(context);
            break;
         case 7:
            CounterHandler.resetCounter(context);
            break;
         case 8:
            CommentReader.addCommentRangeEnd(context);
            break;
         case 9:
            CommentReader.addCommentRangeStart(context);
            break;
         case 10:
            BookmarkReader.readRangeAnnotation(context);
            break;
         case 11:
            BookmarkReader.readBookmarkStart(context);
            break;
         // The move-from and move-to range start and end elements share two readers, told apart by
         // the boolean.
         case 12:
            RevisionReader.readTableRun(context, true);
            break;
         case 13:
            RevisionReader.readRunBody(context, true);
            break;
         case 14:
            RevisionReader.readTableRun(context, false);
            break;
         case 15:
            RevisionReader.readRunBody(context, false);
            break;
         // Both custom XML delete and insert starts share one reader, as do both move starts; all
         // four end markers only clear the current entry.
         case 16:
         case 17:
            RevisionReader.readDelRangeStart(context);
            break;
         case 18:
         case 19:
            RevisionReader.readMoveFromRangeStart(context);
            break;
         case 20:
         case 21:
         case 22:
         case 23:
            RevisionReader.clearCurrent(context);
            break;
         // sdt and customXml are handed to new objects built around the current properties.
         case 24:
            ServiceLocator.newBlockLayout(props).parseSdt(context);
            break;
         case 25:
            ServiceLocator.newBlockPainter(props).process(context);
            break;
         default:
            routeChildren(context, props);
      }
   }

   /**
    * Records the name of the element the reader sits on after moveToContent, and routes children
    * until containsChild reports none left for that name.
    */
   public static void routeChildren(AbstractDocumentBuilder context, CellProperties props) throws Exception {
      XmlTokenReader xr = context.getNumbering();
      xr.moveToContent();
      String stopElement = xr.getText();

      while (xr.containsChild(stopElement)) {
         routeElement(context, props);
      }
   }

   /**
    * Works on a detached clone of props, so values set here go to the clone, which is also what
    * the children receive.
    */
   public static void writeBlock(AbstractDocumentBuilder context, CellProperties props) throws Exception {
      CellProperties subProps = (CellProperties)props.cloneDetached();
      ShapeNode6 row = new ShapeNode6(context.getStyles(), subProps);
      context.switchNode(row);
      if (!context.getEnvironment().skipsTableFixup()) {
         XmlReader xr = context.getNumbering();

         // Only rsidTr, paraId and textId are handled; other attributes are passed over. For
         // rsidTr, Integer.MIN_VALUE from parseInt marks an unparsable value and leaves key 4400
         // unset.
         while (xr.hasDeclaredAttributes()) {
            switch (elementNames.indexOf(xr.getText())) {
               case 0:
                  int rsid = ShapeIds.parseInt(xr.getPrefix());
                  if (rsid != Integer.MIN_VALUE) {
                     subProps.setLocal(4400, rsid);
                  }
                  break;
               case 1:
                  row.setGroupIndex(ShapeIds.parseInt(xr.getPrefix()));
                  break;
               case 2:
                  row.setDepth(ShapeIds.parseInt(xr.getPrefix()));
                  break;
            }
         }
      }

      // closeNode(6) closes the row node before the fix-up below inspects it.
      routeChildren(context, subProps);
      context.closeNode(6);
      if (!context.getEnvironment().skipsTableFixup()) {
         TableGridHelper.ensureGrid(row, context.components);
         StyleCollection styles = context.getStyles().getStyleAccess();
         // When the parent shape's width is 11 and style istd 105 is absent, keys 4020 and 4320
         // default to 10; values already set are kept.
         if (row.getParentShape().getWidth() == 11 && !styles.hasStyleIstd(105)) {
            if (!subProps.hasKey(4020)) {
               subProps.setLocal(4020, 10);
            }

            if (!subProps.hasKey(4320)) {
               subProps.setLocal(4320, 10);
            }
         }
      }
   }
}
