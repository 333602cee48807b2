/*
 * Handles layout references and constraints for entries whose type is special and which pass
 * isEmptyLeaf, sending all other requests to the superclass. resolveReference points such a
 * request at the anchor of a template, or at ZeroMetrics when no template is found. addConstraint
 * builds a FlaggedElement placeholder with a constraint and registers it with the layout's text
 * metrics and, when found, the template. Templates are found by matching a child node's text to
 * the entry's label and then looking the node up in the style sheet's cell map.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

// ----- NumberedItemRule -----
public final class NumberedItemRule extends ConstraintSystem {

  public ConstraintSolver styleSheet;

  public NumberedItemRule(LayoutNode11 layout, ConstraintSolver sheet) {
    super(layout);
    styleSheet = sheet;
  }

  @Override
  public final void resolveReference(ScaledMeasure request) {
    // A request that already has a source is left unchanged, so resolving it again does not
    // replace the source.
    boolean alreadySource = request.getSource() != null;
    if (alreadySource) {
      return;
    }

    Settings settings = request.getUnit();
    int type = settings.getType();

    // Only types that CompatibilityUtil flags as special kind or special code are handled here.
    boolean superScript = CompatibilityUtil.isSpecialKind(type);
    int type2 = type;
    boolean subScript = CompatibilityUtil.isSpecialCode(type2);
    if (!superScript && !subScript) {
      super.resolveReference(request);
      return;
    }

    boolean empty = isEmptyLeaf(settings);
    if (!empty) {
      super.resolveReference(request);
      return;
    }

    EdgeLayout template = findTemplate(settings);
    if (template == null) {
      // Without a matching template the request still gets a source, a ZeroMetrics.
      request.setSource(new ZeroMetrics());
      return;
    }

    Bounds5 anchor = template.getAnchorFor(settings.getType());
    request.setSource(anchor);
  }

  @Override
  public final void addConstraint(Adjustment request, ArrayList<Settings> collector) {
    Settings start = request.getStart();

    // Special kinds and the types 7, 10, 12, 18, 21, 26, 34 and 63 are eligible when isEmptyLeaf
    // also holds. Unlike resolveReference, isSpecialCode is not consulted here.
    boolean special = CompatibilityUtil.isSpecialKind(start.getType());
    boolean eligible;
    if (special) {
      eligible = isEmptyLeaf(start);
    } else {
      int type = start.getType();
      boolean b10 =
          (type == 7) || (type == 10) || (type == 12) || (type == 18) || (type == 21)
              || (type == 26)
              || (type == 34)
              || (type == 63);
      eligible = b10;
      if (eligible) {
        eligible = isEmptyLeaf(start);
      }
    }

    if (!eligible) {
      super.addConstraint(request, collector);
      return;
    }

    int mode = request.getMode();

    // Modes 2 and 3 return without adding any constraint and without calling the superclass.
    if ((mode == 3) || (mode == 2)) {
      return;
    }

    // The placeholder receives its constraint before it is added to the text metrics and the
    // template.
    FlaggedElement placeholder = new FlaggedElement(request.getStart());

    ScaleProvider rule = createConstraint(request);
    setConstraint(placeholder, rule);

    LayoutNode11 layout = getLayout();
    ConstraintSet layoutData = layout.getTextMetrics();
    layoutData.addFieldConstraint(placeholder);

    EdgeLayout template = this.findTemplate(request.getStart());
    if (template == null) {
      return;
    }

    template.setConstraint(placeholder);
  }

  public static boolean isEmptyLeaf(Settings settings) {
    int level = settings.getLevel();
    // The result is true only at level 0 with a label that has text. For example, level 0 with an
    // empty label gives false.
    if (level != 0) {
      return false;
    }

    String label = settings.getLabel();
    if (!StringUtils.hasText(label)) {
      return false;
    }

    return true;
  }

  public final EdgeLayout findTemplate(Settings settings) {
    ArrayList<LayoutNode11> nodes = getLayout().getChildNodes();
    // The first child whose text equals the label (null-safe) wins. The result is null when no
    // child matches.
    for (LayoutNode11 node : nodes) {

      String fieldName = node.getText();
      String field2 = settings.getLabel();
      boolean b0 = Text2.equalsNullSafe(fieldName, field2);
      if (b0) {

        ConstraintSolver sheet = styleSheet;
        return CacheUtil.lookup(sheet.getCellMap(), node);
      }
    }

    return null;
  }
}
