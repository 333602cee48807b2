/*
 * Token reader that merges each run of consecutive type-4 tokens from the base reader into one
 * buffered type-4 token. It delivers tokens through three states: 0 reads normally, 1 is inside a
 * run, and 2 holds the token that ended the run for the next call. getBuffer returns whichever
 * token the last readCommand selected.
 */
package app.layout;

import app.core.OutputPosition;

public final class StatefulRunReader extends RtfSymbolHandler {

  private static final int mode0 = 0;
  private static final int mode1 = 1;
  private static final int mode2 = 2;
  /**
   * Any value other than 0, 1 or 2 makes readCommand throw.
   */
  public int state;
  public ByteTokenScanner current2;
  public ByteTokenScanner pending;
  /**
   * One buffer is reused for every run, so a merged token obtained earlier is overwritten when the
   * next run starts.
   */
  public ByteTokenScanner buffer = new ByteTokenScanner();

  public StatefulRunReader(OutputPosition stream) {
    super(stream);
  }

  @Override
  public final ByteTokenScanner getBuffer() {
    return this.current2;
  }

  // Merges consecutive tokens of type 4 into one token, then hands out the token that ended the run.
  @Override
  public final void readCommand() throws Exception {
    switch(this.state) {
    case mode0:
    case mode1:
      while(true) {
        super.readCommand();
        this.current2 = super.getBuffer();
          if(this.current2.getType() != 4) {
            break;
          }

        switch(this.state) {
        case mode0:
          // The first token of a run resets the buffer to type 4 before appending, so text from an
          // earlier run is not carried over.
          this.buffer.reset(4);
          this.buffer.appendString(this.current2.getBuffer());
          this.state = 1;
          break;
        case mode1:
          this.buffer.appendString(this.current2.getBuffer());
          break;
        default:
          throw new IllegalStateException("Unexpected state.");
        }
      }

      switch(this.state) {
      case mode0:
        return;
      case mode1:
        // Example: A(4), B(4), C(1) return the merged AB on this call and C on the next. A non-4
        // token with no run before it comes back directly in state 0.
        this.pending = this.current2;
        this.current2 = this.buffer;
        this.state = 2;
        return;
      default:
        throw new IllegalStateException("Unexpected state.");
      }
    case mode2:
      // The held token is handed out without reading anything, and the state returns to 0.
      this.current2 = this.pending;
      this.pending = null;
      this.state = 0;
      return;
    default:
      throw new IllegalStateException("Unknown state.");
    }
  }
}
