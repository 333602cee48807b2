/*
 * Holds the ReferenceEntry pieces of a document record. With a non-empty piece range, the
 * constructor reads tagged blocks. Tag 1 blocks hold character runs, which are kept only when
 * loadRuns is set. A tag 2 block holds a PLC that Dispatcher.readPlc parses with this table as the
 * ReadAction, so apply builds each piece against the runs read so far. Otherwise one or two pieces
 * come from the record's lengths. write emits the pieces as a tag 2 block.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import java.util.ArrayList;

public final class PieceTable implements ReadAction
{
	public ArrayList<ReferenceEntry> pieces = new ArrayList<>();

	public ArrayList<ByteArrayKey> characterRuns = new ArrayList<>();

	public int baseCp;

	public BinaryReader docStream;

	public PieceTable()
	{
	}

	public PieceTable(DocumentRecord record, BinaryReader reader, boolean loadRuns)
		throws Exception
	{
		this.baseCp = record.version;
		// A positive second value means a piece range exists; its first value is passed to align
		// before reading.
		if (record.tables97.property34.second > 0)
		{
			this.docStream = reader;
			reader.getStream().align(record.tables97.property34.first, 0);
			boolean done = false;
			while (!done)
			{
				// Tags are read as unsigned bytes. Only tag 2 ends the loop, and any tag other
				// than 1 or 2 throws.
				switch (reader.readByte() & 255)
				{
					case 1:
					{
						short length = reader.readShort();
						if (loadRuns)
						{
							ListUtils.addAndGetIndex(this.characterRuns, new ByteArrayKey(reader, length));
						}
						else
						{
							reader.getStream().writeLong(reader.getStream().getPosition() + length);
						}
						break;
					}
					case 2:
					{
						done = true;
						// The int after tag 2 is passed to readPlc as the count together with the
						// entry slot count.
						int count = this.docStream.readInt();
						Dispatcher.readPlc(this.docStream, count, ReferenceEntry.slotCount,
							this, "PlcfPcd");
						break;
					}
					default:
					{
						throw new IllegalStateException("Unknown format of the piece table.");
					}
				}
			}
		}
		else
		{
			// With no piece range, one piece spans the main text. A second piece is added when extra
			// length exists and is not skipped. For example, mainTextLength 100, extraLength 20 and
			// textStart 500 give (100, 120, 600).
			ListUtils.addAndGetIndex(this.pieces,
				new ReferenceEntry(0, record.mainTextLength, record.textStart, false));
			if (!record.skipExtra && record.extraLength > 0)
			{
				int textStart = record.mainTextLength;
				ListUtils.addAndGetIndex(this.pieces,
					new ReferenceEntry(textStart, textStart + record.extraLength, record.textStart + textStart, false));
			}
		}
	}

	@Override
	public void apply(BinaryReader reader, int position, int size)
		throws Exception
	{
		// Each piece is built with the runs read so far and baseCp, then appended.
		ReferenceEntry piece = new ReferenceEntry(reader, position, size, this.characterRuns, this.baseCp);
		ListUtils.addAndGetIndex(this.pieces, piece);
	}

	public int size()
	{
		return this.pieces.size();
	}

	public ReferenceEntry getPiece(int index)
	{
		return this.pieces.get(index);
	}

	/**
	 * Linear scan that returns the first piece whose bounds contain cp, or -1; with overlapping
	 * pieces the earliest wins.
	 */
	public int findPieceIndex(int cp)
	{
		for (int index = 0; index < this.pieces.size(); index = index + 1)
		{
			if (this.getPiece(index).getBounds().contains(cp))
			{
				return index;
			}
		}
		return -1;
	}

	public int addPiece(ReferenceEntry piece)
	{
		ListUtils.addAndGetIndex(this.pieces, piece);
		return this.pieces.size() - 1;
	}

	public void write(BinaryWriter writer)
		throws Exception
	{
		this.characterRuns.size();
		// Pieces are inserted by their start and end bounds, then written after tag byte 2 and the
		// PLC's data size as an int.
		PlcfData plcf = new PlcfData(ReferenceEntry.slotCount);
		for (ReferenceEntry piece : this.pieces)
		{
			plcf.insertAt(piece.getBounds().getStart(), piece.getBounds().getEnd(), piece);
		}
		writer.writeByte((byte) 2);
		writer.writeInt(plcf.getDataSize());
		plcf.writePlcf(writer);
	}
}
