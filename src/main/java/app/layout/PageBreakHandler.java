/*
 * Decides whether a block can be laid out on a table grid, then builds and applies that grid.
 * findBreak first tests the block's own properties, then walks its paragraphs, boxes and spans.
 * The first item that disqualifies the block ends the walk; the block's ancestors are then marked
 * dirty and null is returned. A successful check stores the grid from TableGridBuilder in
 * breakInfo. applyBreak passes that grid to TableLayout2.distribute, sets the block's break mode
 * and clears the cache. canSplit starts true, and findBreak is the only code here that changes it,
 * always to false.
 */
package app.layout;

public final class PageBreakHandler {

   /**
    * Grid from the last successful findBreak. It becomes null after a caught layout failure and
    * again after applyBreak has used it.
    */
   public ColumnList breakInfo;
   /**
    * Chooses mode 5 or mode 3 in applyBreak. Nothing in this class sets it back to true once
    * findBreak clears it, so it stays false for later blocks handled by the same instance.
    */
   public boolean canSplit;

   public PageBreakHandler() {
      this.canSplit = true;
   }

   public final ColumnList findBreak(DocObject block) throws Exception {

      boolean shouldBuild = false;
      ParagraphNode para;
      FormulaNode box;
      LayoutNode4 child;

      block.getProperties().isEnabled();

      // A disabled block returns null at once and skips the ancestor marking that every other
      // rejection does.
      if (!block.getProperties().isEnabled()) {
         return null;
      }

      // Every condition must hold before the walk runs. The block has no break state yet and its
      // style kind is neither 0x32 nor 0x33. Bold is set. Either the font is neither none nor
      // auto, or the first paragraph's tail has a part type other than 0x800; those casts run only
      // in that second case. Finally, the block is not a row child whose parent block uses block
      // layout.
      if (!block.hasBreakState()
            && block.getStyle().getKind() != 0x32
            && block.getStyle().getKind() != 0x33
            && block.getProperties().isBold()
            && (!block.getProperties().getFont().isNone()
                  && !block.getProperties().getFont().isAuto()
                  || ((LayoutNode6) ((ParagraphNode) block.getFirst())
                        .getFirstNode().getTail())
                        .getPartType() != 0x800)
            && (!block.isParentRow() || !block.getParentBlock().isBlockLayout())) {

         // Set when some box or span of the block cannot be laid out on a table grid.
         boolean blocked = false;

         // Each loop starts at getFirst and steps with getPrevSibling until it reaches null. The
         // label lets a test at any depth stop all the loops at once.
         scan:
         for (para = (ParagraphNode) block.getFirst(); para != null;
              para = (ParagraphNode) para.getPrevSibling()) {

            for (box = (FormulaNode) para.getFirst(); box != null;
                 box = (FormulaNode) box.getPrevSibling()) {

               // Boxes with empty child params are skipped entirely.
               if (!box.getChildParams().isEmpty()) {

                  // A width or margin above 1 only clears canSplit when the block is outside a
                  // row, and the walk goes on. Inside a row it disqualifies the block.
                  if (((TextBoxSettings) box.getShading()).getWidth() > 1
                        || ((TextBoxSettings) box.getShading()).getMargin()
                        > 1) {

                     if (!block.isParentRow()) {
                        canSplit = false;
                     }
                     else {
                        blocked = true;
                        break scan;
                     }
                  }

                  if (!((TextBoxSettings) box.getShading()).isAnchored()
                        || ((TextBoxSettings) box.getShading()).isDirty()) {

                     blocked = true;
                     break scan;

                  }

                  int height = ((TextBoxSettings) box.getShading()).getHeight();

                  // Heights 1, 3, 4, 5 and 7 disqualify the block through the else branch below.
                  // Any other height has its children checked.
                  if (height != 1 && height != 7 && height != 3
                        && height != 4 && height != 5) {

                     for (child = box.getFirst(); child != null;
                          child = child.getPrevSibling()) {

                        if (child.getNodeType() == 0x4) {

                           // -2147483648 is Integer.MIN_VALUE, so a child with that preferred
                           // width blocks the grid.
                           if (((DocObject) child)
                                 .getPreferredWidth() == -2147483648) {

                              blocked = true;
                              break scan;
                           }
                        }
                        else if (child.getNodeType() == 0x20) {

                           ContainerNode4 container = (ContainerNode4) child;

                           if (((EncoderSettings) container.getShading())
                                 .hasRateParams()) {

                              SpacingFormat spacing =
                                    ((EncoderSettings) container
                                          .getShading()).getRateParams();

                              // A bottom spacing equal to 1, or any nonzero right spacing, blocks
                              // the grid.
                              if (spacing.getBottomSpacing() == 1 ||
                                    spacing.getRightSpacing() != 0) {

                                 blocked = true;
                                 break scan;

                              }
                           }

                           int[] codecValues = ((EncoderSettings) container
                                         .getShading())
                                         .getCodecParams()
                                         .getValues();

                           // Ends true only if some codec value is nonzero, because the loop stops
                           // at the first such value. An empty array leaves it false.
                           boolean hasNonZero = false;

                           for (int value : codecValues) {

                              hasNonZero = value != 0;

                              if (hasNonZero) {
                                 break;
                              }
                           }

                           boolean rightToLeft = container.getFirstBox()
                                   .isReversed();
                           // The span walk stops at the span before the container's first span, or
                           // at null if that is reached first.
                           Span2 end = (Span2)
                                   container.getFirstSpan()
                                         .previousPart;

                           // Walks backward from the last span through previousPart, stopping at
                           // the part before the first span. Each span of the container is
                           // therefore visited once, unless a null link ends the walk early.
                           for (Span2 span = container.getLastSpan();
                                span != null && span != end;
                                span = (Span2) span.previousPart) {

                              // The grouping is (type 0x3203 and either a non-0x1401 effective
                              // type with nonzero codec values, or a highlighted marker) or (a
                              // reversed first box and a variant-two span). The reversed test
                              // applies to spans of any type.
                              if (span.getType() == 0x3203 && (
                                    span.getEffectiveType() != 0x1401 &&
                                    hasNonZero ||
                                    ((MarkerSymbol) span)
                                          .isHighlighted()) || rightToLeft
                                    && span.isVariantTwo()) {

                                 blocked = true;
                                 break scan;
                              }

                              if (span.getType() == 0x6404) {

                                 // Floaters of kind 4 block the grid outright. Other floaters
                                 // block it only when their resolved layout is unbreakable and
                                 // their wrapper floats.
                                 if (FloaterHelper.getFloaterKind(span)
                                       == 0x4) {

                                    blocked = true;
                                    break scan;
                                 }

                                 LayoutNode5 floater =
                                       (LayoutNode5) span;

                                 if (!floater.getGraphicRef()
                                          .getResolvedLayout()
                                          .isBreakable() &&
                                       floater.getWrapper()
                                             .isFloating()) {

                                    blocked = true;
                                    break scan;
                                 }
                              }

                              span.getType();

                              // The walk ends on any paragraph span, any span with zero inner
                              // space, or a nonempty space-code span inside a justified container.
                              if (span instanceof ParagraphSpan
                                    || span
                                          .getInnerSpace()
                                          == 0
                                    || container.isJustified()
                                          && WidthDistributor
                                                .isSpaceCode(span.getType())
                                          && span.hasNonEmptyContent()) {

                                 blocked = true;
                                 break scan;
                              }
                           }
                        }
                     }
                  }
                  else {
                     blocked = true;
                     break scan;
                  }
               }
            }
         }

         // hasBreakState is checked again here, and this is the only path that sets shouldBuild.
         if (!blocked && !block.hasBreakState()) {
            shouldBuild = true;
         }
      }

      // Rejections from the entry conditions and from the walk both arrive here, mark the
      // ancestors dirty and return null.
      if (!shouldBuild) {

         block.markAncestorsDirty();
         return null;

      } else {

         try {

            // Only IllegalLayoutStateException is caught. Any other exception from the builder
            // propagates to the caller.
            this.breakInfo = TableGridBuilder.buildTableGrid(block);

         } catch (IllegalLayoutStateException ex) {

            block.markAncestorsDirty();
            this.breakInfo = null;

         }

         return this.breakInfo;

      }
   }

   /**
    * Can be called without a prior findBreak; in that case the cache is null and findBreak runs
    * first.
    */
   public final void applyBreak(DocObject block) throws Exception {

      block.getProperties().isEnabled();

      if (!block.getProperties().isEnabled()) {
         return;
      }

      // The return value is ignored here; the grid arrives through breakInfo instead.
      if (this.breakInfo == null) {
         this.findBreak(block);
      }

      // breakInfo is cleared only inside this branch, so a block that already has a break state
      // leaves the cache as it was.
      if (!block.hasBreakState()) {

         try {

            TableLayout2.distribute(block, this.breakInfo);

            if (this.canSplit) {

               block.getBreakState().setMode(0x5);

            } else {

               block.isParentRow();
               block.getBreakState().setMode(0x3);

            }
         } catch (IllegalLayoutStateException ex) {
            // A failure inside distribute skips the mode change; only the ancestors are marked
            // dirty.
            block.markAncestorsDirty();
         }

         // Runs after success and after a caught failure alike, so the next applyBreak computes a
         // fresh grid.
         this.breakInfo = null;
      }
   }
}
