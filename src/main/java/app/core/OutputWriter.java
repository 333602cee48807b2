/*
 * Adapts an AbstractTextWriter to java.io.Writer. The nested DirectWriter sends char-array and
 * string ranges straight to the sink. The base class routes single characters and whole arrays
 * through the abstract three-argument write. flush maps to the sink's flush, and close maps to the
 * sink's startDocument. wrap returns a DirectWriter.
 */
package app.core;

import java.io.IOException;
import java.io.Writer;

public abstract class OutputWriter extends Writer
{
	public static final class DirectWriter extends OutputWriter
	{
		public DirectWriter(AbstractTextWriter anotherWriter)
		{
			super(anotherWriter);
		}
		
		@Override
		public void write(char[] buf, int offset, int count) throws IOException
		{
			sink.writeCharArray(buf, offset, count);
		}
		
		@Override
		public void write(String str, int off, int len) throws IOException
		{
			sink.writeRange(str, off, len);
		}
		
		@Override
		public void write(String str) throws IOException
		{
			// A whole string goes to the sink as the range 0 to its length.
			sink.writeRange(str, 0, str.length());
		}
	}
	
	/**
	 * A one-character scratch buffer that is created on the first write(int) and reused after
	 * that.
	 */
	public char[] buffer = null;
	public final AbstractTextWriter sink;
	
	public OutputWriter(AbstractTextWriter sink)
	{
		this.sink = sink;
	}
	
	public static OutputWriter wrap(AbstractTextWriter writer)
	{
		return new DirectWriter(writer);
	}
	
	@Override
	public void close() throws IOException
	{
		// Closing calls startDocument on the sink, not a close method.
		sink.startDocument();
	}
	
	@Override
	public void flush() throws IOException
	{
		sink.flush();
	}
	
	@Override
	public void write(char[] buf) throws IOException
	{
		write(buf, 0, buf.length);
	}
	
	@Override
	public abstract void write(char[] buffer, int offset, int length) throws IOException;
	
	@Override
	public void write(int c) throws IOException
	{
		if (buffer == null)
		{
			buffer = new char[1];
		}
		
		// The cast keeps only the low 16 bits. For example, 0x10041 writes 'A'.
		buffer[0] = (char)c;
		write(buffer, 0, 1);
	}
}
