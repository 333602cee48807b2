/*
 * Builds the CSS-like property set for a block. createBlockStyle turns paragraph properties into
 * margin, padding, indent, alignment, page-break, line-height, border, background and writing-mode
 * entries. It uses applyBoxSpacing for the vertical margins and finishes with applyDefaults, so
 * every property in the shared DEFAULTS builder ends up with a value. The two hasSameBlock helpers
 * report whether a neighbouring composite sibling shares this block's base style name, but only
 * when the line breaker's first-line-indent flag is set.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.Text2;
import java.util.Iterator;

public final class DefaultStyles {
   /**
    * Shared across all calls. applyDefaults only reads it, so changing it changes every block
    * style built afterwards.
    */
   public static StyleBuilder3 DEFAULTS = new StyleBuilder3();

   // Fallback values copied into a block style for every property it does not set itself
   static {
      DEFAULTS.addLength("text-indent", 0.0, 4);
      DEFAULTS.addHex("background-color", "transparent");
      DEFAULTS.addScalar("widows", 2.0);
      DEFAULTS.addScalar("orphans", 2.0);
      DEFAULTS.addHex("line-height", "normal");
      DEFAULTS.addHex("page-break-inside", "auto");
      DEFAULTS.addHex("page-break-after", "auto");
      DEFAULTS.addHex("page-break-before", "auto");
      DEFAULTS.addHex("text-align", "initial");
      DEFAULTS.addLength("margin-top", 0.0, 4);
      DEFAULTS.addLength("margin-right", 0.0, 4);
      DEFAULTS.addLength("margin-bottom", 0.0, 4);
      DEFAULTS.addLength("margin-left", 0.0, 4);
      DEFAULTS.addLength("padding-top", 0.0, 4);
      DEFAULTS.addLength("padding-right", 0.0, 4);
      DEFAULTS.addLength("padding-bottom", 0.0, 4);
      DEFAULTS.addLength("padding-left", 0.0, 4);
      DEFAULTS.setBorderFull(DecorationKind.medium, DecorationKind.none, DecorationKind.currentColor);
   }

   public static boolean hasSameBlockAsPrevious(DocumentElement de) {
      boolean flag = false;
      // Stays false unless the flag is set, the previous composite sibling resolves to a
      // DocumentElement, and both base style names match null-safely.
      if (de.getLineBreaker().isFirstLineIndentFlag()) {
         DocumentElement prev = ComponentLocator.locate(de.getPreviousCompositeSibling(), DocumentElement.class);
         if (prev != null && Text2.equalsNullSafe(de.getBaseStyle().getName(), prev.getBaseStyle().getName())) {
            flag = true;
         }
      }

      return flag;
   }

   public static void applyDefaults(StyleBuilder3 builder) {
      Iterator<StyledRunKey> iter = DEFAULTS.iterator();

      while (iter.hasNext()) {
         StyledRunKey val = iter.next();
         String name = val.getName();
         // A property the builder already holds keeps its own value; only missing names receive
         // the default.
         PropertyValueList current = builder.getValue(name);
         if (current == null) {
            builder.addValue(name, DEFAULTS.getValue(name));
         }
      }
   }

   public static boolean hasSameBlockAsNext(DocumentElement de) {
      boolean flag = false;
      if (de.getLineBreaker().isFirstLineIndentFlag()) {
         DocumentElement next = ComponentLocator.locate(de.getNextCompositeSibling(), DocumentElement.class);
         if (next != null && Text2.equalsNullSafe(de.getBaseStyle().getName(), next.getBaseStyle().getName())) {
            flag = true;
         }
      }

      return flag;
   }

   public static StyleBuilder3 createBlockStyle(
      DocumentElement de,
      ParagraphProperties props,
      double emSize,
      int blockType,
      boolean fragBefore,
      boolean fragAfter,
      int cachedInt
   ) throws Exception {
      StyleBuilder3 builder = new StyleBuilder3();
      // Any non-zero blockType takes the zero-based horizontal margins and also has its top and
      // bottom zeroed below.
      boolean isSubScript = blockType != 0;
      MarginSet builder2 = new MarginSet();
      RunStyleResolver info = RunStyleResolver.forSource(de);
      // For non-zero types the left margin stays 0 unless getFontSizeComplex is negative, in which
      // case its magnitude becomes the margin; for example, -18 gives 18.
      if (isSubScript) {
         builder2.setLeft(0.0);
         if (info.getFontSizeComplex() < 0.0) {
            builder2.setLeft(-info.getFontSizeComplex());
         }

         builder2.setRight(0.0);
      } else {
         // For type 0, each side margin is reduced by its border's distance plus effective width.
         // With isKeepLines, the right border is taken off the left side and vice versa. Example:
         // 20 with distance 4 and width 1 gives 15.
         builder2.setLeft(info.getFontSizeEastAsia());
         builder2.setRight(info.getFontSize());
         BorderSpec2 border = !props.isKeepLines() ? props.getBorders().getLeft() : props.getBorders().getRight();
         builder2.setLeft(builder2.getLeft() - (border.getDistanceValue() + BorderStyles.effectiveBorderWidth(border)));
         border = !props.isKeepLines() ? props.getBorders().getRight() : props.getBorders().getLeft();
         builder2.setRight(builder2.getRight() - (border.getDistanceValue() + BorderStyles.effectiveBorderWidth(border)));
      }

      // Sets top and bottom from the neighbouring blocks first, so the fragment and non-zero-type
      // checks below can override them with 0.
      applyBoxSpacing(de, props, builder2);
      if (fragBefore || isSubScript) {
         builder2.setTop(0.0);
      }

      if (fragAfter || isSubScript) {
         builder2.setBottom(0.0);
      }

      BoxSpacing margin = builder2.findMargin(cachedInt, props.isKeepLines());
      builder.addLength("margin-top", margin.getTop(), 4);
      builder.addLength("margin-right", margin.getRight(), 4);
      builder.addLength("margin-bottom", margin.getBottom(), 4);
      builder.addLength("margin-left", margin.getLeft(), 4);
      // Padding grows by each border's distance. Top and bottom additions depend on blockType, and
      // for type 0 the fragment flags skip the side that is split.
      BoxSpacing padding = new PaddingProperty().withFlags(cachedInt, props.isKeepLines());
      padding.setLeft(padding.getLeft() + props.getBorders().getLeft().getDistanceValue());
      padding.setRight(padding.getRight() + props.getBorders().getRight().getDistanceValue());
      if (blockType == 0) {
         if (!fragBefore) {
            padding.setTop(padding.getTop() + props.getBorders().getTop().getDistanceValue());
         }

         if (!fragAfter) {
            padding.setBottom(padding.getBottom() + props.getBorders().getBottom().getDistanceValue());
         }
      } else if (blockType == 1) {
         padding.setTop(padding.getTop() + props.getBorders().getTop().getDistanceValue());
         // When border 4 has a style, the top border's distance is added to the bottom padding as
         // well.
         if (props.getBorders().getBorder(4).hasStyle()) {
            padding.setBottom(padding.getBottom() + props.getBorders().getTop().getDistanceValue());
         }

         if (!fragAfter) {
            padding.setBottom(padding.getBottom() + props.getIndentRight());
         }
      } else if (blockType == 2) {
         if (!fragAfter) {
            padding.setBottom(padding.getBottom() + props.getIndentRight());
         }

         if (props.getBorders().getBorder(4).hasStyle()) {
            padding.setTop(padding.getTop() + props.getBorders().getTop().getDistanceValue());
            padding.setBottom(padding.getBottom() + props.getBorders().getTop().getDistanceValue());
         }
      } else if (blockType == 3) {
         if (props.getBorders().getBorder(4).hasStyle()) {
            padding.setTop(padding.getTop() + props.getBorders().getTop().getDistanceValue());
         }

         padding.setBottom(padding.getBottom() + props.getBorders().getBottom().getDistanceValue());
      }

      padding.setHasTop(true);
      padding.setHasRight(true);
      padding.setHasBottom(true);
      padding.setHasLeft(true);
      padding.writeTo(builder);
      double indent = RunStyleResolver.forSource(de).getFontSizeComplex();
      if (!MathUtil.isZero(indent)) {
         builder.addLength("text-indent", indent, 4);
      }

      // With isKeepLines, the values 0 and 2 swap. The property is written only when it differs
      // from rightAlign; for example, with isKeepLines a value of 0 becomes 2, equals rightAlign,
      // and is left to the default "initial".
      int alignment = props.getIndentFirstLine();
      if (props.isKeepLines()) {
         alignment = alignment == 0 ? 2 : (alignment == 2 ? 0 : alignment);
      }

      int rightAlign = props.isKeepLines() ? 2 : 0;
      if (alignment != rightAlign) {
         builder.addHex("text-align", StyleUtils.justifyAlignName(alignment));
      }

      if (props.isHyphenate()) {
         builder.addHex("page-break-inside", "avoid");
      }

      if (props.isPageBreakBefore()) {
         builder.addHex("page-break-after", "avoid");
      }

      if (props.isWidowControl()) {
         builder.addHex("page-break-before", "always");
      }

      // When isKeepTogether is false, widows and orphans are set to 0; otherwise the defaults of 2
      // apply.
      if (!props.isKeepTogether()) {
         builder.addScalar("widows", 0.0);
         builder.addScalar("orphans", 0.0);
      }

      int ruleType = props.getLineSpacingRule();
      switch (ruleType) {
         case 0:
            // Rule 0 treats the line spacing as a minimum: it never goes below emSize.
            builder.addLength("line-height", Math.max(props.getLineSpacing(), emSize), 4);
            break;
         case 1:
            builder.addLength("line-height", props.getLineSpacing(), 4);
            break;
         case 2:
            // Rule 2 expresses spacing as a percentage of 12, so 18 gives 150, written as a bare
            // number. Exactly 100 is omitted so the default applies, and font-size is always set
            // to emSize.
            double scalar = MathUtils.roundHalfEven(props.getLineSpacing() / 12.0 * 100.0);
            if (scalar != 100.0) {
               builder.addNumber("line-height", scalar);
            }

            builder.addLength("font-size", emSize, 4);
            break;
         default:
            throw new IllegalStateException("Unknown line spacing rule.");
      }

      // Type 0 gets all borders. Types 1 and 2 get only the between border, drawn as the bottom side; type 3 gets none.
      if (blockType == 0) {
         BorderStyles.applyCellBorders(builder, props.getBorders());
      } else if (props.getBorders().getBorder(4).hasStyle() && blockType != 3) {
         BorderStyles.applySide(builder, props.getBorders().getBorder(4), 0, false, false);
      }

      BackgroundColorHelper.applyBackground(props.getInheritableAttributes(), builder);
      // Only a writing mode other than lr-tb is written.
      String mode = WritingModeMapper.toCssName(props.getOutlineState());
      if (!"lr-tb".equals(mode)) {
         builder.addHex("writing-mode", mode);
      }

      // Runs last, after every explicit property is set, so the defaults fill only the gaps.
      applyDefaults(builder);
      return builder;
   }

   /**
    * Neighbour properties are read only when the neighbour has node type 8. With doNotUseHTMLParagraphAutoSpacing
    * (compat option 34) on, top adds the next block's space after and bottom adds the previous block's
    * space before. Example: 6 + 4 = 10.
    */
   public static void applyBoxSpacing(DocumentElement de, ParagraphProperties props, MarginSet builder) {
      // A neighbour that is not node type 8 leaves its ParagraphProperties null, and the later
      // steps skip it.
      Node5 next = de.getNextSignificantSibling();
      ParagraphProperties nextProps = next != null && next.getNodeType() == 8
         ? new ParagraphProperties(StyleUtils.getSectionProps((DocumentElement)next), ((DocumentElement)next).getDocument2().getStyleAccess())
         : null;
      Node5 prev = de.getPreviousSignificantSibling();
      ParagraphProperties prevProps = prev != null && prev.getNodeType() == 8
         ? new ParagraphProperties(StyleUtils.getSectionProps((DocumentElement)prev), ((DocumentElement)prev).getDocument2().getStyleAccess())
         : null;
      Document2 doc = (Document2)de.getDocument2();
      // With option 34 off, a set flag either forces 14 or zeroes the margin, and a clear flag
      // uses the paragraph's own spacing.
      if (!doc.getLayoutOptions().isOption34()) {
         DocumentElement firstRel = doc.getFirstSection().findChild().getFirstChild2();
         // Not before a real block at the first relationships element, at the container's start
         // marker, or when this and the next block are both in a list.
         boolean beforeRealBlock = de != firstRel;
         ContentNode4 container = (ContentNode4)de.getAncestorByType(7);
         if (container != null && de == container.getStartMarker()) {
            beforeRealBlock = false;
         }

         // Becomes false at the container's end marker, or when the previous block and this one
         // both have an indent outline.
         boolean afterRealBlock = true;
         if (container != null && de == container.getEndMarker()) {
            afterRealBlock = false;
         }

         if (nextProps != null && nextProps.hasIndentOutline() && props.hasIndentOutline()) {
            beforeRealBlock = false;
         }

         if (prevProps != null && prevProps.hasIndentOutline() && props.hasIndentOutline()) {
            afterRealBlock = false;
         }

         // Example: flag set and beforeRealBlock true gives 14; flag set but beforeRealBlock false
         // gives 0; flag clear uses getIndentHanging regardless of neighbours.
         if (props.isKeepTogetherFlag() && beforeRealBlock) {
            builder.setTop(14.0);
         } else if (!props.isKeepTogetherFlag()) {
            builder.setTop(props.getIndentHanging());
         } else {
            builder.setTop(0.0);
         }

         if (props.isSuppressLineNumbers() && afterRealBlock) {
            builder.setBottom(14.0);
         } else if (!props.isSuppressLineNumbers()) {
            builder.setBottom(props.getIndentRight());
         } else {
            builder.setBottom(0.0);
         }
      } else {
         builder.setTop(props.getIndentHanging());
         if (nextProps != null) {
            builder.setTop(builder.getTop() + nextProps.getIndentRight());
         }

         builder.setBottom(props.getIndentRight());
         if (prevProps != null) {
            builder.setBottom(builder.getBottom() + prevProps.getIndentHanging());
         }
      }
   }
}
