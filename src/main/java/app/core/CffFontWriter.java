/*
 * Reads the private dictionary and optional local subroutines of a non-CID CFF font, then writes
 * the whole font back out. The constructor takes the private data's offset and length from the top
 * dictionary and decodes it. writeBody works in two phases. First it computes every section offset
 * and stores them in the top and private dictionaries. Then it emits the sections in an order that
 * must match those offsets.
 */
package app.core;

public final class CffFontWriter extends app.core.CffFont
{
	public app.core.PropertyStore2 privateDict;

	public app.core.AbstractProcessor processor;

	public app.core.ByteIndex localSubrs;

	public CffFontWriter(app.core.CffIndexReader reader, app.core.DataBlock header, app.core.ByteIndex name, app.core.PropertyStore2 topDict, app.core.ByteIndex strings,
						 app.core.ByteIndex globalSubrs, app.core.ByteIndex charStrings, app.core.CffCharset fdSelect, app.core.AbstractProcessor processor)
		throws java.lang.Exception
	{
		super(header, name, topDict, strings, globalSubrs, charStrings, fdSelect);

		this.processor = processor;

		// A zero offset means there is no private dictionary to read, so construction fails.
		if (topDict.getSecondField18() == 0)
			throw new IllegalStateException("Invalid CFF data.");

		reader.seek(topDict.getSecondField18());
		this.privateDict = app.core.PropertySerializer.decode(reader.readBytes(topDict.getField18()));

		// The local-subroutine offset is relative to the start of the private dictionary, not to
		// the start of the file.
		if (this.privateDict.getField19() != 0)
		{
			reader.seek(topDict.getSecondField18() + this.privateDict.getField19());
			this.localSubrs = app.core.ByteIndex.read(reader);
		}
	}

	@Override
	public final boolean isCidFont()
	{
		return false;
	}

	@Override
	public final void writeBody(app.core.OutputWriter2 output)
		throws java.lang.Exception
	{
		// Placeholders are set and absent optional entries are cleared before toBytes is measured,
		// so topLen reflects the entries that will actually be written.
		this.topDict.setField16(0);

		if (this.getFdSelect() == null)
			this.topDict.clearField15();

		if (this.localSubrs == null)
			this.privateDict.clearField18();

		var topLen = app.core.ByteIndex.computeSize(1, this.topDict.toBytes().length);
		var curPos = this.header.length() + this.nameIndex.getSize() + topLen + this.stringIndex.getSize() + this.globalSubrIndex.getSize();
		// curPos is the sum of every section ahead of the processor's data. For example, with a
		// 4-byte header, a 20-byte name index, a 40-byte top index, 100 bytes of strings and 2
		// bytes of global subroutines, it is 166.
		this.topDict.setField16(this.processor.mapIndex(curPos));

		curPos += this.processor.getCount();

		var fdSize = 0;

		if (this.getFdSelect() != null)
		{
			this.topDict.setField15(curPos);
			fdSize = this.getFdSelect().getDataLength();
		}

		this.topDict.setField17(curPos + fdSize);
		this.topDict.setSecondField18(this.topDict.getField17() + this.charStrings.getSize());

		this.topDict.setFirstField18(this.privateDict.toBytes().length);

		// The local subroutines are written right after the private dictionary, so their relative
		// offset equals the private dictionary's length.
		if (this.localSubrs != null)
			this.privateDict.setField19(this.topDict.getField18());

		var writer = new app.core.OffsetEncoder(output);

		// Emission order must mirror the layout computed above; reordering these calls would leave
		// the stored offsets pointing at the wrong data.
		this.header.write(writer);
		this.nameIndex.write(writer);
		this.writeCharStrings(writer);
		this.stringIndex.write(writer);
		this.globalSubrIndex.write(writer);
		this.processor.apply(writer);

		if (this.getFdSelect() != null)
			this.getFdSelect().writeTo(writer);

		this.charStrings.write(writer);
		app.core.PropertySerializer.encode(output, this.privateDict);

		if (this.localSubrs != null)
			this.localSubrs.write(writer);
	}
}
