/*
 * Forwards RtfSinkHandler callbacks to an AttributeWriter built over the given output: pairs
 * become attributes, the text callbacks become text, labeled, literal or comment writes, and both
 * onEnd and onReset close the current element.
 */
package app.layout;

import app.core.ConstantState;
import app.core.OutputPosition;

// ----- MarkupWriterAdapter -----
public final class MarkupWriterAdapter implements RtfSinkHandler {

  public AttributeWriter writer;

  public MarkupWriterAdapter(OutputPosition output) throws Exception {
    writer = new AttributeWriter(output, new ConstantState(false), true, false);
  }

  @Override
  public final void onPair(String element, String aspectValue) {
    writer.writeAttribute(element, aspectValue);
  }

  @Override
  public final void onEnd() {
    writer.endElement();
  }

  @Override
  public final void onTextA(String content) {
    writer.writeText(content);
  }

  @Override
  public final void onTextB(String content) {
    // onTextB and onTextD both open a labeled element with the content.
    writer.writeLabeled(content);
  }

  @Override
  public final void onTextC(String content) {
    writer.writeLiteral(content);
  }

  @Override
  public final void onReset() {
    writer.endElement();
  }

  @Override
  public final void onTextD(String content) {
    writer.writeLabeled(content);
  }

  @Override
  public final void onTextE(String content) {
    // The content is ignored, and the whole writer is finished.
    writer.finish();
  }

  @Override
  public final void onTextF(String content) {
    writer.writeComment(content);
  }
}
