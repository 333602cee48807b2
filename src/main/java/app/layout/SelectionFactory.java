/*
 * Builds a TabRemapper over a target node taken from the context's range. The type ids it passes
 * depend on whether the format set contains marker 53.
 */
package app.layout;

import app.core.StringUtils;

public final class SelectionFactory implements StreamSource2
{
  public ContentNode2 context;

  public static int[] DEFAULT_TYPES = new int[] {
    265,
    130
  };

  public static int[] ALTERNATE_TYPES = new int[] {
    265
  };

  @Override
  public final ElementVisitor openStream() {
    final StructuredNode node = this.findTargetNode();
    int[] typeIds;
    if(this.context.getSettings().getFormatSet().containsMarker(53)) {
      // With marker 53 only type 265 is passed; otherwise both 265 and 130 are.
      typeIds = SelectionFactory.ALTERNATE_TYPES;
    }
    else {
      typeIds = SelectionFactory.DEFAULT_TYPES;
    }
    return new TabRemapper( node, typeIds);
  }

  public final StructuredNode findTargetNode() {
    boolean requiresRebuild = this.context.getStart().requiresRebuild();
    // Returns the first node of type 21 whose text is not only spaces and which has no top or
    // whose start requires a rebuild. If no node qualifies, the context's position is returned.
    for(Node5 node : this.context.getRange(0)) {
      if(node.getNodeType() == 21) {
        TextRun6 run = (TextRun6) node;
        if(run.getTop() == null || requiresRebuild) {
          if(!StringUtils.isSpaceOnly(run.getText())) {
            return run;
          }
        }
      }
    }
    return this.context.getPosition();
  }

  public SelectionFactory(ContentNode2 context)
  {
    this.context = context;
  }
}
