/*
 * Static predicates and tree walks over Node5 trees, keyed on numeric node type codes. Several
 * classifiers share one core group of codes (9 to 16, 31, 32) and judge type 28 by its markup
 * level: inline takes level 1, span-like 2, marker 3 and block-like 4. matchesType dispatches to
 * those four classifiers by a visitor index that follows the same numbering. The remaining methods
 * walk parents, previous or next siblings, or pre-order successors.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringUtils;

public final class NodeUtils2 {

  public static boolean isLineBreakType(Node5 node) {
    return (node.getNodeType() == 17) || (node.getNodeType() == 18);
  }

  /**
   * Unlike the span, block and marker tests, the core type group counts here without the layout
   * check.
   */
  public static boolean isInlineLeaf(Node5 node) {
    int tid = node.getNodeType();
    switch (tid) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 31:
      case 32:
      case 33:
      case 34:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 17:
      case 18:
        {
          return true;
        }
      case 28:
        {
          // Assumes every type 28 node is a Worksheet; any other class fails with
          // ClassCastException.
          Worksheet sdt = (Worksheet) node;
          // Only markup level 1 qualifies as inline.
          return sdt.getMarkupLevel() == 1;
        }
      default:
        {
          return false;
        }
    }
  }

  /**
   * The core type group counts only when its document allows layout, type 28 needs markup level 4,
   * and type 7 always qualifies.
   */
  public static boolean isBlockLike(Node5 node) {
    int tid = node.getNodeType();
    switch (tid) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 31:
      case 32:
        {
          return isVisibleElement(node);
        }
      case 28:
        {
          Worksheet sdt = (Worksheet) node;
          return sdt.getMarkupLevel() == 4;
        }
      case 7:
        {
          return true;
        }
      default:
        {
          return false;
        }
    }
  }

  /**
   * The core group again depends on the layout check, type 28 needs markup level 2, and types 5
   * and 8 always qualify.
   */
  public static boolean isSpanLike(Node5 node) {
    int tid = node.getNodeType();
    switch (tid) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 31:
      case 32:
        {
          return isVisibleElement(node);
        }
      case 28:
        {
          Worksheet sdt = (Worksheet) node;
          return sdt.getMarkupLevel() == 2;
        }
      case 5:
        {
          return true;
        }
      case 8:
        {
          return true;
        }
      default:
        {
          return false;
        }
    }
  }

  /**
   * A node whose document has no Document2 component is treated as visible.
   */
  public static boolean isVisibleElement(Node5 node) {
    Document2 document = ComponentLocator.locate(node.getDocument(), Document2.class);
    boolean visible =
        (document == null)
            || (document.isLayoutAllowed());
    return visible;
  }

  /**
   * An enclosing type-18 shape decides the rotation. Otherwise the type-8 ancestor's value is
   * used, or the type-7 ancestor's value when the type-8 attributes are all defaults. Value 1 maps
   * to 90 degrees, 3 to 270 and anything else to 0; for example, default span attributes and a
   * paragraph value of 3 give 270.
   */
  public static float getRotation(Node5 node) {
    DrawingShape dro = (DrawingShape) node.getAncestorByType(18);
    if (dro != null) {
      float rotation = ImageViewport.computeRotation(dro);
      return rotation;
    }
    DocumentElement span = (DocumentElement) node.getAncestorByType(8);
    if (span == null) {
      return 0.0f;
    }
    int orientation = span.getAttributes().getIndentLevel();
    if (!PropertyChecker.hasNonDefaultSettings(span.getAttributes())) {
      ContentNode4 paragraph = (ContentNode4) node.getAncestorByType(7);
      if (paragraph == null) {
        return 0.0f;
      }
      orientation = paragraph.getProperties().getKeepLines();
    }
    switch (orientation) {
      case 1:
        {
          return 90.0f;
        }
      case 3:
        {
          return 270.0f;
        }
      default:
        {
          return 0.0f;
        }
    }
  }

  /**
   * False only for 0, 27 and 28.
   */
  public static boolean isNonSentinelType(int tid) {
    return (tid != 0) && !isRootType(tid);
  }

  public static boolean isRootType(int tid) {
    return tid == 28 || tid == 27;
  }

  public static boolean isTextRunType(Node5 node) {
    int tid = node.getNodeType();
    switch (tid) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 31:
      case 32:
        return true;
      default:
        return false;
    }
  }

  public static boolean isFloatingType(Node5 node) {
    int tid = node.getNodeType();
    switch (tid) {
      case 1:
      case 4:
      case 29:
      case 17:
      case 18:
      case 19:
      case 20:
        {
          return true;
        }
      default:
        {
          return false;
        }
    }
  }

  /**
   * Accepts null and returns false for it.
   */
  public static boolean isElementNode(Node5 node) {
    return (node != null) && (isRootType(node.getNodeType()));
  }

  /**
   * Counts the node itself plus every ancestor, so a lone root gives 1 and null gives 0.
   */
  public static int countSiblings(Node5 node) {
    int n = 0;
    while (node != null) {
      node = node.getParent();
      n++;
    }
    return n;
  }

  public static boolean isSpecialBlock(Node5 node) {
    int tid = node.getNodeType();
    switch (tid) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 31:
      case 32:
      case 27:
      case 28:
        {
          return true;
        }
      default:
        {
          return false;
        }
    }
  }

  public static boolean isMarkerType(Node5 node) {
    int tid = node.getNodeType();
    switch (tid) {
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 31:
      case 32:
        {
          return isVisibleElement(node);
        }
      case 28:
        {
          Worksheet sdt = (Worksheet) node;
          return sdt.getMarkupLevel() == 3;
        }
      case 6:
        {
          return true;
        }
      default:
        {
          return false;
        }
    }
  }

  public static boolean isSameOrDescendant(Node5 node, Node5 ancestor) {
    return (node == ancestor) || (node.isDescendantOf(ancestor));
  }

  /**
   * A type-21 node counts only when its text is not entirely whitespace; other types count when
   * they fall outside isSpecialBlock's list.
   */
  public static boolean isOtherContent(Node5 node) {
    if (node.getNodeType() == 21) {
      return !StringUtils.isWhitespaceOnly(node.getText());
    }
    return !isSpecialBlock(node);
  }

  /**
   * True when getAncestorByType(28) returns some node other than this node itself.
   */
  public static boolean hasRoot(Node5 node) {
    return (node != getChildOrSelf(node, 28));
  }

  /**
   * Counts type-5 nodes from this node upward, itself included, and stops once it reaches an
   * ancestor of type 17, 18, 19 or 20.
   */
  public static int countBreaks(Node5 node) {
    int breaks = 0;
    while (node != null) {
      if (5 == node.getNodeType()) breaks++;
      node = node.getParent();
      if (node != null) {
        switch (node.getNodeType()) {
          case 17:
          case 18:
          case 19:
          case 20:
            node = null;
            break;
          default:
            break;
        }
      }
    }
    return breaks;
  }

  /*
   * Walks up from the sibling to the first ancestor that accepts the node and inserts the node
   * there, relative to the sibling or its intermediate ancestor.
   */
  public static void insertIntoParent(Node5 firstNode, Node5 sibling) {
    while ((sibling.getParent() != null) && (!sibling.getParent().canContain(firstNode))) {
      sibling = sibling.getParent();
    }
    // Reached when no ancestor of sibling accepts the node, including when sibling has no parent
    // to begin with.
    if (sibling.getParent() == null) throw new IllegalStateException("Parent cannot be null.");
    sibling.getParent().insertBefore(firstNode, sibling);
  }

  /**
   * Only the levels are compared.
   */
  public static boolean haveSameFirstAttr(AbstractElement node1, AbstractElement node2) {
    return node1.getLevel() == node2.getLevel();
  }

  /**
   * Returns the nearest ancestor of the given type found by getAncestorByType, or the node itself
   * when there is none.
   */
  public static Node5 getChildOrSelf(Node5 node, int childType) {
    ParentNode tbl = node.getAncestorByType(childType);
    if (tbl != null) return tbl;
    return node;
  }

  /**
   * Climbs up to nodeCount parents. It returns null when the tree is shallower than that, and the
   * node itself when nodeCount is zero or negative.
   */
  public static Node5 skipNodes(Node5 node, int nodeCount) {
    while (nodeCount > 0 && node != null) {
      node = node.getParent();
      nodeCount--;
    }
    return node;
  }

  /**
   * Searches the previous composite siblings, nearest first, for a type-8 node or a composite that
   * holds one. When none is found it retries from the parent, but only while that parent is
   * span-like, block-like or marker-like. The starting node is always searched, whatever its type.
   */
  public static DocumentElement findAnchorNode(Node5 node) {
    do {
      Node5 anchor = node.getPreviousCompositeSibling();
      Node5 anchorNode = null;
      while (anchor != null && anchorNode == null) {
        if (anchor.getNodeType() == 8) anchorNode = anchor;
        else if (anchor.isComposite())
          anchorNode = ((ParentNode) anchor).getChildAt(8, 0, true);
        anchor = anchor.getPreviousCompositeSibling();
      }
      if (anchorNode != null) return (DocumentElement) anchorNode;
      node = node.getParent();
    } while (node != null && (isSpanLike(node) || isBlockLike(node) || isMarkerType(node)));
    return null;
  }

  /**
   * Indexed nodes match on equal indexes. Other nodes are classified by the visitor index: 1
   * inline, 2 span-like, 3 marker, 4 block-like, and any other index gives false.
   */
  public static boolean matchesType(Indexed visitor, Node5 node) {
    if (node instanceof Indexed) {
      return visitor.getIndex() == ((Indexed) node).getIndex();
    }
    switch (visitor.getIndex()) {
      case 2:
        {
          return isSpanLike(node);
        }
      case 1:
        {
          return isInlineLeaf(node);
        }
      case 3:
        {
          return isMarkerType(node);
        }
      case 4:
        {
          return isBlockLike(node);
        }
    }
    return false;
  }

  public static Node5 findChildByType(Node5 node, int nodeType) {
    // A pre-order walk visits a node's descendants consecutively, so the first non-descendant ends
    // the search and the result is the first matching descendant in document order.
    Node5 child = node.nextPreOrder(node.getDocument());
    while (child != null) {
      if (!child.isDescendantOf(node)) return null;
      if (child.getNodeType() == nodeType) return child;
      child = child.nextPreOrder(node.getDocument());
    }

    return null;
  }

  /**
   * Walks the next-sibling chain until something is found. A type-27 or type-28 node yields its
   * next sibling when next is true, or its next node otherwise. Any other node is returned itself
   * when next is false or when it is composite.
   */
  public static Node5 findNextContent(Node5 node, boolean next) {
    Node5 content = null;
    while (node != null && content == null) {
      boolean elementNode = isElementNode(node);
      if (elementNode) {
        ParentNode parent = (ParentNode) node;
        if (next) content = parent.getNextSibling();
        else content = parent.getNextNode();
      } else if (!next || (node.isComposite())) content = node;
      node = node.getNextSiblingNode();
    }
    return content;
  }

  /**
   * Mirror of findNextContent that walks previous siblings and takes previous sibling or previous
   * node from type-27 or type-28 nodes.
   */
  public static Node5 findPrevContent(Node5 node, boolean next) {
    Node5 content = null;
    while (node != null && content == null) {
      boolean elementNode = isElementNode(node);
      if (elementNode) {
        ParentNode parent = (ParentNode) node;
        if (next) content = parent.getPreviousSibling();
        else content = parent.getPreviousNode();
      } else if (!next || (node.isComposite())) content = node;
      node = node.getPreviousSiblingNode();
    }
    return content;
  }
}
