package app.core;

import android.graphics.Bitmap;

/**
 * A chain of readers. When one throws or returns null, the next gets the stream and the same
 * options.
 */
public abstract class ChainedImageReader extends ChainBuilder.ChainNode<ChainedImageReader>
{
	public static boolean debug = false;

	public abstract Bitmap decode(OutputPosition inputStream, BlockBuilder.Options options) throws Exception;

	/**
	 * A null or empty stream returns null without trying any reader and without closing the
	 * stream.
	 */
	@SuppressWarnings("resource")
	public final Bitmap read(OutputPosition inputStream, BlockBuilder.Options options) throws Exception
	{
		if (inputStream == null || inputStream.getLength() == 0)
			return null;
		
		// record position, and return to the original position if the image decode fails with an exception
		// to allow another image reader to try.
		long originalPosition = inputStream.getPosition();
		if (options == null)
			options = new BlockBuilder.Options();
		Bitmap image = null;
		try
		{
			// Throwable is caught, so any failure, errors included, passes to the next reader.
			image = decode(inputStream, options);
		}
		catch(Throwable innerException)
		{
			if (debug)
			System.err.println("Current reader " + this.getClass().getName() + " throws " + innerException + " try next=" + next);
			inputStream.writeLong(originalPosition);
			return readFallback(inputStream, options, innerException);
		}
		
		if (image == null)
		{
			inputStream.writeLong(originalPosition);
			// returning null is also a signal to try again with the next image reader. 
			return readFallback(inputStream, options, null);
		}
		
		
	    if (debug)
	    System.out.println("Image was read by " + this.getClass().getName());
		return image;
	}
	
	/**
	 * At the end of the chain the stream is closed. The last failure is then rethrown wrapped, or
	 * null is returned. Otherwise the failure is stored in the next reader's cause.
	 */
	public final Bitmap readFallback(OutputPosition inputStream, BlockBuilder.Options options, Throwable lastException) throws Exception
	{
		if (next == null)
		{
			inputStream.close();
			if (lastException != null)
				throw new Exception(lastException);
			
			return null;
		}
		else
		{
			if (lastException != null)
				next.cause = lastException;
				
			return ((ChainedImageReader) next).read(inputStream, options);
		}
	}
}
