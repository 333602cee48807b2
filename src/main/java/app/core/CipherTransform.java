/*
 * Runs bytes through a cipher transform built from one factory, either an encryptor or a
 * decryptor. openTransform picks the factory, trying the encryptor first, and opens a fresh writer
 * over whatever sink the caller supplies. processBlock, processBytes and processStream each open
 * their own writer, so no writer state carries over between calls. processBlock only flushes after
 * one block, while processBytes closes the writer so any held-back output is emitted, and it
 * reports the byte count.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CipherTransform {
  public StreamWriterFactory encryptor;
  public final int blockSize;
  public WriterFactory decryptor;

  /**
   * Both fields are public and mutable, so if both end up set the encryptor wins; if neither is
   * set, every operation fails here with IllegalStateException.
   */
  public final ParagraphSpacing openTransform(OutputStream out) {
    StreamWriterFactory f = encryptor;
    if (f != null) { return f.createWriter(out); }
    WriterFactory g = decryptor;
    if (g != null) { return g.createWriter(out); }
    throw new IllegalStateException("Either Encryptor or Decryptor must exist");
  }

  /**
   * Reads exactly blockSize bytes starting at offset, so data must hold offset + blockSize bytes,
   * and output needs room at outputOffset for everything the writer produced by the flush.
   */
  public final void processBlock(byte[] data, int offset, byte[] output, int outputOffset) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ParagraphSpacing t = openTransform(out);

    t.update(data, offset, blockSize);
    try {
      t.flush();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    byte[] b = out.toByteArray();
    System.arraycopy(b, 0, output, outputOffset, b.length);
  }

  public CipherTransform(StreamWriterFactory f, int blockSize) {
    if (f == null) { throw new IllegalArgumentException("decryptor cannot be null"); }
    this.encryptor = f;
    this.blockSize = blockSize;
  }

  /**
   * Uses the same encryptor-first order as openTransform, so the size matches the transform that
   * would be opened.
   */
  public final int getOutputSize(int bytes) {
    IntMapper f = encryptor;
    if (f != null) { return f.getOutputSize(bytes); }
    IntMapper g = decryptor;
    if (g == null) { throw new IllegalStateException("Either Encryptor or Decryptor must exist"); }
    return g.getOutputSize(bytes);
  }

  public final void processStream(OutputPosition input, OutputPosition output) throws Exception {
    // The whole input is copied through a writer opened over a sink that forwards to output.
    StreamUtils.copyTo(input, openTransform(new SinkOutputStream(output)));
  }

  public final int getBlockSize() { return blockSize; }

  public CipherTransform(WriterFactory f, int blockSize) {
    if (f == null) { throw new IllegalArgumentException("decryptor cannot be null"); }
    this.decryptor = f;
    this.blockSize = blockSize;
  }

  /**
   * Input is always taken from index 0 of data and the result is written from index 0 of output.
   * The returned count, not length, tells how much of output is valid.
   */
  public final int processBytes(byte[] data, int length, byte[] output) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ParagraphSpacing t = openTransform(out);

    t.update(data, 0, length);
    try {
      // Closing rather than flushing lets the writer emit its final bytes; an IOException here
      // becomes a ContentStreamException.
      t.close();
    } catch (IOException ex) {
      throw new ContentStreamException("Cipher transform failed", ex);
    }
    byte[] result = out.toByteArray();
    System.arraycopy(result, 0, output, 0, result.length);
    return result.length;
  }
}
