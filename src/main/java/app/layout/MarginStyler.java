package app.layout;

import app.core.MathUtil;
import app.core.Text2;

/**
 * Applies HTML margin properties and element defaults to paragraph
 * formatting.
 *
 * <p>
 * {@code <li>} elements and {@code <p>} elements whose first class is
 * {@code MsoNormal} get default spacing before CSS margins are applied.
 *
 * @see LineHeightApplier
 */
public final class MarginStyler extends BlockStyleApplier {

  @Override
  public final void applyParagraphSpecific(ParagraphProperties pp, HtmlTreeBuilder call) {
    LocaleInfo node = call.currentElement();

    // Element defaults are set first, so any CSS spacing applied below overrides them.
    if ("li".equals(node.getName())) { // default margin for LI
      pp.setIndentHanging(5.0);
      pp.setKeepTogetherFlag(true);

      pp.setIndentRight(5.0);
      pp.setSuppressLineNumbers(true);
      pp.setIndentFirstLine(2);
      pp.setLineSpacing(12.0);
    }

    if ("p".equals(node.getName())) { // default margin for MsoNormal paragraphs
      String[] classes = node.getKeys();
      if (classes.length > 0 && "MSONORMAL".equals(Text2.toUpperCaseChars(classes[0]))) {
        pp.setIndentHanging(5.0);
        pp.setKeepTogetherFlag(true);

        pp.setIndentRight(5.0);
        pp.setSuppressLineNumbers(true);
      }
    }

    // A side that is set replaces the default. Top and bottom also clear the autospacing that
    // the defaults turn on.
    var styles = call.getLayoutContext();
    var spacing = styles.buildInsets().getMargin(0, pp.isKeepLines());
    if (spacing.hasLeft()) {
      pp.setSpaceAfter(spacing.getLeft());
    }

    if (spacing.hasRight()) {
      pp.setIndentLeft(spacing.getRight());
    }

    if (spacing.hasTop()) {
      pp.setIndentHanging(spacing.getTop());
      pp.setKeepTogetherFlag(false);
    }

    if (spacing.hasBottom()) {
      pp.setIndentRight(spacing.getBottom());
      pp.setSuppressLineNumbers(false);
    }

    // Line height comes last here but first in applyStyleSpecific.
    LineHeightApplier.applyLineHeight(call.currentStyle(), pp);
  }

  @Override
  public final void applyStyleSpecific(ParagraphProperties pp, PropertyList style) {
    LineHeightApplier.applyLineHeight(style, pp);

    var value = getProperty(style, "margin-top");
    if (value != null) {
      var pixels = StyleUtils2.pixelValue(value);
      // An invalid pixel value leaves the property as it was.
      if (!MathUtil.isInvalid(pixels)) {
        pp.setIndentHanging(pixels);
        pp.setKeepTogetherFlag(false);
      }
    }

    value = getProperty(style, "margin-right");
    if (value != null) {
      var pixels = StyleUtils2.pixelValue(value);
      if (!MathUtil.isInvalid(pixels)) {
        pp.setIndentLeft(pixels);
      }
    }

    value = getProperty(style, "margin-bottom");
    if (value != null) {
      var pixels = StyleUtils2.pixelValue(value);
      if (!MathUtil.isInvalid(pixels)) {
        pp.setIndentRight(pixels);
        pp.setSuppressLineNumbers(false);
      }
    }

    value = getProperty(style, "margin-left");
    if (value != null) {
      var pixels = StyleUtils2.pixelValue(value);
      if (!MathUtil.isInvalid(pixels)) {
        pp.setSpaceAfter(pixels);
      }
    }
  }

}
