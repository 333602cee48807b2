/*
 * Specializes LayoutSearch for a floating box. firstVisible and lastVisible clamp a position
 * against a range built from overlapping candidate rectangles. The limit and fit checks branch on
 * the node's float type, whether it is anchored, its display mode and its style kind. Float type
 * 25604 turns off fitsBound and fitsWithin and has its own limit rules. Several methods return
 * null or false for the combinations they do not handle.
 */
package app.layout;

import app.core.LongBits;
import app.core.Rectangle;

public final class LineRangeLayout extends LayoutSearch
{
  @Override
  public final int firstVisible(int n) {
    // The position is first lowered to at most the rect's Y, then raised to the range start, and
    // the height is subtracted. Example: Y 10, n 20, start 15 gives 15 minus the height.
    if(this.getRect().getY() < n) {
      n = this.getRect().getY();
    }
    final IntRange2 range = this.computeRange(n);
    final int max = Math.max(range.getStartIndex(), n);
    return max - this.getHeight();
  }

  @Override
  public final int lastVisible(int n) {
    final IntRange2 range = this.computeRange(n);
    // The result is capped both by the range end and by n plus the height.
    return Math.min(range.getEndIndex(), n + this.getHeight());
  }

  public final IntRange2 computeRange(final int n) {
    // The probe rectangle is built from the layout rect's top, the position n, and the layout's
    // own width and height.
    final Rectangle rect = new Rectangle(this.getRect().getTop(), n, this.getWidth(), this.getHeight());
    int lowerBound = rect.getY();
    int upperBound = rect.getX();
    // Each intersecting candidate narrows the result: the value seeded from the probe's Y rises to
    // the largest candidate X, and the value seeded from its X falls to the smallest candidate
    // bottom. The X-derived value is passed to IntRange2 first. With no intersections the range is
    // just the probe's X and Y.
    for(Rectangle other : this.getCandidates()) {
      if(rect.intersects(other)) {
        lowerBound = Math.max(lowerBound, other.getX());
        upperBound = Math.min(upperBound, other.getBottom());
      }
    }
    rect.getY();
    rect.getX();
    return new IntRange2(upperBound, lowerBound);
  }

  @Override
  public final boolean fitsBound(int n) {
    // Float type 25604, and any type other than 3, are rejected before the superclass check runs.
    if(this.getNode().getFloatType() == 25604) {
      return false;
    }
    if(this.getType() != 3) {
      return false;
    }
    return super.fitsBound(n);
  }

  @Override
  public final IntRange2 computeLimits(Region4 node) throws Exception {
    IntRange2 r = null;
    // For float type 25604 the limits depend on anchoring; the other float types get limits only
    // when the node is not anchored.
    if(this.getNode().getFloatType() == 25604) {
      if(this.getNode().isFloatAnchored()) {
        long bounds = this.getNode().getOwner().getOffsetToPage();
        switch(this.getNode().getDisplayMode()) {
        case 0:
        case 1:
        case 2:
          // The upper 32 bits of the page offset shift both node bounds. For example, left 100,
          // right 400 and shift 30 give 70 to 370. Display modes other than 0 to 2 leave the
          // result null.
          final int shift = (int) (bounds >> 32);
          final int start = node.computeLeftBound(false);
          final int end = node.computeRightBound(false);
          r = new IntRange2(start - shift, end - shift);
        }
      }
      else {
        switch(this.getNode().getDisplayMode()) {
        case 0:
        case 1:
          r = this.getNode().computeOffsetPair();
          break;
        case 2:
          if(this.getNode().isFlagged())
          {
            return new IntRange2(node.computeLeftBound(false), node.computeRightBound(false));
          }
          if(((FrameLayout3) this.getNode().getNode().findPartOfType(1024)).isSectionFlagSet()) {
            // The end is half the node's size plus the first indent, with the indent floored at
            // zero. Size 200 with indent -30 gives 0 to 100; with indent 20 it gives 0 to 120.
            final int n = node.measureSize() / 2 + Math.max(0, ((CellStyle2) ((GridSection) node.getOwnerNode()).getShading()).getFirstIndent());
            return new IntRange2(0, n);
          }
          // Mode 2 with neither condition met breaks out with a null result.
          break;
        case 4:
        case 5:
        case 6:
        case 7:
          r = this.getNode().computeOffsetPair();
          break;
        }
      }
    }
    else if(!this.getNode().isFloatAnchored()) {
      switch(this.getNode().getDisplayMode()) {
      case 0:
      case 1:
        r = this.getNode().computeOffsetPair();
        break;
      case 2:
        // In mode 2 only float type 21537 gets box bounds; the other float types keep null.
        if(this.getNode().getFloatType() == 21537)
        {
          r = this.getNode().computeBoxBounds();

        }
        break;
      }
    }
    // Any combination not matched above returns null.
    return r;
  }

  @Override
  public final IntRange2 computeMin(Region4 node) throws Exception {
    // Only a node with style kind 2 that is flagged and not anchored uses the section's margins,
    // from preferred width plus left margin to end position minus right margin. Every other node
    // defers to the superclass.
    if(this.getNode().getStyleProps().getKind() == 2 &&
        this.getNode().isFlagged() &&
        !this.getNode().isFloatAnchored()) {
      // Part type 2 is a DocumentPart (the only part of that type).
      final DocumentPart section = (DocumentPart) this.getNode().getNode().findPartOfType(2);
      final int n = section.getPreferredWidth() + section.getLeftMargin();
      final int n2 = section.getEndPosition() - section.getRightMargin();
      return new IntRange2(n, n2);
    }
    return super.computeMin(node);
  }

  @Override
  public final boolean overflows(int n, int length) {


    // The result is false for positions above the rect's Y, for float type 25604 in style mode 3,
    // and for style kind 3. When there is no max bound, it is true.
    if (n < this.getRect().getY()) {
      return false;
    }
    if (this.getNode().getFloatType() == 25604 && this.getNode().getStyleProps().getMode() == 3) {
      return false;
    }
    if (this.getNode().getStyleProps().getKind() == 3) {
      return false;
    }
    if (!this.hasMax()) {
      return true;
    }
    // True while n plus the height stays at or inside the max bound's start.
    return n + this.getHeight() <= this.getMaxBound().getStart();
  }

  @Override
  public final boolean fitsWithin(int n, int length) {
    if( this.getNode().getFloatType() == 25604) {
      return false;
    }
    if( this.getNode().getStyleProps().getKind() != 3) {
      return false;
    }
    // fitsWithin is true only for float types other than 25604, with style kind 3 and display mode
    // 0 or 1, when a max bound exists whose length is at most n.
    final boolean conditionNow = this.getNode().getDisplayMode() == 0 || this.getNode().getDisplayMode() == 1;
    return conditionNow && this.hasMax() && this.getMaxBound().getLength() <= n;
  }

  @Override
  public final long encodeOffset(long n) {
    // Combines the rect's top with the upper 32 bits of n; the lower half of n is dropped.
    return LongBits.pack(this.getRect().getTop(), (int) (n >> 32));
  }

  public LineRangeLayout(FloatBox box, Rectangle rect) throws Exception
  {
    super(box, rect);
  }
}
