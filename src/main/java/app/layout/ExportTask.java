/*
 * Inserts the stored name as text at the start of its range. It uses an editor opened on the start
 * paragraph, with change tracking switched on.
 */
package app.layout;

import app.core.ThrowingRunnable;

public final class ExportTask extends RangeHolder
{
  public String name;

  @Override
  public final void process() throws Exception {
    // The handle from createEventHandle runs in the finally block, so it runs even when the
    // insertion throws.
    ThrowingRunnable restore = this.getRange().getContainer().createEventHandle();
    try {
      final DocumentEditor editor = new DocumentEditor( this.getStartParagraph());
      editor.moveToNode( this.getRange().getStart());
      editor.setTrackChanges( true );
      editor.insertText( this.name);
    } finally {
      restore.execute();
    }
  }

  public ExportTask(ContentNode2 field, String str)
  {
    super(field);
    this.name = str;
  }
}
