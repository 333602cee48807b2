/*
 * Inserts another document's content at a DocumentEditor cursor. insertDocument rejects
 * multi-section sources under certain parent node types, stores the position flags, then takes the
 * inline path when the insertion node sits in a type-6 parent and the block path otherwise. The
 * inline path flattens each source section into runs, tabs and structured tags placed before the
 * insertion node, using the recursive copyChildren. The block path splits the current paragraph
 * into startNode and endNode, imports each section with the shared mergeState, fixes list
 * numbering and styles, places the copies between the two paragraphs and merges the first inserted
 * paragraph with startNode.
 */
package app.layout;

import app.core.CharUtils;
import app.core.ComponentLocator;
import app.core.StringUtils;

/**
 * Inserts the content of one document into another document at the cursor
 * position, either inline or as whole sections.
 */
public final class NodeInserter2 {

  /**
   * Created anew for each block insertion from the source, the destination document and idBase. It
   * supplies the style id map, the destination styles and the list table used when styles are
   * remapped.
   */
  public ParseContext nodeMapper;

  /**
   * Passed to every section import. Afterwards it is queried for the start and end nodes, ids, the
   * locked flag, the separator flag and the wrapper of copied paragraphs.
   */
  public FieldTracker mergeState = new FieldTracker();

  /**
   * Its insertion node and current paragraph decide where content goes. copyChildren also uses its
   * document as the owner of new runs.
   */
  public DocumentEditor cursor;

  /**
   * The paragraph at the cursor before the block path inserts its break. Content before the
   * insertion point stays in it.
   */
  public DocumentElement startNode;

  /**
   * The paragraph that is current after insertBreakRequired(0); it holds the content that followed
   * the insertion point.
   */
  public DocumentElement endNode;

  /**
   * Set by insertDocument before either path runs. Flag A adds separating spaces, flag B skips
   * style remapping, and flag D enables carrying list and style attributes over and renumbering
   * lists.
   */
  public ToggleFlags position;

  public NodeInserter2(DocumentEditor cursor) {
    this.cursor = cursor;
  }

  /**
   * Copies property 1120 from the source paragraph. When the target's base style is of kind 0, it
   * also sets local property 1000 to the istd of the source document's required style 179.
   */
  public static void copyStyleAttributes(DocumentElement target, DocumentElement source) {
    int counter = (Integer)source.getProperty(1120);
    target.getAttributes().setLocal(1120, counter);
    if (target.getBaseStyle().getStyleKind() == 0) {
      int istd = source.getDocument().getStyleAccess().getRequiredStyle(179).getIstd();
      target.getAttributes().setLocal(1000, istd);
    }
  }

  /**
   * The source children go in front of the target's existing first child, so the source content
   * ends up ahead of what the target already held.
   */
  public static void moveContents(DocumentElement from, DocumentElement to) {
    to.moveRangeBefore(from.getFirstChild(), null, to.getFirstChild());
  }

  /**
   * At the start, a space is added only when the first character is a letter or digit. At the end,
   * a space is added whenever the last character is not a space: text "word" becomes "word ". The
   * new run clones the neighbouring run's properties, and an empty or missing run adds nothing.
   */
  public static void insertSpace(DocumentElement pe, boolean atStart) {
    TextRun6 ar;
    if (atStart) {
      ar = pe.getFirstMarker();
    } else {
      ar = pe.findFootnoteMarker();
    }

    if (ar == null || ar.getText().length() == 0) {
      return;
    }

    char c;
    if (atStart) {
      c = ar.getText().charAt(0);
      if (!Character.isLetterOrDigit(c)) {
        return;
      }
    } else {
      c = ar.getText().charAt(ar.getText().length() - 1);
    }

    if (CharUtils.isSpace(c)) {
      return;
    }

    TextRun6 spaceRun = new TextRun6(ar.getDocument(), " ", (TextProperties2)ar.getRunProperties().cloneDetached());
    if (atStart) {
      pe.insertBeforeFirst(spaceRun);
    } else {
      pe.appendChild(spaceRun);
    }
  }

  /**
   * Places an unformatted space run just before n. A null or parentless n is ignored.
   */
  public static void appendSpace(Node5 n) {
    if (n == null || n.getParent() == null) {
      return;
    }
    n.getParent().insertBefore(new TextRun6(n.getDocument(), " "), n);
  }

  /**
   * Only acts when n's parent has type 28; otherwise it returns null. The parent is cloned without
   * children, the range from its first child to n moves into the clone, the clone goes before the
   * parent, and the call repeats on the parent so that enclosing type-28 wrappers are split as
   * well. It returns the original parent.
   */
  public static Worksheet ensureWrapper(Node5 n) {
    ParentNode p = n.getParent();
    if (p.getNodeType() != 28) {
      return null;
    }

    ParentNode q = (Worksheet)p.cloneNode(false);
    q.moveRange(p.getFirstChild(), n, null);
    p.getParent().insertBefore(q, p);
    ensureWrapper(p);
    return (Worksheet)p;
  }

  /**
   * Inserts a document fragment into the target document.
   *
   * @param source the source document to insert
   * @param idBase mode passed on to the node copiers
   * @param position flags controlling insertion behavior
   * @return the node returned by the inline or block insertion
   */
  public Node5 insertDocument(Document2 source, int idBase, ToggleFlags position) {
    // Several sections cannot be inserted when the paragraph's parent is one of these node types.
    boolean canInsertInline = true;
    // A source with exactly one section is never rejected. With more sections, a paragraph whose
    // parent is of type 4, 7, 18, 19 or 20 causes the exception below.
    if (source.getChildren().getCount() != 1) {
      int parentType = this.cursor.getCurrentParagraph().getParent().getNodeType();
      canInsertInline = !(parentType == 7 || parentType == 18 || parentType == 4 || parentType == 20
          || parentType == 19);
    }

    if (!canInsertInline) {
      throw new IllegalStateException("You cannot insert document with this content into this location.");
    }

    this.position = position;

    // The inline path is used only when the insertion node exists and its parent has type 6; the
    // block path handles every other case.
    if (this.cursor.getInsertionNode() != null && this.cursor.getInsertionNode().getParent().getNodeType() == 6) {
      return insertDocumentInline(source, idBase);
    } else {
      return insertDocumentBlocks(source, idBase);
    }
  }

  public Node5 insertDocumentInline(Document2 source, int idBase) {
      // Remembered so the first inserted node can be found once the copying is done.
      Node5 previousNode = this.cursor.getInsertionNode().getPreviousSiblingNode();
      Node5 firstElement = source.getFirstSection().findChild().getFirstElement();

      // Run properties of the first run are used for inserted field placeholders
      TextProperties2 runProps = null;
      TextRun6 run;
      // The first run's properties are looked up only when the first element is not a type-28
      // wrapper; any failure leaves empty properties.
      if (firstElement.getNodeType() != 28) {
        run = (TextRun6)NodeUtils2.findChildByType(firstElement, 21);
        if (run != null) {
          runProps = StyleResolver3.buildProperties(run, 0);
        }
      }

      if (runProps == null) {
        runProps = new TextProperties2();
      }

      for (DocumentNode pn : source.getChildren()) {

        // Add space before every section but the first, or always when flag A is set
        if (!pn.isFirstChild() || this.position.isFlagA()) {
          // For example, with three sections and flag A off, spaces precede only the second and
          // third sections.
          appendSpace(this.cursor.getInsertionNode());
        }

        copyChildren(pn.findChild(), this.cursor.getInsertionNode().getParent(), this.cursor.getInsertionNode(),
            idBase, runProps);
      }

      // Add space after if the last element is a structured tag
      if (this.position.isFlagA()) {
        // A trailing space follows only when the last section's final element is a type-28
        // wrapper.
        Node5 lastBlock = source.getLastSection().findChild().getLastElement();
        if (lastBlock.getNodeType() == 28) {
          appendSpace(this.cursor.getInsertionNode());
        }
      }

      // The first inserted node is the sibling after previousNode, or the parent's first child
      // when nothing preceded the insertion point.
      return previousNode == null ? this.cursor.getInsertionNode().getParent().getFirstChild() : previousNode
          .getNextSiblingNode();
  }

  public Node5 insertDocumentBlocks(Document2 source, int idBase) {
    this.nodeMapper = new ParseContext(source, this.cursor.getDocument(), idBase);
    DocumentCopier copier = new DocumentCopier(source, this.cursor.getDocument(), this.nodeMapper);

    // Section properties are carried over when inserting into the last section
    DocumentNode resultProps = this.cursor.getCurrentParagraph().getParagraphProps();
    // Section properties are carried over only when the cursor's section is the last one and its
    // body has children.
    boolean includeEndProperties = resultProps.isLastChild() && resultProps.findChild().hasLastChild();

    this.startNode = this.cursor.getCurrentParagraph();

    // Skip nodes of type 9 and 10 at the insertion point
    while (this.cursor.getInsertionNode() != null && this.cursor.getInsertionNode().getNextSiblingNode() != null &&
            (this.cursor.getInsertionNode().getNodeType() == 9 || this.cursor.getInsertionNode().getNodeType() == 10)) {
      // Nodes of type 9 or 10 at the insertion point are stepped over, but never past the last
      // sibling, so the break lands after them.
      this.cursor.moveToNode(this.cursor.getInsertionNode().getNextSiblingNode());
    }

    // End node is where we insert the rest
    this.cursor.insertBreakRequired(0);
    this.endNode = this.cursor.getCurrentParagraph();

    // Each imported section refreshes mergeState, and every step below reads the state left by
    // this section's import.
    for (DocumentNode sn : source.getChildren()) {
      DocumentNode tn = (DocumentNode) copier.importNodeWithCallback(sn, true, this.mergeState);

      if (this.position.isFlagD()) {
        boolean allContentsOfStartIsDeleted = false;
        // The start paragraph counts as fully replaced when it is hidden, when flag A is off or
        // the merge does not end in a wrapper, and when it is simple or a separator follows. With
        // ids, only a single id qualifies, and then only if the paragraph at the start node, or
        // else at the end node, is hidden. With no ids, it always qualifies.
        if (this.startNode.isHidden() && (!this.position.isFlagA() || this.mergeState.getEndNode()
            .getNodeType() != 28) && (this.startNode.allChildrenSimple() || this.mergeState.isSeparatorNext())) {
          if (this.mergeState.hasIds()) {
            if (this.mergeState.hasSingleId()) {
              DocumentElement startElement = ComponentLocator.locate(this.mergeState.getStartNode(),
                  DocumentElement.class);
              if (startElement != null && startElement.isHidden()) {
                allContentsOfStartIsDeleted = true;
              } else {
                DocumentElement endElement = ComponentLocator.locate(this.mergeState.getEndNode(),
                    DocumentElement.class);
                allContentsOfStartIsDeleted = endElement != null && endElement.isHidden();
              }
            }
          } else {
            allContentsOfStartIsDeleted = true;
          }
        }

        if (allContentsOfStartIsDeleted) {
          // With a separator next, only the first copied paragraph takes the start paragraph's
          // attributes, and only if it belongs to the merge start node. Otherwise every copied
          // paragraph that is not on the root layer does, restricted to hidden ones when ids
          // exist.
          if (this.mergeState.isSeparatorNext()) {
            DocumentElement firstElement = (DocumentElement) this.mergeState.getWrapper().getNodeAt(0);
            if (firstElement.getSectionNode() == this.mergeState.getStartNode()) {
              copyStyleAttributes(firstElement, this.startNode);
            }
          } else {
            for (DocumentElement el : (NodeCollection<DocumentElement>) this.mergeState.getWrapper()) {
              if (!el.isRootLayer() && (!this.mergeState.hasIds() || el.isHidden())) {
                copyStyleAttributes(el, this.startNode);
              }
            }
          }
        }

        // Move the paragraphs following the end node from their list to the following list
        if (this.mergeState.isLocked()) {
          // When the merge ends in a wrapper and endNode is not simple, a copy of endNode's list
          // is made. Each paragraph reached from endNode through findAnchorNode that still uses
          // the old index is moved to the copy: index 3 becomes the new list's index, say 5, until
          // the walk returns null. A counter of 0 means no list and skips this.
          if ((this.mergeState.getEndNode() != null && this.mergeState.getEndNode().getNodeType() == 28)
              && !this.endNode.allChildrenSimple()) {
            DocumentElement listElement = this.endNode;
            int listCounter = (Integer) listElement.getProperty(1120);
            if (listCounter != 0) {
              var listDocument = listElement.getDocument();
              ListInstance currentList = listDocument.getRelationships().getListAtIndex(listCounter);
              ListInstance followingList = listDocument.getRelationships().copyList(currentList);

              while (listElement != null) {
                if (((Integer) listElement.getAttributes().getProperty(1120)).intValue() == currentList
                    .getListIndex()) {
                  listElement.getAttributes().setProperty(1120, followingList.getListIndex());
                }

                listElement = NodeUtils2.findAnchorNode(listElement);
              }
            }
          }
        }
      }

      // For each copied paragraph, the style id is translated through the mapper.
      // Integer.MIN_VALUE means no mapping, and then an equivalent existing destination style is
      // searched for.
      if (!this.position.isFlagB()) {
        for (DocumentElement node2 : (NodeCollection<DocumentElement>) this.mergeState.getWrapper()) {
          Style2 originalStyle = node2.getBaseStyle();

          // Find the matching style in the destination
          Style2 destStyle = null;
          StyleCollection destStyles = this.nodeMapper.getRightRange();
          int destIstd = this.nodeMapper.getStore().get(originalStyle.getIstd());

          if (destIstd != Integer.MIN_VALUE) {
            destStyle = destStyles.findStyleById(destIstd, false);
          } else {
            destStyle = destStyles.findExistingStyle(originalStyle);
          }

          // Only destination styles with a nonzero list counter change the paragraph. A paragraph
          // without its own counter gets one through adjustList. Its own attributes are then
          // copied onto the style's collected properties, and the result replaces the paragraph's
          // attributes.
          if (destStyle != null) {
            int listCounter = (Integer) destStyle.getProperty(1120);
            if (listCounter != 0) {
              StyleProperties2 destProps = node2.getAttributes();
              if (destProps.getCounter() == 0) {
                destProps.setCounter(this.nodeMapper.getRightTable()
                    .adjustList(this.nodeMapper, listCounter));
              }

              StyleProperties2 sourceProps = destStyle.collectProps(1);
              destProps.copyAttributesTo(sourceProps);
              node2.setAttributes(sourceProps);
            }
          }
        }
      }

      // A locked merge places the body content directly before endNode and adds no new section.
      // When carrying section properties, the last section takes the imported properties but keeps
      // its own key 2030.
      if (this.mergeState.isLocked()) {
        // Move the copied body content before the end node
        this.endNode.getParent().moveRangeBefore(tn.findChild().getFirstChild(), null, this.endNode);

        if (includeEndProperties) {
          PageSetup sectProps = (PageSetup)tn.getPropertyStore().cloneDetached();

          this.cursor.getDocument().getLastSection().getPropertyStore().copyKeyTo(sectProps, 2030);
          this.cursor.getDocument().getLastSection().setProperties(sectProps);
        }

        continue;
      }

      // When the end node is inside a structured tag, split the tag around it
      Node5 preBookmark = ensureWrapper(this.endNode);
      if (preBookmark != null) {
        ParentNode wrapperCopy = (Worksheet) this.endNode.getParent().getPreviousSignificantSibling();
        ParentNode body = tn.findChild();
        // Leading children move into the wrapper copy until an empty type-8 break paragraph is
        // reached.
        while (body.hasLastChild()) {
          Node5 child = body.getFirstChild();
          if (child.getNodeType() == 8) {
            DocumentElement paragraph = (DocumentElement) child;
            if (paragraph.isRootLayer() && !paragraph.hasLastChild()) {
              break;
            }
          }
          wrapperCopy.appendChild(child);
        }
      } else {
        preBookmark = this.endNode;
      }

      // The destination content before the split point moves to the front of the imported body.
      // The section is then inserted before endNode's section, so endNode's section keeps only
      // what followed the insertion point.
      tn.findChild().moveRangeBefore(preBookmark.getParent().getFirstChild(), preBookmark, tn
          .findChild().getFirstChild());

      this.cursor.getDocument().insertBefore(tn, this.endNode.getParagraphProps());
    }

    Node5 first = this.startNode.getPreviousSignificantSibling();
    Node5 firstInserted = this.startNode.getPreviousSignificantSibling();
    Node5 editDestNextPara = this.endNode.getNextSignificantSibling();

    // Merging the first inserted paragraph into the start paragraph needs both a node before
    // startNode and a node after endNode.
    if (firstInserted != null && editDestNextPara != null) {
      // With flag A, a trailing space goes on startNode unless the preceding node is type 5. A
      // leading space goes on endNode when the next node is a wrapper.
      if (this.position.isFlagA()) {
        if (firstInserted.getNodeType() != 5) {
          insertSpace(this.startNode, false);
        }

        if (editDestNextPara.getNodeType() == 28) {
          insertSpace(this.endNode, true);
        }
      }

      // For a type-8 paragraph, the siblings between startNode and it move into it, then
      // startNode's own children go in front, so the merged text reads startNode first.
      if (firstInserted.getNodeType() == 8) {
        DocumentElement sourcePara = (DocumentElement)firstInserted;
        sourcePara.moveRangeBefore(this.startNode.getNextSiblingNode(), firstInserted, sourcePara.getFirstChild());
        moveContents(this.startNode, sourcePara);
      }

      // For other containers, startNode takes a detached copy of the attributes of the first
      // type-8 paragraph inside.
      if (firstInserted.getNodeType() != 5 && firstInserted.getNodeType() != 8) {
        DocumentElement propsSource = (DocumentElement)NodeUtils2.findChildByType(firstInserted, 8);
        if (propsSource != null) {
          this.startNode.setAttributes((StyleProperties2)propsSource.getAttributes().cloneDetached());
        }
      }

      // A simple start paragraph is merged into the first type-8 paragraph found under the first
      // inserted node, the same way as above.
      if (this.startNode.allChildrenSimple()) {
        DocumentElement directProps = (DocumentElement)NodeUtils2.findChildByType(firstInserted, 8);
        if (directProps != null) {
          directProps.moveRangeBefore(this.startNode.getNextSiblingNode(), firstInserted, directProps.getFirstChild());
          moveContents(this.startNode, directProps);
        }
      }

      // A start paragraph emptied by the merges is removed so that no blank paragraph is left
      // behind.
      if (!this.startNode.hasLastChild()) {
        this.startNode.removeFromParent();
      }
    }

    return first;
  }

  public void copyChildren(ParentNode sourceParentNode, ParentNode destParentNode, Node5 insertBeforeNode,
      int idBase, TextProperties2 paraProps) {
    // Recursively flattens a source subtree into destParentNode before insertBeforeNode; a null
    // anchor appends. Fields, runs and wrappers are translated, and other composite nodes are
    // descended into without being copied themselves.
    for (Node5 source : (ParentNode<Node5>) sourceParentNode) {
      switch (source.getNodeType()) {
      case 7:
        var sourceField = (ContentNode4)source;

        // Every field except the first gets a tab run in front of it, unless the previous
        // composite sibling has a root.
        if (!sourceField.isFirstChild() && !NodeUtils2.hasRoot(sourceField.getPreviousCompositeSibling())) {
          destParentNode.insertBefore(new TextRun6(this.cursor.getDocument(), ControlChars.CHAR_TAB,
              paraProps), insertBeforeNode);
        }
        break;
      case 21:
        TextRun6 sourceRun = (TextRun6)source;

        TextProperties2 rp;
        var sourceDocument = sourceRun.getDocument();

        // With idBase 1, the properties start from the style named by the run's ASCII font, or are
        // empty when that lookup gives the default style 10. The run's own attributes are then
        // overlaid, and key 50 is dropped. Any other idBase imports the run through a
        // DocumentCopier and keeps its properties.
        if (idBase == 1) {
          // Take the run properties from the matching style
          TextProperties2 sourceProps = sourceRun.getRunProperties();
          Style2 style = sourceDocument.getStyleAccess().getStyleOrDefault(sourceProps.getAsciiFontName(), 10);
          if (style.getIstd() != 10) {
            rp = (TextProperties2)style.getRunProps().cloneDetached();
          } else {
            rp = new TextProperties2();
          }
          sourceProps.copyAttributesTo(rp);
          rp.removeKey(50);
        } else {
          Node5 dest = new DocumentCopier(sourceDocument, this.cursor.getDocument(), idBase).importNode(sourceRun, false);
          rp = ((TextRun6)dest).getRunProperties();
        }

        destParentNode.insertBefore(new TextRun6(this.cursor.getDocument(), sourceRun.getText(), rp), insertBeforeNode);

        // The last type-21 run of an enclosing field that is itself the last child and has a root
        // gets a CHAR_CR_ALT run after it.
        ContentNode4 fcd = (ContentNode4)sourceRun.getAncestorByType(7);
        if (fcd != null && sourceRun == fcd.getChildAt(21, -1, true) && fcd
            .isLastChild() && NodeUtils2.hasRoot(fcd)) {
          destParentNode.insertBefore(new TextRun6(this.cursor.getDocument(), ControlChars.CHAR_CR_ALT,
              rp), insertBeforeNode);
        }
        break;
      case 28:
        // Wrappers are imported without children and shifted one markup level. Their children are
        // then copied into the new wrapper and appended there. The continue skips the generic
        // recursion, so the children are not copied twice.
        Worksheet newSdt = (Worksheet)new DocumentCopier(sourceParentNode.getDocument(),
            this.cursor.getDocument(), idBase).importNode(source, false);
        newSdt.changeMarkupLevel(1);
        destParentNode.insertBefore(newSdt, insertBeforeNode);

        copyChildren((ParentNode)source, newSdt, null, idBase, paraProps);
        continue;
      }

      // Composite nodes that were not handled above are descended into, so their content lands
      // flat in the same destination.
      if (source.isComposite()) {
        copyChildren((ParentNode)source, destParentNode, insertBeforeNode, idBase, paraProps);
      }
    }
  }
}
