package app.core;

import java.io.Reader;

/**
 * A Reader whose working buffers come from a pool; freeBuffers hands them back once the reader
 * is no longer read, without closing the underlying input.
 */
public abstract class PooledReader extends Reader {
    public abstract void freeBuffers();
}
