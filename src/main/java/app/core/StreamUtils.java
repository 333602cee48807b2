/*
 * Moves bytes or text between InputStreams, OutputStreams and OutputPosition streams. readAll
 * returns text, copyTo and writeAll drain a stream into an OutputStream, and pipeAll and pipeBytes
 * fill an OutputPosition. pipeBytes reads straight into a ByteBuffer2's backing array when it can.
 */
package app.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class StreamUtils {

  public static String readAll(InputStream from) throws Exception {
    // InputStreamReader without a charset decodes with the platform default.
    final BufferedReader r = new BufferedReader(new InputStreamReader(from));
    try {
      final StringBuffer result = new StringBuffer();
      do {
        final String line = r.readLine();
        if (line == null) {
          break;
        }
        // Every line, the last included, ends in CRLF whatever its original terminator was; empty
        // input yields an empty string.
        result.append(line).append("\r\n");
      } while (true);
      return result.toString();
    } finally {
      r.close();
    }
  }

  public static void writeAll(OutputPosition stream, OutputStream os) throws Exception {
    stream.writeLong(0);
    StreamUtils.copyTo(stream, os);
  }

  public static void copyTo(OutputPosition stream, OutputStream os) throws Exception {
    int n;
    byte buff[] = new byte[8192];
    do {
      // The first read returning 0 or less ends the copy.
      n = stream.read(buff, 0, buff.length);
      if (n > 0) {
        os.write(buff, 0, n);
      } else {
        break;
      }
    } while (true);
    os.flush();
  }

  public static void pipeAll(InputStream source, OutputPosition target) throws Exception {
    byte buff[] = new byte[4096];
    int n;
    do {
      n = source.read(buff, 0, buff.length);
      if (n <= 0) {
        break;
      }
      target.write(buff, 0, n);
    } while (true);
    target.flush();
  }

  public static void pipeBytes(InputStream source, OutputPosition target, int length) throws Exception {
    // A length of 0 copies nothing, and a negative length copies until the end of the stream.
    if (length == 0) return;
    if (length < 0) {
      StreamUtils.pipeAll(source, target);
      return;
    }
    int n;
    byte buff[];
    if (target instanceof ByteBuffer2) {
      // count holds the write position and position holds the current length.
      int count = (int)target.getPosition();
      int position = (int)target.getLength();
      // make room in the buffer, then read straight
      // into its backing array.
      int i = Math.min(position, count);
      // i becomes the end of the region about to be filled; for example, position 10 and length 50
      // give 60, and seek runs only when that end is past the current length.
      i += length;
      if (i > position) {
        target.seek(i);
      }
      buff = ((ByteBuffer2)target).getBuffer();
      do {
        // Reads continue at count until length is used up or read returns -1.
        n = source.read(buff, count, length);
        if (n >= 0) {
          count += n;
          length -= n;
          if (length <= 0) {} else {
            continue;
          }
        }
        target.writeLong(count);
        break;
      } while (true);
    } else {
      buff = new byte[4096];
      int i;
      do {
        // Never asks for more than the bytes still wanted.
        i = Math.min(buff.length, length);
        n = source.read(buff, 0, i);
        if (n > 0) {
          length -= n;
          target.write(buff, 0, n);
        } else {
          break;
        }
      } while (length > 0);
    }
    target.flush();
  }
}
