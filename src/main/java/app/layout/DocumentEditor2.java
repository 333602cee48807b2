/*
 * Builds a document tree one node at a time from a parser's callbacks, keeping a stack of open
 * containers whose top receives each new node. Before a node is appended, prepareForNode and the
 * ensure... methods push or pop containers until one can hold it, guided by the depth levels of
 * the context's value cache. Nodes that cannot be placed yet are queued in pendingNodes and
 * pendingRuns, and these queues are drained whenever pushContainer or popContainer changes the
 * top. Field markers wait on fieldStack until parseFieldBody pairs them up, and cell lists
 * gathered in the value cache are handed to row cells by reconcileCells when a row closes.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.ByteBuffer2;
import app.core.CharUtils;
import app.core.CharsetDetector;
import app.core.ComponentLocator;
import app.core.IntMap;
import app.core.ListUtils;
import app.core.ReverseStack;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class DocumentEditor2 {

   /**
    * Charset codes that insertText accepts as already able to show East Asian text; filled once by
    * the static block from the five codes below.
    */
   public static ArrayList<Integer> eastAsiaCharsets;
   /**
    * A single shared property object passed to every field marker built by createFieldRun,
    * beginTable, beginFieldByDef and the separator in parseFieldBody, so all of those markers hold
    * the same instance.
    */
   public static TextProperties2 props;
   /**
    * The four font names checked by isEastAsiaFont; their indexOf results are 0 to 3.
    */
   public static final StringIndexMap serifFonts;
   /**
    * Carriage return and line feed: TextFlags marks text holding either one, and insertText splits
    * that text on them.
    */
   public static char[] lineBreakChars;

   static {
      {
         final int[] charsetCodes = {
            80, 128, 129, 134, 136
         };
         final ArrayList<Integer> charsetList = new ArrayList<Integer>(4);
         for (int i = 0; i < charsetCodes.length; i++) {
            charsetList.add(Integer.valueOf(charsetCodes[i]));
         }
         eastAsiaCharsets = charsetList;
      }
      props = new TextProperties2();
      lineBreakChars = new char[] {'\r', '\n'};
      serifFonts = new StringIndexMap(
            "Times New Roman", "Cambria", "Century", "Courier");
   }

   /**
    * Set while the container stack is being unwound (endComposition, drainStack,
    * commitInput(true)); while it is true, ensureSpanEnd does not call prepareForNode, so
    * unwinding never opens new containers.
    */
   public boolean composing;
   public ArrayList<Comment> pendingItems = 
         new ArrayList<Comment>();
   /**
    * Open containers, with the top being where appended nodes go; it changes only in pushContainer
    * and popContainer, so every push or pop also drains pendingNodes.
    */
   public ReverseStack<ParentNode> containerStack = 
         new ReverseStack<ParentNode>();
   /**
    * Counter handed out by addSequenced, starting at 0, so sequenced items are numbered 0, 1, 2 in
    * the order they arrive.
    */
   public int insertIndex;
   /**
    * Open field markers: beginTable pushes a DataRecord2 (checked as type 22) and beginFieldByDef
    * pushes a HandleNode (checked as type 23); parseFieldBody pops the 23 first and then the 22,
    * so the 23 must sit above the 22.
    */
   public ReverseStack<AbstractElement> fieldStack = 
      new ReverseStack<AbstractElement>();
   /**
    * Nodes that addOrQueue could not add to the current container; flushPendingNodes later moves
    * them, in order, into a DocumentElement when one is on top or is the last element of the top.
    */
   public ArrayList<Node5> pendingNodes = new ArrayList<Node5>();
   /**
    * Text runs held back (a lone space outside a special container, or any text at a cell start);
    * pushContainer adds them once a type 8, 27 or 33 container is on top, and reconcileCells drops
    * whatever is left.
    */
   public ArrayList<TextRun6> pendingRuns = new ArrayList<TextRun6>();
   /**
    * Maps a level number to the CursorState registered under it: appendItem adds entries keyed by
    * getLevel, and moveBookmark re-keys them.
    */
   public IntMap<CursorState> bookmarkMap = 
      new IntMap<CursorState>();
   /**
    * Last non-empty value-cache level seen by ensureSection; resolveRowProps clones it when the
    * level for a row is empty.
    */
   public CellProperties lastRowProps;
   public ParagraphLog context;

   public DocumentEditor2(
      final ParagraphLog context) 
   {
      // The root from the context is pushed first, so the stack is never empty when the first node
      // arrives.
      this.context = context;
      pushContainer(context.getContext());
      insertIndex = 0;
   }

   // Rebases the value stored under key 5102 on each row against the table's minimum
   // and moves the difference from the offset into the indent.
   public static void normalizeRowOffsets(final Row table) {
      // Starts at the largest int so that the first row lowers it; with no rows both loops do
      // nothing.
      int minValue = Integer.MAX_VALUE;
      for (final ShapeNode6 row: table.getRows()) {
         final int value = (Integer)row.getProperties().getOrDefault(5102);
         if (value < minValue) {
            minValue = value;
         }
      }
      for (final ShapeNode6 row: table.getRows()) {
         final CellProperties rowProps = row.getProperties();
         // Example: rows holding 30, 10 and 25 give a minimum of 10 and shifts of 20, 0 and 15.
         final int shift = ((Integer)row.getProperties().getOrDefault(5102)).intValue() - minValue;
         // A zero shift, or a shift equal to the height already set, leaves the row unchanged.
         if (shift != 0 && shift != rowProps.getHeight()) {
            // Example: height 5 and shift 20 give delta 15, so the height becomes 20 and the
            // offset becomes getInsetRight() minus 15.
            final int delta = shift - rowProps.getHeight();
            rowProps.setHeight(shift);
            rowProps.setOffset(rowProps.getInsetRight() - delta);
         }
         // The key is removed from every row, including unchanged ones, so a second call reads the
         // default value for each row.
         rowProps.removeKey(5102);
      }
   }

   public void addDrawing(final Node5 item) {
      addOrQueue(item);
   }

   /**
    * Re-keys a bookmark. If another cursor sits under newId, the two trade places: that cursor
    * takes the old level and key. Example: map {3: A, 7: B}, move A from 3 to 7, giving B position
    * 3 stored under 3, A position 7, and key 7 removed, leaving {3: B}. If nothing is under newId,
    * or the ids are equal, the old key is simply dropped.
    */
   public void moveBookmark(final Comment bookmark, final int newId) {
      final int oldLevel = bookmark.getLevel();
      final CursorState cursor = bookmarkMap.get(newId);
      if (cursor == null || newId == oldLevel) {
         bookmarkMap.remove(oldLevel);
      } else {
         cursor.setPosition(oldLevel);
         bookmarkMap.put(oldLevel, cursor);
      }
      bookmark.setPosition(newId);
      bookmarkMap.remove(newId);
   }

   public void appendItem(final Comment item) {
      // Resets the value cache before routing, so the depth checks in prepareForNode start from a
      // fresh state.
      context.getValueCache().initialize();
      // Outside a type-5 container (cast to Row below), the normal routing places the item. Inside
      // one, it is added to the last child of the table's last row and becomes the current
      // container.
      if (currentContainer().getNodeType() != 5) {
         prepareForNode(item);
         pushChild(item);
      } else {
         ((Row)currentContainer()).getLastRow().getLastChild5().addChildLast(item);
         pushContainer(item);
      }
      // Registered under its level, replacing any cursor already stored there.
      bookmarkMap.put(item.getLevel(), item);
   }

   /**
    * Looks the reference style up by its fixed name; a run whose key 210 holds 1 is left as it is,
    * and any other run gets that style's istd.
    */
   public void setNoteStyle(final TextProperties2 run, final boolean isEndNote) {
      final String id = isEndNote? 
         "Endnote Reference": 
         "Footnote Reference";
      if (((Integer)run.getOrDefault(210)).intValue() != 1) {
         run.setJustification(
            context.getContext().getStyleAccess().getStyle(id).getIstd());
      }
   }

   public void endComposition() {
      // Turning composing on makes ensureSpanEnd skip prepareForNode; the loop keeps calling
      // flushCell until it reports that no type-5 container was closed.
      composing = true;
      while (flushCell()) {
      }
      // A type-4 top is closed here, together with its value-cache level. When it has no parent,
      // the secondary index is reset first and the span is closed with composing off.
      if (currentContainer().getNodeType() == 4) {
         final ShapeStyleNode hf = (ShapeStyleNode)currentContainer();
         if (hf.getParent() == null) {
            composing = false;
            getAppState().getSecondary().setIndex(0);
            ensureSpanEnd();
         }
         hf.setExpanded(false);
         context.getValueCache().pop();
         popContainer();
      }
      composing = false;
   }

   public void startNoteRef() {
      // Only a type-1 top gets a new DocumentNode, built from a detached clone of the current
      // character properties.
      if (currentContainer().getNodeType() == 1) {
         pushChild(new DocumentNode(context.getContext(), 
            (PageSetup)getAppState().getCharProps().cloneDetached()));
      }
   }

   public CellProperties resolveRowProps(final ShapeNode6 row) {
      // Takes the cache level at the command handler's depth. When that level is empty, it uses a
      // detached clone of lastRowProps, so the row never shares the stored object. Rotation is
      // normalized before the properties are assigned to the row.
      CellProperties rw = context.getValueCache().peekLevel(
         context.getCommandHandler().depth());
      if (rw.getCount() == 0 && lastRowProps != null) {
         rw = (CellProperties)lastRowProps.cloneDetached();
      }
      ShapeValueMapper.normalizeRotation(rw);
      row.setProperties(rw);
      return rw;
   }

   public ParentNode currentContainer() {
      return containerStack.peek();
   }

   public void appendNode(final Node5 item) {
      // prepareForNode may push several containers first; a composite node then becomes the new
      // top itself, so later nodes go inside it.
      prepareForNode(item);
      if (item.isComposite()) {
         pushChild((ParentNode)item);
      } else {
         currentContainer().addChildLast(item);
      }
   }

   public void appendToCell(final Node5 item) {
      // When every listed cell of the row already exists (see isAtCellStart), the item goes to the
      // end marker of the row's last child instead of being routed.
      if (isAtCellStart()) {
         ((ShapeNode6)currentContainer()).getLastChild5().getEndMarker().addChildLast(item);
         return;
      }
      appendNode(item);
   }

   public void insertSpecialChar(
      final char ch)
   {
      // The character becomes a CharRun carrying the paragraph properties current at this moment.
      appendNode(
         new CharRun(context.getContext(), ch, getAppState().buildParagraphProps()));
   }

   public static void init() {
   }

   public void flushPendingNodes() {
      if (pendingNodes.size() == 0) {
         return;
      }
      DocumentElement section;
      // The target is the top itself if it is type 8, else the top's last element if that element
      // is a DocumentElement. With neither, the nodes stay queued until a later push or pop.
      if (currentContainer().getNodeType() == 8) {
         section = (DocumentElement)currentContainer();
      } else {
         section = ComponentLocator.safeCast(currentContainer().getLastElement(), 
               DocumentElement.class);
      }
      if (section == null) {
         return;
      }
      for (final Node5 node: pendingNodes) {
         section.addChildLast(node);
      }
      // Cleared only after every queued node has been added, in the order they were queued.
      pendingNodes.clear();
   }

   public static boolean isEastAsiaFont(
      final String fontName)
   {
      // Gives true only for the four names in serifFonts; any other result of indexOf gives false.
      final int fontIndex = serifFonts.indexOf(fontName);
      return (fontIndex == 0 || fontIndex == 1 || fontIndex == 2 || fontIndex == 3);
   }

   public RtfState getAppState() {
      // The state on top of the command handler's context stack; each call reads it again, so it
      // follows state pushes and pops.
      return context.getCommandHandler().peekContext();
   }

   public LevelStack getValueCache() {
      return context.getValueCache();
   }

   public void pushChild(final ParentNode child) {
      // The child is attached before it is pushed, so the pending-node flush in pushContainer runs
      // with the child already in the tree.
      currentContainer().addChildLast(child);
      pushContainer(child);
   }

   public void beginFieldByDef(final OleEmbedding fieldData) {
      // The HandleNode is appended and then stacked, so parseFieldBody later finds it on top as a
      // type-23 marker and uses it as the separator.
      final HandleNode startNode = new HandleNode(context.getContext(), 
         props, 0, fieldData);
      appendNode(startNode);
      fieldStack.push(startNode);
   }

   /** Shape text (\shptxt) opens with a paragraph of its own, pushed as the current container. */
   public void openParagraph() {
      pushChild(new SimpleNode(context.getContext()));
   }

   public void closeParagraph() {
      // Clears composing so that later ensureSpanEnd calls may open containers again; a type-2
      // top, reached directly or through startNoteRef, gets a fresh SimpleNode.
      composing = false;
      startNoteRef();
      if (currentContainer().getNodeType() == 2) {
         pushChild(new SimpleNode(context.getContext()));
      }
   }

   public void prepareForNode(final Node5 node) {
      final boolean couldWrite;
      // Lowers the cache at the handler's depth before anything is checked, and inside a type-5
      // container unwindLoop closes levels while the cache reports being above.
      context.getValueCache().decrement(context.getCommandHandler().depth());
      if (currentContainer().getNodeType() == 5) {
         unwindLoop();
      }
      // A node fits only if the top can contain it and the top is not a ColumnIndexFilter. A null
      // node never fits, so prepareForNode(null) always ends by pushing a new DocumentElement.
      couldWrite = (node != null && currentContainer().canContain(node) && 
         !(currentContainer() instanceof ColumnIndexFilter));
      if (couldWrite) {
         // Even when the node fits, a cache that is below its level first gets sections and
         // paragraphs opened, and then a fresh DocumentElement.
         if (context.getValueCache().isBelow()) {
            ensureSpanEnd();
            ensureSection();
            ensureParagraph();
            pushChild(new DocumentElement(context.getContext()));
         }
      } else {
         // With no cache depth, a type-6 top gets a paragraph and a type-5 top is unwound. Then
         // either sections and paragraphs are opened (depth present) or the paragraph is closed,
         // and a new DocumentElement is pushed to receive the node.
         if (!context.getValueCache().hasDepth()) {
            if (currentContainer().getNodeType() == 6) {
               ensureParagraph();
            } else if (currentContainer().getNodeType() == 5) {
               unwindContainers();
            }
         }
         if (context.getValueCache().hasDepth()) {
            ensureSection();
            ensureParagraph();
         } else {
            closeParagraph();
         }
         pushChild(new DocumentElement(context.getContext()));
      }
   }

   public void pushContainer(final ParentNode c) {
      // After the push, queued nodes are flushed into the new top, and pending runs are added only
      // if the new top is type 8, 27 or 33; otherwise they wait for a later push.
      containerStack.push(c);
      flushPendingNodes();
      if (pendingRuns.size() == 0) {
         return;
      }
      if (isInSpecialContainer()) {
         for (final TextRun6 run: pendingRuns) {
            currentContainer().addChildLast(run);
         }
         pendingRuns.clear();
      }
   }

   public void addOrQueue(final Node5 node) {
      // Nodes the top cannot take are queued rather than rejected and are placed on a later push
      // or pop.
      if (currentContainer().canContain(node)) {
         currentContainer().addChildLast(node);
      } else {
         ListUtils.addAndGetIndex(pendingNodes, node);
      }
   }

   public void updateNoteReferences() throws Exception {
      // Marks the context dirty when a type-8 container is still open, then closes all open
      // containers with commitInput(true) before the notes (nodes of type 20) are visited.
      if (currentContainer().getNodeType() == 8) {
         context.getContext().setDirty(true);
      }
      commitInput(true);
      final Iterator iterator = context.getContext().createIterator(20, true).iterator();
      while (iterator.hasNext()) {
         final Footnote note = (Footnote)(Node5)iterator.next();
         Node5 startNode;
         // A note of type 1 is styled as an endnote, any other type as a footnote.
         final boolean endnote = (note.getType() == 1); 
         final int length;
         // length is the number of characters to style at the start of the note's enclosing type-8
         // section: 1 for a labelled note, 0 for a label ending in whitespace, and otherwise the
         // note plus the same-style text run back to the nearest whitespace.
         if (note.isLabelled()) {
            length = 1;
         } else {
            String label = note.getLabel();
            if (label == null ||
               !CharUtils.isWhitespace(label.charAt(label.length() - 1)))
            {
               // Example: preceding runs "cd" and "x yz" with the note's style give 1 + 2 for
               // "cd"; then "x yz" has whitespace at index 1, so 1 more is added and the walk
               // stops at 4.
               int runLength = 1;
               TextProperties2 props = StyleResolver3.buildProperties(note, 0);
               setNoteStyle(note.getRunProperties(), endnote);
               startNode = note;
               // extend the reference style back over preceding runs of the same style
               while (startNode != null) {
                  final TextRun6 prevRun = (TextRun6)startNode.getPreviousSiblingOfType(21);
                  // Cleared each pass, so the walk continues only when a whole run without spaces
                  // was styled; a differing style, a missing run or a run with whitespace ends it.
                  startNode = null;
                  if (prevRun != null) {
                     if (TextProperties2.isSameStyle(props, StyleResolver3.buildProperties(prevRun, 0))) {
                        final String prevRunText = prevRun.getText();
                        if (!StringUtils.containsSpace(prevRunText)) {
                           setNoteStyle(prevRun.getRunProperties(), endnote);
                           runLength += prevRunText.length();
                           startNode = prevRun;
                        } else {
                           final int wordLen = StringUtils.indexOfWhitespace(prevRunText);
                           applyTextStyle(prevRun, endnote, wordLen);
                           runLength += wordLen;
                        }
                     }
                  }
               }
               length = runLength;
            } else {
               length = 0;
            }
         }
         final DocumentElement section = 
            (DocumentElement)note.getAncestorByType(8);
         // Unless the context has finished, the first child of the note's section is styled: a
         // type-21 text run through applyTextStyle with the computed length, or a type-26 CharRun
         // whose text is CHAR_02 through setNoteStyle.
         if (!context.isFinished()) {
            if (section != null) {
               if (section.hasLastChild()) {
                  startNode = section.getFirstChild();
                  if (startNode.getNodeType() == 21) {
                     applyTextStyle((TextRun6)startNode, endnote, length);
                  }
                  if (startNode.getNodeType() == 26) {
                     final CharRun prefix = (CharRun)startNode;
                     if (Text2.equalsNullSafe(prefix.getText(), 
                        ControlChars.CHAR_02)) 
                     {
                        setNoteStyle(prefix.getRunProperties(), endnote);
                     }
                  }
               }
            }
         }
      }
   }

   public SegmentNode parseField() throws Exception {
      return parseFieldBody(null);
   }

   public SegmentNode parseFieldBody(final SegmentNode field) throws Exception {
      final SegmentNode start;
      // Without a given field, a new SegmentNode is created and appended at the current position.
      // A given field is moved to the current position only when a type-23 marker is on top;
      // otherwise it stays put and its own parent receives any separator.
      if (field == null) {
         start = createFieldRun();
      } else {
         start = field;
      }
      ParentNode parent = currentContainer();
      if (field == null) {
         appendNode(start);
      } else if (isTopFieldType(23)) {
         field.removeFromParent();
         appendNode(field);
      } else {
         parent = field.getParent();
      }
      final FieldStructure builder = new FieldStructure();
      // The start node is kept as the end marker; the type-23 separator is popped before the
      // type-22 start marker because it lies above it on fieldStack.
      builder.setEndMarker(start);
      if (isTopFieldType(23)) {
         builder.setMiddleMarker((HandleNode)fieldStack.pop());
      }
      if (isTopFieldType(22)) {
         builder.setStartMarker((DataRecord2)fieldStack.pop());
      }
      // field markers take the formatting of the run before the field start
      final TextRun6 codeRun = ComponentLocator.safeCast(
         builder.getEndMarker().getPreviousSiblingOfType(21), TextRun6.class);
      if (codeRun != null) {
         // Each marker gets its own detached clone, so later changes to one marker's formatting do
         // not reach the others.
         builder.getEndMarker().setRunProperties(
            (TextProperties2)codeRun.getRunProperties().cloneDetached());
         builder.getStartMarker().setRunProperties(
            (TextProperties2)codeRun.getRunProperties().cloneDetached());
         if (builder.getMiddleMarker() != null) {
            builder.getMiddleMarker().setRunProperties(
               (TextProperties2)codeRun.getRunProperties().cloneDetached());
         }
      }
      // The level set from the builder's length chooses the separator type. A nonzero type needs a
      // separator: one is created and put before the start marker when absent. A zero type means
      // no result part, so any separator is removed together with the nodes between it and the
      // start marker.
      builder.setLevel(builder.getLength());
      final int resultKind = FieldTypeNames.getSeparatorType(builder.getLevel());
      final boolean hasResult = resultKind != 0;
      if (hasResult && builder.getMiddleMarker() == null) {
         builder.setMiddleMarker(new HandleNode(context.getContext(), props, builder.getLevel()));
         parent.insertBefore(builder.getMiddleMarker(), builder.getStartMarker());
      } else if (!hasResult && builder.getMiddleMarker() != null) {
         RangeRemover.removeNodesBetween(builder.getMiddleMarker(), builder.getStartMarker());
         builder.setMiddleMarker(null);
      }
      // The end marker is enabled exactly when a separator remains after the step above.
      builder.getEndMarker().setEnabled(builder.getMiddleMarker() != null);
      // For level 57, the run before the end marker takes the parsed character, and the font when
      // the parsed text is non-empty, after which the builder is cleared. Every other level has
      // its flags synced and its code parsed, with the shape following the separator passed when
      // there is one.
      if (builder.getLevel() == 57) {
         final TextRun6 run = ComponentLocator.safeCast(
            builder.getEndMarker().getPreviousSiblingOfType(21), TextRun6.class);
         if (run != null) {
            builder.getEndMarker().getPreviousSiblingOfType(21);
            builder.getStartMarker().removePreviousSibling(21);
            final PropertyValue symbol = PropertyValue.parse(builder);
            if (StringUtils.hasText(symbol.getText())) {
               run.getRunProperties().setLocal(890, Boolean.TRUE);
               run.getRunProperties().setFontName(symbol.getText());
            }
            run.setText(Character.toString(symbol.getChar()));
            builder.clear();
         }
      } else {
         builder.syncFlags();
         final Node5 separator = builder.getMiddleMarker();
         FieldCodeParser.parseFieldCode(builder, 
            separator != null ? ComponentLocator.safeCast(separator.getNextSiblingNode(), DrawingShape.class) : null, 
            context.getOutputWriter());
      }
      return start;
   }

   public SegmentNode createFieldRun() {
      return new SegmentNode(context.getContext(), props, 0, false);
   }

   public void ensureSpanEnd() {
      // Closes type-27 containers first, through closeIfDone.
      while (currentContainer().getNodeType() == 27) {
         closeIfDone();
      }
      // Unless the top is already type 8 or unwinding is under way, prepareForNode(null) pushes a
      // fresh DocumentElement, so the block below normally has a paragraph to finish.
      if (currentContainer().getNodeType() == 8 || composing) {
      } else {
         prepareForNode(null);
      }
      if (currentContainer().getNodeType() == 8) {
         final DocumentElement out = (DocumentElement)currentContainer();
         final ShapeNode6 row = ComponentLocator.safeCast(out.getAncestorByType(6), ShapeNode6.class);
         // The list-paragraph attributes depend on whether the element lies inside a type-6
         // ShapeNode6; paragraph properties are set and the element is popped, which also flushes
         // queued nodes into it.
         out.setAttributes(getAppState().createListParagraph(row != null));
         out.setPropertyMap(getAppState().buildParagraphProps());
         popContainer();
      }
   }

   /**
    * With a source table, that table becomes current again one depth below the top. If it has
    * cells but there is no cell list, the list gets one empty CellPropertySet per cell of its last
    * row.
    */
   public void finishSection(final Row sourceTable, final DocumentElement target) {
      if (sourceTable != null) {
         pushContainer(sourceTable);
         // The depth is placed one above the cache's top depth before a new level is pushed for
         // the reopened table.
         context.getValueCache().setDepth(context.getValueCache().topDepth() + 1);
         context.getValueCache().pushLevel();
         if (context.getValueCache().currentValue().getExtension() == null 
            && sourceTable.hasCells()) 
         {
            final CellList2 cellList = new CellList2();
            context.getValueCache().currentValue().setLocal(5100, cellList);
            for (int i = 0; i < sourceTable.getLastRow().getChildList().getCount(); i++) {
               cellList.addCell(new CellPropertySet());
            }
         }
      } else {
         // Without a table, the cache is reset to the handler's depth and sections are reopened
         // from there.
         context.getValueCache().reset(context.getCommandHandler().depth());
         ensureSection();
      }
      ensureParagraph();
      if (target != null) {
         pushChild(target);
      }
   }

   public void drainStack() {
      // Same closing path as commitInput, without the row and cell steps: the span is ended, or
      // type-5 containers are unwound, and one cache level is popped.
      composing = true;
      if (!context.getValueCache().hasDepth() && currentContainer(
         ).getNodeType() != 5) 
      {
         ensureSpanEnd();
      } else {
         unwindContainers();
      }
      context.getValueCache().pop();
      composing = false;
   }

   public boolean isInSpecialContainer() {
      // These three types are the only ones that accept pendingRuns in pushContainer, and a lone
      // space is queued unless one of them is on top.
      return (currentContainer().getNodeType() == 8 || 
         currentContainer().getNodeType() == 27 || 
         currentContainer().getNodeType() == 33);
   }

   public void finishFieldResult() {
      // The top must be a DocumentElement. Its following node is saved before removal, because the
      // element is reattached elsewhere and moveRange needs the old neighbour.
      final DocumentElement section1= (DocumentElement)currentContainer();
      final Node5 nextNode = section1.getNextSignificantSibling();
      final Row nextSection;
      if (nextNode != null && nextNode.getNodeType() == 5) {
         nextSection = (Row)nextNode;
      } else {
         nextSection = null;
      }
      final Node5 section1NextNode = section1.getNextSiblingNode();
      section1.removeFromParent();
      popContainer();
      // The removed element is reinserted by finishSection. When a table followed it,
      // moveRange places it again using the node that followed it before removal.
      finishSection(nextSection, section1);
      if (nextSection != null) {
         section1.getParent().moveRange(nextNode.getNextSiblingNode(), 
            section1NextNode, section1);
      }
   }

   public boolean isTopFieldType(final int fieldType) {
      // An empty stack gives false, so callers can check for a marker type without checking the
      // size first.
      if (fieldStack.size() == 0) {
         return false;
      }
      return fieldStack.peek().getNodeType() == fieldType;
   }

   public static void applyCellFlag(
      final CellProperties rw, 
      final CellPropertySet un, 
      final int unMask, 
      final int rwMask) 
   {
      // A cell set gains an explicit border entry only when it lacks the key and the row
      // properties have the matching key; entries the cell already has are never overwritten.
      if (!un.hasKey(unMask) && rw.hasKey(rwMask)) {
         un.setLocal(unMask, BorderSpec2.newExplicit());
      }
   }

   public boolean isAtCellStart() {
      // True only for a type-6 top with a non-nested cache whose current level holds a cell list
      // exactly as long as the row's child count. Example: list of 3 and a row with 3 cells gives
      // true; 2 cells gives false.
      if (currentContainer().getNodeType() != 6) {
         return false;
      }
      if (context.getValueCache().isNested()) {
         return false;
      }
      final ShapeNode6 row = (ShapeNode6)currentContainer();
      return context.getValueCache(
            ).currentValue().getExtension() != null && row.getChildIterator(
            ).getCount() == context.getValueCache(
            ).currentValue().getExtension().getCount();
   }

   public DataRecord2 beginTable() {
      // The DataRecord2 is appended and stacked, so parseFieldBody pops it as the start marker
      // (type 22).
      final DataRecord2 field = new DataRecord2(context.getContext(), 
         props, 0);
      appendNode(field);
      fieldStack.push(field);
      return field;
   }

   public void finishBlock() {
      // Ends the span, pops exactly one container and pops one cache level.
      ensureSpanEnd();
      final int close = currentContainer().getNodeType();
      popContainer();
      context.getValueCache().pop();
   }

   public void commitInput(final boolean commitAll) throws Exception {
      // A type-4 top that is not being fully committed receives a CHAR_FF text instead of being
      // closed.
      if (currentContainer().getNodeType() == 4 && !commitAll) {
         insertText(ControlChars.CHAR_FF);
         return;
      }
      composing = commitAll;
      // Closes the innermost levels in order: cell (type 7) through finishRowCells, row (type 6)
      // through reconcileCells, then the span or the enclosing type-5 containers, then a type-3
      // container.
      if (currentContainer().getNodeType() == 7) {
         finishRowCells();
      }
      if (currentContainer().getNodeType() == 6) {
         reconcileCells();
      }
      if (!context.getValueCache().hasDepth() && currentContainer().getNodeType() != 5) {
         ensureSpanEnd();
      } else {
         unwindContainers();
      }
      if (currentContainer().getNodeType() == 3) {
         popContainer();
      }
      // A type-2 DocumentNode gets a detached copy of the current character properties. If it is a
      // first child, the page height from applyParagraph is copied when key 2200 is present. It is
      // then popped.
      if (currentContainer().getNodeType() == 2) {
         final DocumentNode docNode = (DocumentNode)currentContainer();
         docNode.setProperties(
            (PageSetup)getAppState().getCharProps().cloneDetached());
         if (docNode.isFirstChild()) {
            final PageSetup opts = new PageSetup();
            context.applyParagraph(opts);
            if (opts.hasKey(2200)) {
               docNode.getPropertyStore().setPageHeight(opts.getPageHeight());
            }
         }
         popContainer();
      }
   }

   public void insertFieldRuns(final int fieldType, final String param) {
      // Cloned so the markers do not share the state's property object.
      final TextProperties2 runProps = (TextProperties2)
         getAppState().buildParagraphProps().cloneDetached();
      final Node5[] markers = FieldHandlerFactory.createFields(
         context.getContext(), runProps, fieldType, param);
      // Routing uses the first marker only; the first five array entries are then added in order
      // straight to whatever container is on top after routing.
      prepareForNode(markers[0]);
      for (int i = 0; i < 5; i++) {
         final Node5 node = markers[i];
         currentContainer().addChildLast(node);
      }
   }

   public void unwindLoop() {
      boolean doFlush = true;
      // Works only when the cache is closed, and calls flushCell while the cache is above,
      // stopping at the first call that finds no type-5 container to close.
      if (context.getValueCache().isClosed()) {
         while (context.getValueCache().isAbove() && doFlush) {
            doFlush = flushCell();
         }
      }
   }

   public void insertText(final String input) throws Exception {
      final String adjustedInput;
      String insertedText;
      // A form feed inside a type-5 container first flushes one cell.
      if (Text2.equalsNullSafe(input, ControlChars.CHAR_FF)) {
         if (currentContainer().getNodeType() == 5) {
            flushCell();
         }
      }
      // In a group, colons are escaped through RtfIndexEntry; otherwise an escaped "\:" becomes
      // ":". In a table, double quotes are then escaped: a"b becomes a\"b.
      if (context.inGroup) {
         adjustedInput = RtfIndexEntry.escapeColons(input);
      } else {
         adjustedInput = input.replace("\\:", ":");
      }
      insertedText = !context.inTable? 
         adjustedInput: adjustedInput.replace("\"", "\\\"");
      // text whose bytes are detected as UTF-8 is decoded again through the code page
      if (context.getOutputWriter().isFlag()) {
         // The text is encoded with the resolved code page; if the bytes are detected as UTF-8,
         // they are converted from UTF-8 to the code page and decoded again.
         final StringEncoder encoder = 
            StringEncoder.forCodePage(context.resolveCodePage());
         final byte[] sourceData;
         final StringEncoder dataCharset;
         sourceData = encoder.getBytes(insertedText);
         dataCharset = 
            CharsetDetector.detect(new ByteBuffer2(sourceData));
         if (dataCharset.equals(StringEncoder.getUtf8())) {
            insertedText = encoder.getString(StringEncoder.convert(dataCharset, encoder, sourceData));
         }
      }
      final TextProperties2 attrs;
      final TextFlags flags;
      // Properties are built fresh for each call, so changes below affect only this text's runs.
      attrs = getAppState().buildParagraphProps();
      flags = new TextFlags(insertedText);
      // substitute an East Asian font when the current one cannot show the text
      if (flags.hasEastAsian) {
         final FontResolver fontTable = context.getContext().getSettings();
         final boolean doSwitch;
         // The switch happens only when key 235 is set, the font is neither East Asian by the font
         // table nor a theme font, and the source font's charset is not in eastAsiaCharsets.
         if (attrs.hasKey(235)) {
            final app.layout.StringEncoder fontSetting = attrs.getEastAsiaFontObject();
            if (!app.layout.StringEncoder.isEastAsia(fontTable, fontSetting) && !fontSetting.isThemeFont()) {
               final RunProperties4 srcFont = 
                  fontTable.findFontSource(attrs.getEastAsiaFontName());
               doSwitch = !eastAsiaCharsets.contains(srcFont.getCharset());
            } else {
               doSwitch = false;
            }
         } else {
            doSwitch = false;
         }
         if (doSwitch) {
            // One of the two replacement names is chosen depending on whether the ASCII or complex
            // font is among the four names in serifFonts.
            attrs.setEastAsiaFont(
               isEastAsiaFont(attrs.getAsciiFontName()) || 
               isEastAsiaFont(attrs.getComplexFontName())? "MS Mincho": "MS Gothic");
         }
      }
      if (attrs.hasKey(880)) {
         // A key-880 position whose X is -1 takes X and Y from the previous text run (type 21) in
         // the current container, when that run has its own key-880 position.
         final IntPoint cellPos = (IntPoint)attrs.getRaw(880);
         if (cellPos.getX() == -1 && currentContainer().getLastChild().getNodeType() == 21) {
            final TextRun6 prevRun = (TextRun6)currentContainer().getLastChild();
            if (prevRun.getRunProperties().hasKey(880)) {
               final IntPoint prevCellPos = (IntPoint)
                  prevRun.getRunProperties().getRaw(880);
               cellPos.setY(prevCellPos.getY());
               cellPos.setX(prevCellPos.getX());
            }
         }
      }
      // At a cell start the run is queued in pendingRuns instead of being appended.
      if (!isAtCellStart()) {
         composing = false;
         if (flags.hasSpecialChar) {
            final String[] sections;
            // Text holding CR or LF becomes one run per piece, with ensureSpanEnd between pieces;
            // example: pieces "ab" and "cd" give run "ab", a closed paragraph, then run "cd".
            sections = Text2.splitAll(insertedText, lineBreakChars);
            for (int i = 0; i < sections.length; i++) {
               final TextRun6 run = new TextRun6(context.getContext(), 
                  sections[i], attrs);
               appendNode(run);
               if (i < sections.length - 1) {
                  ensureSpanEnd();
               }
            }
         } else {
            // A single space outside a special container is held in pendingRuns until such a
            // container is pushed; all other text is appended at once.
            if (" ".equals(insertedText)) {
               if (!isInSpecialContainer()) {
                  final TextRun6 run2 = new TextRun6(
                     context.getContext(), insertedText, attrs);
                  ListUtils.addAndGetIndex(pendingRuns, run2);
               } else {
                  final TextRun6 run2 = new TextRun6(
                     context.getContext(), insertedText, attrs);
                  appendNode(run2);
               }
            } else {
               final TextRun6 run2 = new TextRun6(
                  context.getContext(), insertedText, attrs);
               appendNode(run2);
            }
         }
      } else {
         final TextRun6 run2 = new TextRun6(
            context.getContext(), insertedText, attrs);
         ListUtils.addAndGetIndex(pendingRuns, run2);
      }
   }

   public static final class TextFlags {
      public boolean hasEastAsian;
      public boolean hasSpecialChar;

      public TextFlags(final String text) {
         // Each character is checked once, and the flags only ever turn on; empty text leaves both
         // false.
         for (int i = 0; i < text.length(); i++) {
            final char ch = text.charAt(i);
            hasEastAsian |= Parse.getCharType(ch) == 1;
            hasSpecialChar |= 
               (ArrayUtils2.indexOfChar(DocumentEditor2.getLineBreakChars(), 
                  ch, DocumentEditor2.getLineBreakChars().length) >= 0);
         }
      }
      
   }
   
   public static char[] getLineBreakChars() {
      return lineBreakChars;
   }

   public void closeIfDone() {
      // Pops the top only when NodeUtils2 reports it as an element node; otherwise the stack is
      // left as it is.
      if (NodeUtils2.isElementNode(currentContainer())) {
         popContainer();
      }
   }
      
   public void closeAfterFlag(final boolean done) {
      // With the flag set, a type-8 top whose parent is type 7 is finished as a field result, and
      // a type-5 top has the cache depth set to its top depth. closeSpanBoundary runs in every
      // case.
      if (done) {
         if (currentContainer().getNodeType() 
            == 8) 
         {
            if (currentContainer().getParent()
               .getNodeType() 
               == 7) 
            {
               finishFieldResult();
            }
         } else if (currentContainer().getNodeType() 
            == 5) 
         {
            context.getValueCache().setDepth(context.getValueCache().topDepth());
         }
      }
      closeSpanBoundary();
   }

   public void finishHyperlink(final Footnote link) {
      // Marks the link as an endnote when the page setup's column spacing is 0 or 3, then ends the
      // span, closes every enclosing type-5 container, and pops one more container and one cache
      // level.
      if (context.getContext().getLists().pageSetup
         .getColumnSpacing() == 0 || 
         context.getContext().getLists().pageSetup
         .getColumnSpacing() == 3) 
      {
         link.markAsEndnote();
      }
      ensureSpanEnd();
      while (flushCell()) {
      }
      currentContainer().getNodeType();
      popContainer();
      context.getValueCache().pop();
   }

   public void finishRowCells() {
      if (currentContainer().getNodeType() != 7) {
         return;
      }
      // The cell (type 7) is popped first; the rest runs only if its row (type 6) is now on top.
      popContainer();
      if (currentContainer().getNodeType() != 6) {
         return;
      }
      final CellList2 cl = context.getValueCache(
         ).currentValue().getExtension();
      // When the list has fewer entries than the row's children, one entry is added and each entry
      // is replaced by a clone of the one before it. Example: [A, B] becomes [A, A', B'], with the
      // new default entry overwritten. Only one entry is added per call.
      if (cl != null && cl.getCount() < ((ShapeNode6)currentContainer()).getCount()) {
         cl.addCell(new CellPropertySet());
         int i = cl.getCount() - 1;
         while (i > 0) {
            cl.setCell(i, (CellPropertySet)cl.getCell(i - 1).cloneDetached());
            i--;
         }
      }
      resolveRowProps((ShapeNode6)currentContainer());
   }

   public void closeSpanBoundary() {
      // Unwinds type-5 levels, finishes a type-8 result when the cache has no depth, and for a
      // type-3 section reopens its trailing table (if any) with a new DocumentElement before
      // ending the span and closing the cell.
      if (currentContainer().getNodeType() == 5) {
         unwindLoop();
      }
      if (currentContainer().getNodeType() == 8) {
         if (!context.getValueCache().hasDepth()) {
            finishFieldResult();
         }
      }
      if (currentContainer().getNodeType() == 3) {
         if (!context.getValueCache().hasDepth()) {
            final Row table; 
            final ParentNode section;
            section = (SimpleNode)currentContainer();
            table = section.getLastElement() != null && section.getLastElement().getNodeType() == 5? 
               (Row)section.getLastElement(): null;
            finishSection(table, new DocumentElement(context.getContext()));
         }
      }
      ensureSpanEnd();
      finishRowCells();
   }

   public void insertHeaderRef(final DrawingElement sp) {
      // An element that already has a parent is left where it is.
      if (sp.getParent() != null) {
         return;
      }
      // A type-17 top takes the element as a new container; any other top routes it through
      // appendNode.
      if (currentContainer().getNodeType() != 17) {
         appendNode(sp);
      } else {
         pushChild(sp);
      }
      sp.setContent(getAppState().buildParagraphProps());
      sp.setAutoFit(false);
   }
   
   public void startNewSection(final int id) {
      // The root is pushed first, so the new ColumnIndexFilter sits directly above it; it is
      // registered under id in the sections map before becoming current.
      pushContainer(context.getContext());

      final ColumnIndexFilter section = new ColumnIndexFilter(context.getContext(), id);
      context.getContext().getSections().putEntry(id, section);
      pushContainer(section);
   }
   
   public void applyTextStyle(
      final TextRun6 run,
      final boolean isEndNote,
      final int wordLen) 
   {
      TextRun6 targetRun;
      // Only a length strictly between 0 and the text length splits the run; example: "abc" splits
      // for 1 or 2, while 0 or 3 leaves it unstyled.
      if (wordLen <= 0 || wordLen >= run.getText().length()) {
         return;
      }
      if (wordLen > 0) {
         // split the run at the word boundary
         targetRun = run.splitHead(wordLen);
      } else {
         targetRun = run;
      }
      setNoteStyle((targetRun).getRunProperties(), isEndNote);
   }

   public static boolean hasNestedTable(final ShapeNode6 row) {
      // Gives true as soon as any cell has a property set with style 2, and false for a row
      // without such cells.
      boolean hasStyle = false;
      CellPropertySet cellProps;
      for (final ContentNode4 cell: row.getChildList()) {
         cellProps = cell.getProperties();
         if (cellProps != null && cellProps.getStyle() == 2) {
            hasStyle = true;
            break;
         }
      }
      return hasStyle;
   }

   public void popContainer() {
      // Flushing before the pop lets queued nodes go into the container being closed (or into its
      // last element).
      flushPendingNodes();
      containerStack.pop();
   }

   public void reconcileCells() {
      // When a cell list exists and a ContentNode4 is on top, extra cells at the end of its row
      // are removed. Example: a list of 2 and 4 cells gives removeCount 1, so cells 3 and 2 are
      // removed. Containers are then popped until the row is on top.
      if (currentContainer().getNodeType() != 5) {
         final CellList2 cols = context.getValueCache().currentValue().getExtension();
         if (cols != null) {
            final ContentNode4 cellNode = 
               ComponentLocator.safeCast(currentContainer(), ContentNode4.class);
            if (cellNode != null) {
               final ShapeNode6 rowNode = cellNode.getParentSection();
               if (rowNode.getChildList().getCount() > 
                  context.getValueCache().currentValue().getExtension().getCount()) 
               {
                  final int removeCount = 
                     context.getValueCache().currentValue().getExtension().getCount() - 1;
                  for (int j = rowNode.getChildList().getCount() - 1; j > removeCount; j--) {
                     final ContentNode4 cell = rowNode.getChildList(
                        ).getNodeAt(j);
                     cell.refresh();
                     cell.removeFromParent();
                  }
               }
               while (currentContainer().getNodeType() != 6) {
                  popContainer();
               }
            }
         }
      }
      // Everything below needs the row (type 6) on top; otherwise nothing more happens.
      if (currentContainer().getNodeType() != 6) {
         return;
      }
      final ShapeNode6 row = (ShapeNode6)currentContainer();
      
      // the cell properties collected for the row are handed out to its cells
      final CellProperties rp = resolveRowProps(row);
      // With a cell list, cell i receives entry i, after explicit border entries are filled in
      // from the row's matching keys.
      CellList2 cl = rp.getExtension();
      if (cl != null) {
         final CellList2 refCList = row.getProperties().getExtension();
         int i;
         ContentNode4 cell;
         CellPropertySet rCell;
         
         i = 0;
         for (cell = row.getFirstChild5(); 
            cell != null && i < refCList.getCount(); 
            cell = (ContentNode4)cell.getNextCompositeSibling(), i++) 
         {
            final CellProperties rRow = row.getProperties();
            rCell = refCList.getCell(i);
            if (rCell != null) {
               applyCellFlag(rRow, rCell, 3110, 4050);
               applyCellFlag(rRow, rCell, 3120, 4060);
               applyCellFlag(rRow, rCell, 3140, 4080);
               applyCellFlag(rRow, rCell, 3130, 4070);
            }
            cell.setProperties(refCList.getCell(i));
         }
         // cells beyond the known cell properties are removed
         if (cell != null) {
            RangeRemover.removeNodesBetween(cell, null);
         }

      } else {
         // no cell properties given: take them from a matching row, else use defaults
         final ShapeList cells = row.getChildList();
         // Clones are taken from the previous row only when it has the same cell count, and cells
         // whose source properties are null keep their own; otherwise every cell gets a new empty
         // set.
         final ShapeNode6 refRow = (ShapeNode6)row.getPreviousCompositeSibling();
         if (refRow != null && refRow.getChildList().getCount() == cells.getCount()) {
            final int refCount = refRow.getChildList().getCount();
            final int count = cells.getCount();
            for (int i = 0; i < cells.getCount(); i++) {
               final CellPropertySet srcAttrs = 
                  refRow.getChildList(
                  ).getNodeAt(i).getProperties();
               if (srcAttrs == null) {
                  continue;
               }
               cells.getNodeAt(i).setProperties(
                  (CellPropertySet)srcAttrs.cloneDetached());
            }
         } else {
            for (final ContentNode4 cell: row.getChildList()) {
               cell.setProperties(new CellPropertySet());
            }
         }
      }
      final LayeredAttributes rrow = row.getProperties();
      // Key 12 of the primary state is copied to the row as a new PropertyValue2 with the same
      // text and type.
      final PropertyValue2 uRuler = (PropertyValue2)getAppState(
         ).getPrimary().getRaw(12);
      if (uRuler != null) {
         rrow.setLocal(12, 
            new PropertyValue2(
               1, uRuler.getText(), uRuler.getType2()));
      }
      // spread row revision data over the cells
      if (row.getProperties().hasChildValues()) {
         int i;
         final RevisionAuthor revision = row.getProperties(
            ).getContext();
         final CellList2 addedCells = ((CellProperties)revision.getRevisionProperties()).getExtension();
         // Without a cell list in the revision properties, key 10010 is removed from the row.
         // Otherwise each cell gets its own RevisionAuthor built from entry i, and a list length
         // that differs from the number of cells throws after the assignments.
         if (addedCells == null) {
            row.getProperties().removeKey(10010);
         } else {
            CellPropertySet addedCell;
            ContentNode4 cell;
            i = 0;
            for (cell = row.getFirstChild5(); 
               cell != null; cell = (ContentNode4)cell.getNextCompositeSibling()) 
            {
               addedCell = addedCells.getCell(i);
               RevisionAuthor newRevAuthor = new RevisionAuthor(
                  addedCell, revision.getText(), revision.getType2());
               cell.getProperties().setContext(newRevAuthor);
               i++;
            }
            if (i != addedCells.getCount()) {
               throw new IllegalStateException("Number of cells does not match" +
                  " the number of cells properties.");
            }
         }
      }
      // The cell list is cleared once it has been handed out, so a later row starts without it.
      row.getProperties().clearExtension();
      // When this is the first row of its table, has a style-2 cell, and the next significant
      // sibling is another table, that table absorbs this one. The row is detached, the row and
      // table are popped and removed, and the sibling table is pushed with the row as its child.
      // The two pops expect the row directly above its table on the stack.
      if (currentContainer().getNodeType() == 6) {
         final ShapeNode6 currentRow = (ShapeNode6)currentContainer();
         final Row table = 
            currentRow.getParentShape();
         if (hasNestedTable(currentRow) && table.getFirstRow() == currentRow) {
            final Node5 siblingTable = table.getNextSignificantSibling();
            if (siblingTable != null && siblingTable.getNodeType() == 5) {
               ((Row)siblingTable).mergeTable(
                  siblingTable.getNextSiblingNode(), table, 
                  ((Row)siblingTable).getLastChild());
               currentRow.removeFromParent();
               popContainer();
               table.removeFromParent();
               popContainer();
               pushContainer((Row)siblingTable);
               pushChild(currentRow);
            }
         }
      }
      
      // A row style that resolves to a ListStyleDefinition has its paragraph attributes merged in
      // under key 4005.
      final int styleId = row.getProperties().getStyleIndex();
      final ListStyleDefinition handler;
      
      handler = ComponentLocator.safeCast(context.getContext(
         ).getStyleAccess().findStyleById(styleId, true), ListStyleDefinition.class);
      if (handler != null) {
         row.getProperties().mergeFrom(handler.getParaAttrs(), 4005);
      }
      
      if (row.getProperties().hasChildValues()) {
         row.clearSelections();
      }
      
      // A nonzero secondary index in the inner context is stored on the row under key 5015.
      final RtfState state = context.getCommandHandler().innerContext();
      if (state != null && 
         state.getSecondary() != null &&
         state.getSecondary().getIndex() != 0) 
      {
         row.getProperties().setLocal(5015,
            state.getSecondary().getIndex());
      }
      // The row is popped and any runs still waiting are discarded.
      popContainer();
      pendingRuns.clear();
   }

   public void finishContainer() {
      final int close;
      // Ends the span only for a type-8 top, then pops two containers: one in popOperand and one
      // here.
      if (currentContainer().getNodeType() == 8) {
         ensureSpanEnd();
      }
      popOperand();
      close = currentContainer().getNodeType();
      popContainer();
   }
   
   public void ensureParagraph() {
      // Leaves a type-7 cell on top. From a row only a cell is added; from a type-5 table a row
      // and then a cell; from anything else ensureSection runs first.
      if (currentContainer().getNodeType() != 7) {
         if (currentContainer().getNodeType() != 6) {
            if (currentContainer().getNodeType() != 5) {
               ensureSection();
            }
            pushChild(new ShapeNode6(
               context.getContext(), null));
         }
         pushChild(new ContentNode4(
            context.getContext(), null));
      }
   }

   public void closeCurrent() {
      popContainer();
   }

   public void unwindContainers() {
      int close;
      // Loops while the top is type 5 or has a type-5 ancestor, closing the top by its type; any
      // other type on the way throws.
      while (currentContainer().getAncestorByType(5) != null || 
         currentContainer().getNodeType() == 5) 
      {
         close = currentContainer().getNodeType();
         switch (close) {
            case 5:
               flushCell();
               break;
            case 6:
               reconcileCells();
               break;
            case 7:
               closeSpanBoundary();
               break;
            case 8:
               ensureSpanEnd();
               break;
            default:
               throw new IllegalStateException(Text2.format(
                  "Unexpected container type: {0}", 
                  Integer.valueOf(currentContainer().getNodeType())));
         }
      }
   }

   public boolean flushCell() {
      boolean success = true;
      // Closes a type-8 span and a type-7 cell, reconciles the row, then pops a type-5 container
      // with its cache level and returns true. Without a type-5 top it returns false, which ends
      // the while loops in its callers.
      if (currentContainer().getNodeType() == 8) {
         ensureSpanEnd();
      }
      if (currentContainer().getNodeType() == 7) {
         popContainer();
      }
      reconcileCells();
      if (currentContainer().getNodeType() == 5) {
         popContainer();
         context.getValueCache().pop();
      } else {
         // not inside a table, so stop unwinding
         success = false;
      }
      return success;
   }

   public void appendSpecial(final FileField special) {
      appendNode(special);
   }

   public void addInline(final Node5 shape) {
      addOrQueue(shape);
   }

   public AbstractElement peekField() {
      final ReverseStack<AbstractElement> stack = fieldStack;
      stack.size();
      // Gives null when no field marker is open.
      if (fieldStack.size() > 0) {
         return fieldStack.peek();
      }
      return null;
   }

   public void addFormField(final DimensionedRecord placeHolder) {
      addOrQueue(placeHolder);
   }

   public void beginFieldResult(final int fieldType) {
      composing = false;
      if (currentContainer(
         ).getNodeType() == 1) 
      {
         startNoteRef();
      }
      // The DocumentNode is the top itself when it is type 2, or else its nearest type-2 ancestor.
      Node5 p = null;
      DocumentNode docNode;
      if (currentContainer(
         ).getNodeType() == 2) {
         p = currentContainer();
      } else {
         p = currentContainer().getAncestorByType(2);
      }
      docNode = (DocumentNode)p;
      final ShapeStyleNode result = new ShapeStyleNode(
         context.getContext(), fieldType);
      // The result is pushed as current before it is attached, and the cache is reset for its
      // contents.
      pushContainer(result);
      context.getValueCache().initialize();
      // an existing node of the same kind is replaced by the new one
      final BoxElement field = docNode.findNodeByType(
         Parse.encodeAlignment(fieldType));
      if (field != null) {
         docNode.removeChild(field);
      }
      docNode.addChildLast(result);
   }

   public void insertRun(final LevelStyle run) {
      addOrQueue(run);
   }

   public void addTextBox(final ElementNode tb) {
      addOrQueue(tb);
   }

   public void addSequenced(final ShapeBase dt) {
      // Each item gets the current counter value before it is routed, whether it is added now or
      // queued.
      dt.setIndex(insertIndex);
      insertIndex++;
      addOrQueue(dt);
   }

   public void addObject(final ListStyleProperties2 obj) {
      appendNode(new FormField(context.getContext(), 
         obj, getAppState().buildParagraphProps()));
   }

   public void flushMarks() {
      context.getValueCache().initialize();
   }

   public void popOperand() {
      currentContainer();
      popContainer();
   }

   public void ensureSection() {
      // Opens one Row for each level the cache is below. From a row or table a paragraph is opened
      // inside first; otherwise the paragraph is closed. A non-empty level is kept as lastRowProps
      // before pushLevel moves the cache one level up.
      while (context.getValueCache().isBelow()) {
         if (currentContainer(
            ).getNodeType() == 6 || 
            currentContainer(
            ).getNodeType() == 5) 
         {
            ensureParagraph();
            pushChild(new Row(context.getContext()));
         } else {
            closeParagraph();
            pushChild(new Row(context.getContext()));
         }
         if (context.getValueCache(
            ).currentValue().getCount() > 0) {
            lastRowProps = context.getValueCache(
               ).currentValue();
         }
         context.getValueCache().pushLevel();
      }
   }

}
