/*
 * Base class for handlers that a ParagraphLog drives while parsing. Every accessor goes through
 * the owner log to reach the document, the context on top of the command handler's stack, the
 * table editor or the current pattern. The hooks do nothing by default, isFinished is false and
 * resolveChild returns null, so subclasses override only the steps they need.
 */
package app.layout;

public abstract class CommandProcessor {

  public ParagraphLog owner;

  public CommandProcessor(ParagraphLog conv) {
    this.owner = conv;
  }

  public final Document2 getDocument() {
    return this.owner.getContext();
  }

  /**
   * The token is always marked escaped, but its text is reported as unsupported only when there is
   * no output writer or the writer is not quiet.
   */
  public final void markDone(ByteTokenScanner token) throws Exception {
    token.setEscaped(true);
    if(this.owner.getOutputWriter() == null || !this.owner.getOutputWriter().isQuiet()) {
      this.owner.reportUnsupported(token.readText());
    }

  }

  public final RtfState getContext() {
    return this.owner.getCommandHandler().peekContext();
  }

  public final DocumentEditor2 getBuilder() {
     return this.owner.getTableHandler();
  }

  public final TypedValue2 getCurrentType() {
    return this.getContext().getRtfPattern();
  }

  public void beforeItem(ByteTokenScanner token) throws Exception {
  }

  public void afterItem(ByteTokenScanner token) throws Exception {
  }

  public CommandProcessor resolveChild(TypedValue2 value) throws Exception {
    return null;
  }

  public void prepare(ByteTokenScanner token) throws Exception {
  }

  public void initialize() throws Exception {
  }

  public void reset() {
  }

  public boolean isFinished() {
    return false;
  }

  public void finish() throws Exception {
  }
}
