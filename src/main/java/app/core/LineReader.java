/*
 * Text source read whole by readChunk or line by line; skip defaults to skipLine, and a getLength
 * of -1 makes TextWriter2.writeLines write nothing.
 */
package app.core;

public abstract class LineReader {
    public abstract String readChunk() throws Exception;

    public void skip() throws Exception {
        this.skipLine();
    }

    public abstract void skipLine() throws Exception;

    public abstract String readLine() throws Exception;

    public abstract int getLength() throws Exception;
}
