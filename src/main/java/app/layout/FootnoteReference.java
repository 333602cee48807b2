/*
 * A decoration that refers to a note by a one-based index and resolves it against the current
 * layout.
 */
package app.layout;

public final class
    FootnoteReference
    extends Decoration {
  public final app.layout.DrawingShape2 resolveFootnote(app.layout.RenderState frame)
      throws Exception {
    // If the index is 0 or there is no layout, the result is a fresh empty shape. Otherwise note
    // noteIndex-1 takes this decoration's border as its layout.
    if (this.noteIndex != 0 && frame.computeLayout() != null) {
      final app.layout.DrawingShape2 footnote =
          frame.computeLayout().getNote(this.noteIndex - 1);
      footnote.setLayout(this.getBorder());
      return footnote;
    }
    return new app.layout.DrawingShape2();
  }

  public int noteIndex;

  public final int getNoteIndex() {
    return this.noteIndex;
  }

  public final void setNoteIndex(int noteIndex) {
    this.noteIndex = noteIndex;

  }
}
