/*
 * Deflate and inflate helpers over ByteBuffer2: compress wraps an array and goes through
 * compressStream to deflateInto, while decompress wraps an array and goes through decompressSafe
 * to decompressStream, always in zlib-wrapped mode. Type 0 selects raw deflate data and type 1
 * zlib-wrapped data; any other type throws before a stream is built.
 */
package app.core;

import java.io.EOFException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class ZlibUtil {
	public static byte[] compress(byte[] buf, int type) throws Exception {
		final ByteBuffer2 stream = new ByteBuffer2(buf);
		
		try {
	        return compressStream(stream, type);
		}
		finally {
			stream.close();
		}
    }
    
    public static byte[] decompress(byte[] buf, int bufSize)throws Exception {
    	final ByteBuffer2 stream = new ByteBuffer2(buf);
    	
    	try {
    		return decompressSafe(stream, bufSize, 1);
    	}
    	finally {
    		stream.close();
    	}
    }
    
    // type 0 writes raw deflate data, type 1 zlib-wrapped data
    public static int deflateInto(OutputPosition input, ByteBuffer2 output, int type)
    throws Exception {
    	// Records the starting length so that the return counts only the bytes appended, which
    	// lets output already hold data.
    	final int current = (int) output.getLength();
    	DeflaterOutputStream s;
    	Deflater d;
    	
    	switch (type) {
        case 0:
            s = new DeflaterOutputStream(new SinkOutputStream(
                    output), d = new Deflater(-1, true));
            break;
            
        case 1:
            s = new DeflaterOutputStream(new SinkOutputStream(
                	output), d = new Deflater(-1, false));
            break;
            
        default:
            throw new Exception("Unknown compression method specified.");
    	}
    	
		try {
			StreamUtils.copyTo(input, s);
		}
		finally {
        	try {
        		// finish writes the remaining compressed data and trailer; the nested finally ends
        		// the Deflater so its native memory is released even if finish throws.
        		s.finish();
        	}
        	finally {
        		d.end();
        	}
		}
		
		return (int) output.getLength() - current;
    }
    
    public static byte[] compressStream(OutputPosition input, int type) throws Exception {
    	final ByteBuffer2 output = new ByteBuffer2();
    	
    	try {
			deflateInto(input, output, type);
			
	    	return output.toByteArray();
    	}
    	finally {
    		output.close();
    	}
    }
    
    // type 0 reads raw deflate data, type 1 zlib-wrapped data
    public static byte[] decompressStream(OutputPosition input, int bufSize, int type) throws Exception {
    	// A bufSize of 0 sizes the output from the input length; either way it is only an initial
    	// capacity.
    	final int size = bufSize == 0 ? (int) input.getLength() : bufSize;
    	final ByteBuffer2 output = new ByteBuffer2(size);
    	InflaterInputStream s;
    	Inflater inf;
    	
    	switch (type) {
        case 0:
            s = new InflaterInputStream(new FontInputStream(
            	input), inf = new Inflater(true));
            break;
            
        case 1:
            s = new InflaterInputStream(new FontInputStream(
            	input), inf = new Inflater(false));
            break;
            
        default:
            throw new Exception("Unknown compression method specified.");
    	}
    	
    	try {
    		StreamUtils.pipeAll(s, output);
    		return output.toByteArray();
    	}
    	finally {
    		// Ending the Inflater frees its native memory whether or not piping succeeded.
    		inf.end();
    	}
    }
    
    public static byte[] decompressSafe(OutputPosition input, int bufSize, int type) throws Exception {
    	try {
    		return decompressStream(input, bufSize, type);
    	}
    	catch (final EOFException ex) {
    		// retry with a trailing zero byte appended to the input
    		final ByteBuffer2 b = new ByteBuffer2((int) input.getLength() + 1);
    		// Only an EOFException from the first attempt leads here; a failure in the second
    		// decompressStream call propagates to the caller.
    		input.writeLong(0L);
    		StreamUtils2.copyStream(input, b);
    		b.writeByte((byte) 0);
    		b.writeLong(0L);
    		return decompressStream(b, bufSize, type);
    	}
    }
}
