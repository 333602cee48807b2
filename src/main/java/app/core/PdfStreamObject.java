/*
 * Accumulates a PDF stream's content through helper methods that write into an in-memory buffer,
 * then serialises it as a stream object. write emits the dictionary, with /Length as a reference
 * resolved later, and an optional compression filter. The buffered bytes pass through compression
 * and then the encryption wrapper before reaching the document. The buffer is always reset
 * afterwards. Subclasses hook in through beforeWrite, writeExtraEntries and createTextFilter.
 */
package app.core;

public class PdfStreamObject extends app.core.FormElement
{
	public app.core.PdfWriter writer;

	public app.core.NumberOperand lengthHolder;

	public app.core.ByteBuffer2 buffer;

	public final OutputPosition getBuffer()
	{
		return this.buffer;
	}

	public final app.core.PdfWriter getWriter()
	{
		return this.writer;
	}

	public final void writeName(java.lang.String name)
		throws java.lang.Exception
	{
		this.writer.writeKeyword(name);
	}

	public final void writeNameValue(java.lang.String name, java.lang.String value)
		throws java.lang.Exception
	{
		this.writer.writeFormatted(name, value);
		this.writer.space();
	}

	public final void writeRefEntry(java.lang.String name, java.lang.String type, java.lang.String objectId)
		throws java.lang.Exception
	{
		this.writer.writeFormatted3(name, type, objectId);
		this.writer.space();
	}

	public final void writeString(java.lang.String value)
		throws java.lang.Exception
	{
		this.writer.writeRaw(value);
	}

	public final void writeBytes(byte[] value)
		throws java.lang.Exception
	{
		// Writes the whole array by delegating to writeByteRange with the array's length.
		this.writeByteRange(value, value.length);
	}

	public final void writeByte(byte value)
		throws java.lang.Exception
	{
		this.writer.writeByte(value);
	}

	public final void writeByteRange(byte[] data, int len)
		throws java.lang.Exception
	{
		this.writer.writeBytes(data, len);
	}

	public final void writeFloats(float[] value)
		throws java.lang.Exception
	{
		this.writer.writeFloats(value);
	}

	public final void writeEntry(app.core.AffineTransform transform, java.lang.String name)
		throws java.lang.Exception
	{
		this.writer.writeMatrixValues(transform);
		this.writer.space();
		this.writer.writeRaw(name);
		this.writer.space();
	}

	public final void writeFloatBits(long value)
		throws java.lang.Exception
	{
		// The cast to int keeps only the low 32 bits, which are read as the float bits of the
		// first value. The second value comes from PointPacker.unpackY.
		this.writer.writeFloatValue(java.lang.Float.intBitsToFloat((int)value));
		this.writer.space();
		this.writer.writeFloatValue(app.core.PointPacker.unpackY(value));
	}

	@Override
	public final void write(app.core.PdfWriter writer)
		throws java.lang.Exception
	{
		try
		{
			this.beforeWrite();

			writer.beginDictionary();

			// The length is unknown until the data has been filtered, so a NumberOperand is
			// written as a reference and filled in afterwards. writeExtra depends on this
			// assignment, so write must run first.
			var entry = (this.lengthHolder = new app.core.NumberOperand(getContext()));

			this.writeExtraEntries(writer);

			writer.writeKeyValue("/Length", entry.getReference());

			var filter = this.createTextFilter();

			if (filter != null)
				filter.writeFilter(writer);

			writer.endDictionary();

			writer.writeLine("stream");

			OutputPosition output = writer.getStream();

			var imageFilter = getOutputFilter();

			// The encryption wrapper is applied first and compression is layered on top of it.
			// Data therefore gets compressed before it is encrypted.
			if (imageFilter != null)
				output = imageFilter.wrap(output);

			if (filter != null)
				output = filter.encode(output);

			var startPos = output.getLength();
			output.write(this.buffer.getBuffer(), 0, (int)this.buffer.getLength());

			// The recorded length is the change in the output's length caused by writing the
			// buffer.
			entry.setNumber((int)(output.getLength() - startPos));

			writer.newLine();
			writer.writeRaw("endstream");
		}
		finally
		{
			// Runs even on failure, so the next use starts from an empty buffer and a fresh
			// writer.
			this.initBuffer();
		}
	}

	/**
	 * The encryption of this object's stream data: the object's own key while the document is
	 * encrypted, otherwise null.
	 */
	public final ImageFilterEncoder getOutputFilter()
		throws java.lang.Exception
	{
		StandardEncryption encryption = getContext().getCatalog();
		return encryption != null ? encryption.computeObjectKey(getObjectNumber()) : null;
	}

	public final void initBuffer()
		throws java.lang.Exception
	{
		// Replacing the buffer also requires a new PdfWriter, because the helper methods write
		// through this.writer into this.buffer.
		this.buffer = new app.core.ByteBuffer2();
		this.writer = new app.core.PdfWriter(this.buffer);
	}

	@Override
	public void writeExtra(Processor resolver)
		throws java.lang.Exception
	{
		this.lengthHolder.resolve(resolver);
	}

	public PdfStreamObject(FormFieldContext contex)
		throws java.lang.Exception
	{
		super(contex);
		this.initBuffer();
	}

	public void beforeWrite()
		throws java.lang.Exception
	{
	}

	/**
	 * Chooses the filter from the owner's text compression setting: 0 means none, 1 pass-through,
	 * 2 LZW, 3 Flate, and any other value throws. With a 150-byte buffer, null is returned
	 * whatever the setting.
	 */
	public app.core.StreamFilter createTextFilter()
		throws java.lang.Exception
	{
		// small streams are written uncompressed
		if (this.buffer.getLength() < 200L)
			return null;

		var compressionType = getContext().getOwner().getTextCompression();

		if (compressionType == 0)
			return null;
		else if (compressionType == 1)
			return new app.core.PassThroughFilter();
		else if(compressionType == 2)
			return new app.core.LzwParams();
		else if(compressionType == 3)
			return new app.core.FlateFilter();
		else
			throw new java.lang.IllegalStateException("Unknown text compression filter type.");
	}

	public void writeExtraEntries(app.core.PdfWriter writer)
		throws java.lang.Exception
	{
	}
}
