/*
 * Byte-stream helpers: copy moves data in bufferSize chunks until the stream ends, readAllBytes
 * collects a whole stream through copy, and readFully fills a caller's buffer.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An assortment of routines for dealing with byte streams.
 */
public final class StreamUtil
{
	public static byte[] readAllBytes(InputStream stream) throws IOException
	{
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		copy(stream, result);
		
		return result.toByteArray();
	}
	
	public static void copy(InputStream input, OutputStream output) throws IOException
	{
		final byte[] buffer = new byte[bufferSize];
		int count = 0;
		
		while (true)
		{
			// Loops until read returns a negative count; a read of zero bytes just repeats.
			count = input.read(buffer, 0, buffer.length);
			
			if (count < 0)
				break;
			
			output.write(buffer, 0, count);
		}
	}

	public static int readFully(InputStream input, byte[] buffer) throws IOException
	{
		int start = 0;
		int len = buffer.length;
		int toRead;
		int delta;

		// Keeps reading into the unfilled tail until the buffer is full or the stream ends; the
		// return is the number of bytes read, which is below buffer.length only at end of stream.
		for (toRead = start, delta = 0; (delta < len) &&
			(toRead = input.read(buffer, delta + start, len - delta)) >= 0; delta += toRead)
		{
		}

		return delta;
	}

	/**
	 * Read once per copy call, so a change affects only later copies.
	 */
	public static int bufferSize = 4096;
}
