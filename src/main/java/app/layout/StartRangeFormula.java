/*
 * Returns the form field's result value, attached to this node's start, parsed into text runs
 * within the main document, or null when the start has no form field.
 */
package app.layout;

public class StartRangeFormula extends ContentNode2 {

  
  @Override
  public final NodeRange3 getTextRange() throws Exception {
    FormField field = this.getStart().getSubrecord();
    if(field == null) {
      return null;
    } else {
      Document2 doc = this.getStart().requireMainDocument();
      RangeHolder2 ctxRef = new RangeHolder2(this);
      return TextRuns.parseRuns(field.getResultValue(), doc, ctxRef, false);
    }
  }
  
}
