/*
 * Decides whether a drawing element has to be drawn from its fallback shape rather than from its
 * own features, and reports a warning before each true result. Only elements of kind 0 are
 * examined. The branch taken depends on the kind of the element's container. needsFallback builds
 * a checker from a value taken from the element's document and passes that value in as the warning
 * sink. Every path that returns true first calls report exactly once.
 */
package app.layout;

import app.core.ComponentLocator;

public final class FallbackChecker {
  /**
   * Receives the warnings built by report; when it is null, report does nothing.
   */
  public ItemVisitor sink;
  
  public static boolean needsFallback(DrawingElement element) {
    FallbackChecker check = new FallbackChecker(element.getDocument().getFontSettings());
    // Elements of any other kind fall through to the final return false.
    if (element.getKind() == 0) {
      boolean fallback = false;
      ShapeElement container = element.getContainer();
      // For a kind 9 container, the result depends only on isInContainer11.
      if (container.getKind() == 9) {
        if (element.isInContainer11()) {
          check.report("Some of DrawingML shape features are not supported upon rendering. DrawingML shape will be replaced with its fallback VML shape.");
          return true;
        } 
        return false;
      } 
      if (container.getKind() == 8) {
        container = element.getContainer();
        // Rows 6 and 7 with a matching child need a fallback only when the document's layout
        // options carry an attribute named doNotFlipMirrorIndents; a null from ComponentLocator
        // counts as the attribute being absent.
        if (element.hasMatchingChild() && (element
          .getRowIndex() == 6 || element
          .getRowIndex() == 7)) {
          boolean doNotFlipMirrorIndents;
          Document2 doc = ComponentLocator.find(element.getDocument(), Document2.class);
          if (doc != null && doc
            .getLayoutOptions().getAttributes().findByName("doNotFlipMirrorIndents") != null) {
            doNotFlipMirrorIndents = true;
          } else {
            doNotFlipMirrorIndents = false;
          } 
          if (doNotFlipMirrorIndents) {
            check.report("Some of DrawingML shape features are not supported upon rendering. DrawingML shape will be replaced with its fallback VML shape.");
            return true;
          } 
        } 
        // The remaining checks for a kind 8 container run only when the DmlNode has shading;
        // without shading, the method reaches return false.
        DmlNode shape = (DmlNode)container;
        if (shape.getShading() != null) {
          int geomType = ((DmlNode)element.getContainer()).getShading().getPresetType();
          // Preset types 27 through 38 always force a fallback.
          switch (geomType) {
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
              fallback = true;
              check.report("Some of DrawingML shape features are not supported upon rendering. DrawingML shape will be replaced with its fallback VML shape.");
              break;
          } 
          // Types 0, 2, 6, 8, 10, 11, 15 and 16 also fall back when raw value 1985 or 1984 is a
          // nonzero integer, for example type 10 with 1984 set to 3; the !fallback guard stops a
          // second warning after the switch.
          if (!fallback && (geomType == 0 || geomType == 11 || geomType == 15 || geomType == 10 || geomType == 8 || geomType == 2 || geomType == 6 || geomType == 16) && (
            (element
            .getRawValue(1985) != null && (Integer)element.getRawValue(1985) != 0) || (element
            .getRawValue(1984) != null && (Integer)element.getRawValue(1984) != 0))) {
            fallback = true;
            check.report("Some of DrawingML shape features are not supported upon rendering. DrawingML shape will be replaced with its fallback VML shape.");
          } 
          if (fallback)
            return true; 
          // Cap style 5 forces a fallback only together with a matching child and an index other
          // than 255.
          if (element.hasMatchingChild() && shape.getLayout().getCapStyle() == 5 && shape
            .getIndex() != 255) {
            check.report("Some of DrawingML shape features are not supported upon rendering. DrawingML shape will be replaced with its fallback VML shape.");
            return true;
          } 
        } 
      } else if (container.getKind() == 11) {
        check.report("Ink is not supported and will be replaced with its fallback shape.");
        return true;
      } else if (container.getKind() == 13) {
        check.report("New chart types of MS Word 2016 are not supported: the chart will be rendered with using its fallback shape.");
        return true;
      } 
    } 
    return false;
  }
  
  public FallbackChecker(ItemVisitor sink) {
    this.sink = sink;
  }
  
  /**
   * The message is wrapped in a WarningInfo with the fixed codes 65536 and 2.
   */
  public final void report(String shape) {
    if (this.sink != null)
      this.sink.visitItem(new WarningInfo(65536, 2, shape)); 
  }
}
