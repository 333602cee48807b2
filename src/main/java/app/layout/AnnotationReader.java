/*
 * Reads annotation elements from the token stream into the document builder. These cover
 * bookmarks, comments, insertions, deletions, numbering changes and formatting revisions. Most
 * entry points wrap the current element's attributes in CommentProperties and do nothing unless
 * they carry an id. The type attribute is looked up in annotationKeys, and each case number below
 * is a position in that array. Content is nested: an "annotation" element holds "content", which
 * holds runs, property elements or nested annotations, and unknown children are skipped.
 * Formatting revisions snapshot the properties before the new ones are read, then attach the
 * snapshot, author and date as a RevisionAuthor context.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.StringIndexMap;

public final class AnnotationReader {
   /**
    * Keys are matched by position: 0 to 3 are bookmark and comment start and end, 4 is insertion,
    * 5 deletion, 6 numbering, 7 formatting, and 8 to 13 are child element names. Reordering this
    * array changes the meaning of every switch in the class.
    */
   public static final StringIndexMap annotationKeys = new StringIndexMap(new String[]{"Word.Bookmark.Start", "Word.Bookmark.End", "Word.Comment.Start", "Word.Comment.End", "Word.Insertion", "Word.Deletion", "Word.Numbering", "Word.Formatting", "content", "pPr", "sectPr", "rPr", "r", "annotation"});
   /**
    * Used by readRevisionBody and readDrawing to write run and paragraph styles from formatting
    * revisions.
    */
   public ListLevelWriter source;
   /**
    * Used by readContentItem to parse section properties inside a formatting revision.
    */
   public HeaderFooterParser context;

   public AnnotationReader(ListLevelWriter source, HeaderFooterParser context) {
      this.source = source;
      this.context = context;
   }

   /**
    * Reads the body of an insertion or deletion. Inside each "content" child, runs go to the
    * property resolver. Nested annotations go back through readRevisionElement, so revisions
    * inside revisions are read recursively.
    */
   public static void readAnnotationContent(AbstractDocumentBuilder builder) throws Exception {
      XmlTokenReader reader = builder.getNumbering();
      annotations:
      while(reader.containsChild("annotation")) {
         switch(annotationKeys.indexOf(reader.getText())) {
         case 8:
            // The inner loop ends only through the labelled continue, so case 8 never falls
            // through into the default skip.
            while(true) {
               if(!reader.containsChild("content")) {
                  continue annotations;
               }

               switch(annotationKeys.indexOf(reader.getText())) {
               case 12:
                  ServiceRegistry.getPropertyResolver().readRun(builder);
                  break;
               case 13:
                  readRevisionElement(builder);
                  break;
               default:
                  reader.skipElement();
               }
            }
         default:
            reader.skipElement();
         }
      }

   }

   /**
    * Passes false, so a formatting annotation on this cell is parsed with TblPrParser.parseTblPr.
    */
   public static void writeInsertion(AbstractDocumentBuilder builder, CellProperties cell) {
      writeAnnotation(builder, cell, false);
   }

   /**
    * Passes true, so formatting content on this cell goes through TblPropertyMapper.applyTableLook
    * instead.
    */
   public static void writeDeletion(AbstractDocumentBuilder builder, CellProperties cell) {
      writeAnnotation(builder, cell, true);
   }

   /**
    * Returns null when the element is not a comment. Otherwise it returns a Comment carrying id,
    * author, initials and date, with its "content" children read through the builder. The layout
    * level pushed on entry is popped on both return paths, so the stack stays balanced unless
    * reading throws.
    */
   public static Comment readComment(TextProperties2 properties, AbstractDocumentBuilder builder) throws Exception {
      builder.layoutEngine.pushLevel();
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(!props.isComment()) {
         builder.layoutEngine.popLevel();
         return null;
      } else {
         Comment comment = new Comment(builder.getStyles(), properties);
         comment.setPosition(props.getId());
         comment.setAuthor(props.getAuthor());
         comment.setInitial(props.getInitials());
         comment.setState(props.getDate());

         while(reader.containsChild("annotation")) {
            switch(annotationKeys.indexOf(reader.getText())) {
            case 8:
               ServiceRegistry.getStyleResolver();
               builder.runWithNode(comment);
               break;
            default:
               reader.skipElement();
            }
         }

         builder.layoutEngine.popLevel();
         return comment;
      }
   }

   /**
    * Handles one revision or range element according to its type. Elements without an id are
    * ignored, and unknown types are reported with their type text.
    */
   public static void readRevisionElement(AbstractDocumentBuilder builder) throws Exception {
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         PropertyValue2 mark;
         switch(annotationKeys.indexOf(props.getType())) {
         case 0:
            // Stores the bookmark name under its id so that case 1 can resolve the name from the
            // id alone.
            builder.getStringRefs().put(props.getId(), props.getName());
            NamedElement bookmark = new NamedElement(builder.getStyles(), props.getName());
            // The column range is applied only when both ends are known. The end is stored
            // exclusive, so columns 2 to 4 give 2 and 5.
            if(props.getColFirst() >= 0 && props.getColLast() >= 0) {
               bookmark.setCountFlag(props.getColFirst());
               bookmark.setSpanFlag(props.getColLast() + 1);
            }

            builder.addNode(bookmark);
            break;
         case 1:
            // Only an end whose start was recorded adds a node, and the entry is then removed from
            // the string references.
            String name = CacheUtil.lookup(builder.getStringRefs(), props.getId());
            if(name != null) {
               builder.addNode(new NamedNode(builder.getStyles(), name));
               DictionaryUtil.removeIfPresent(builder.getStringRefs(), props.getId());
            }
            break;
         case 2:
            builder.addNode(new SizedBox(builder.getStyles(), props.getId()));
            break;
         case 3:
            builder.addNode(new TextSpacing(builder.getStyles(), props.getId()));
            break;
         case 4:
            // The mark is recorded before the body and resolved after it, so everything
            // readAnnotationContent reads falls inside the insertion. Deletion uses the same
            // bracket with type 1.
            mark = createRevisionMark(props, 0);
            builder.layoutEngine.recordEvent(mark);
            readAnnotationContent(builder);
            builder.layoutEngine.resolveEnd(mark);
            break;
         case 5:
            mark = createRevisionMark(props, 1);
            builder.layoutEngine.recordEvent(mark);
            readAnnotationContent(builder);
            builder.layoutEngine.resolveEnd(mark);
            break;
         default:
            builder.reportMessage(props.getType());
         }
      }

   }

   /**
    * Every caller here uses type 0 for insertions and 1 for deletions. Author goes to text and
    * date goes to type.
    */
   public static PropertyValue2 createRevisionMark(CommentProperties props, int revisionType) {
      PropertyValue2 mark = new PropertyValue2(revisionType);
      mark.setText(props.getAuthor());
      mark.setType(props.getDate());
      return mark;
   }

   /**
    * Applies a formatting revision to run properties. Only Word.Formatting is accepted, and any
    * other type is reported.
    */
   public static void readFormatting(CellPropertySet properties, AbstractDocumentBuilder builder) throws Exception {
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         if(annotationKeys.indexOf(props.getType()) != 7) {
            builder.reportMessage(props.getType());
         } else {
            while(reader.containsChild("annotation")) {
               switch(annotationKeys.indexOf(reader.getText())) {
               case 8:
                  // The snapshot must come before commit and read, because a clone taken
                  // afterwards would already hold the new values. The snapshot is then attached as
                  // the prior state referenced by the RevisionAuthor context.
                  ElementNode4 original = (ElementNode4)properties.cloneDetached();
                  properties.commit();
                  ServiceRegistry.getFieldStore().read(builder, properties);
                  original.attach(properties);
                  properties.setContext(new RevisionAuthor(original, props.getAuthor(), props.getDate()));
                  break;
               default:
                  reader.skipElement();
               }
            }
         }

      }
   }

   /**
    * Insertion marks go under key 14 and deletion marks under key 12, the same keys
    * readRevisionBody uses. Any other type throws.
    */
   public static void writeRevisionMark(CellProperties cell, CommentProperties props, int revisionType) {
      switch(revisionType) {
      case 0:
         cell.put(14, new PropertyValue2(revisionType, props.getAuthor(), props.getDate()));
         break;
      case 1:
         cell.put(12, new PropertyValue2(revisionType, props.getAuthor(), props.getDate()));
         break;
      default:
         throw new IllegalArgumentException("Unexpected revision type.");
      }

   }

   /**
    * Reads a list-level revision mark. Insertions set the dirty flag. Numbering changes parse the
    * original level text and set the enabled flag. In both stored cases the state carries author
    * as text and date as type.
    */
   public static void readAnnotationMark(StyleProperties2 style, XmlTokenReader reader) {
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         LayoutState state = new LayoutState();
         state.setText(props.getAuthor());
         state.setType(props.getDate());
         switch(annotationKeys.indexOf(props.getType())) {
         case 4:
            state.setDirty(true);
            style.setContent(state);
            break;
         // Deletion shares the default branch, so it is reported rather than stored.
         case 5:
         default:
            reader.reportEvent(16777216, 13, "Unexpected annotation type.");
            break;
         case 6:
            ListLevelWriter.parseLevelText(state, props.getOriginal());
            state.setEnabled(true);
            style.setContent(state);
         }

      }
   }

   /**
    * Section-properties counterpart of readFormatting. Each "sectPr" under "content" is parsed by
    * context after the setup is snapshotted, and the snapshot becomes the RevisionAuthor original.
    */
   public final void readContentItem(PageSetup setup, AbstractDocumentBuilder builder) throws Exception {
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         if(annotationKeys.indexOf(props.getType()) != 7) {
            builder.reportMessage(props.getType());
         } else {
            annotations:
            while(reader.containsChild("annotation")) {
               switch(annotationKeys.indexOf(reader.getText())) {
               case 8:
                  while(true) {
                     if(!reader.containsChild("content")) {
                        continue annotations;
                     }

                     switch(annotationKeys.indexOf(reader.getText())) {
                     case 10:
                        ElementNode4 original = (ElementNode4)setup.cloneDetached();
                        setup.commit();
                        this.context.parseSection(builder, setup);
                        original.attach(setup);
                        setup.setContext(new RevisionAuthor(original, props.getAuthor(), props.getDate()));
                        break;
                     default:
                        reader.skipElement();
                     }
                  }
               default:
                  reader.skipElement();
               }
            }
         }

      }
   }

   /**
    * Applies a revision to run text properties. Insertion and deletion store marks directly, and
    * formatting sends each "rPr" under "content" to source.writeStyle. Unlike the other readers,
    * unknown types are skipped without a report.
    */
   public final void readRevisionBody(TextProperties2 properties, AbstractDocumentBuilder builder) throws Exception {
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         switch(annotationKeys.indexOf(props.getType())) {
         case 4:
            properties.put(14, createRevisionMark(props, 0));
            break;
         case 5:
            properties.put(12, createRevisionMark(props, 1));
            break;
         case 7:
            annotations:
            while(reader.containsChild("annotation")) {
               switch(annotationKeys.indexOf(reader.getText())) {
               case 8:
                  while(true) {
                     if(!reader.containsChild("content")) {
                        continue annotations;
                     }

                     switch(annotationKeys.indexOf(reader.getText())) {
                     case 11:
                        this.source.writeStyle(builder, properties, props);
                        break;
                     default:
                        reader.skipElement();
                     }
                  }
               default:
                  reader.skipElement();
               }
            }
            break;
         default:
            reader.skipElement();
         }
      }

   }

   /**
    * Paragraph-properties counterpart. Each "pPr" under "content" goes to source.writeListStyle
    * together with the revision's attributes.
    */
   public final void readDrawing(AbstractDocumentBuilder builder, StyleProperties2 style, TextProperties2 properties) throws Exception {
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         if(annotationKeys.indexOf(props.getType()) != 7) {
            builder.reportMessage(props.getType());
         } else {
            annotations:
            while(reader.containsChild("annotation")) {
               switch(annotationKeys.indexOf(reader.getText())) {
               case 8:
                  while(true) {
                     if(!reader.containsChild("content")) {
                        continue annotations;
                     }

                     switch(annotationKeys.indexOf(reader.getText())) {
                     case 9:
                        this.source.writeListStyle(builder, style, properties, props);
                        break;
                     default:
                        reader.skipElement();
                     }
                  }
               default:
                  reader.skipElement();
               }
            }
         }

      }
   }

   /**
    * Applies a revision to table cell properties. For formatting, each "content" child snapshots
    * the cell and then reparses table properties into the live cell. mapTableLook chooses the
    * parser. Numbering and unknown types are reported.
    */
   public static void writeAnnotation(AbstractDocumentBuilder builder, CellProperties cell, boolean mapTableLook) {
      XmlTokenReader reader = builder.getNumbering();
      CommentProperties props = new CommentProperties(reader);
      if(props.hasId()) {
         annotationType:
         switch(annotationKeys.indexOf(props.getType())) {
         case 4:
            writeRevisionMark(cell, props, 0);
            break;
         case 5:
            writeRevisionMark(cell, props, 1);
            break;
         case 6:
         default:
            builder.reportMessage(props.getType());
            break;
         case 7:
            while(true) {
               if(!reader.containsChild("annotation")) {
                  // Leaves the switch once the annotation has no more children.
                  break annotationType;
               }

               switch(annotationKeys.indexOf(reader.getText())) {
               case 8:
                  ElementNode4 original = (ElementNode4)cell.cloneDetached();
                  if(original.hasChildValues()) {
                     original.reset();
                  }

                  // The live cell keeps only id 10010 before reparsing, so earlier values that are
                  // absent from the new formatting do not carry over.
                  cell.retainIds(new int[] {10010});
                  if(mapTableLook) {
                     TblPropertyMapper.applyTableLook(cell, builder, false);
                  } else {
                     TblPrParser.parseTblPr(cell, builder);
                  }

                  original.attach(cell);
                  cell.setContext(new RevisionAuthor(original, props.getAuthor(), props.getDate()));
                  break;
               default:
                  reader.skipElement();
               }
            }
         }
      }

   }
}
