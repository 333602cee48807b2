/*
 * Saves image bytes under generated unique names and returns the path relative to the base. The
 * bytes go into the owner part, into a stream opened by the listener, or into a file under the
 * base path. When a listener is present, it may rename the file and supply the output stream.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ContentTypes;
import app.core.FileImage;
import app.core.FileImageFactory;
import app.core.FilePaths;
import app.core.Text2;

public final class ImageResource extends ResourceLocator
{
	public Acceptor listener;
	public int counter;

	public ImageResource(String owner, ResourceCallback pathFilter, String basePath, String relPath, String fileName, boolean fontData, Acceptor listener) throws Exception
	{
		super(owner, pathFilter, basePath, relPath, fileName, false, fontData);
		this.listener = listener;
	}

	public final String uniqueName(String suffix)
	{
		// The counter is incremented before formatting, so names do not repeat within one
		// instance. The prefix is "image" when there is an owner, and the resolved path otherwise.
		counter++;
		return Text2.format("{0}.{1}.{2}", getOwner() != null ? "image" : getResolvedPath(), CharUtil.formatInt(counter), suffix);
	}

	public final String writeBytes(DrawingElement bCtx, byte[] data, int len, int contentType, boolean decideInterSlangForFile) throws Exception
	{
		String fileName = uniqueName(ContentTypes.getExtension(contentType));
		String path = resolveAgainstBase(fileName);
		OutputTarget ds = null;
		if (listener != null)
		{
			OutputTarget2 ctx = new OutputTarget2(bCtx, decideInterSlangForFile, fileName);
			listener.accept(ctx);
			fileName = ctx.getName();
			// The path is recomputed because the listener may have changed the name.
			path = resolveAgainstBase(fileName);
			if (ctx.isOpen())
			{
				ds = ctx.createStream();
			}
		}
		if (getOwner() != null)
		{
			Text2.equalsNullSafe(FilePaths.getFileName(fileName), fileName);

			getOwner().save(new BinaryFontPart(ContentTypes.getContentType(contentType), fileName, data, len));
		}
		else if (ds != null)
		{
			ds.getOrCreateTarget().write(data, 0, len);
		}
		else
		{
			// This is the fallback when there is neither an owner nor a listener stream. The
			// directory is created first, and the file is closed in finally even if the write
			// throws.
			ensureDirectory();
			FileImage outputStream = FileImageFactory.openWrite(path);
			try
			{
				outputStream.write(data, 0, len);
			}
			finally
			{
				outputStream.close();
			}
		}

		if (ds != null)
		{
			// Finishing runs after whichever branch wrote the bytes.
			ds.finish();
		}

		return resolveRelativePath(path);
	}

	/**
	 * Writes an image whose type is detected from its bytes and returns its path, as writeBytes
	 * does.
	 */
	public final String resolve(byte[] data) throws Exception
	{
		return writeBytes(null, data, data.length, app.core.ImageFormats.detectFormat(data), false);
	}

	public final void notifyListener(DrawingElement imageMetadata, int contentType, boolean decideInterSlangForFile) throws Exception
	{
		// Lets the listener see an image without writing any bytes. If the listener asked for a
		// stream, it is opened and finished empty. The name counter still advances.
		if (listener == null)
		{
			return;
		}

		String fileName = uniqueName(ContentTypes.getExtension(contentType));
		OutputTarget2 ctx = new OutputTarget2(imageMetadata, decideInterSlangForFile, fileName);
		listener.accept(ctx);
		if (ctx.isOpen())
		{
			ctx.createStream().finish();
		}
	}

}
