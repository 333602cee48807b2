package app.layout;

import app.core.BinaryReader;
import app.core.CompoundFileReader;
import app.core.SectorStream;
import app.core.OutputPosition;
import app.core.StringEncoder;

/**
 * A text extractor for MS Word files.
 */
public final class WordTextExtractor
{
	public DocumentRecord fileReader;
	public PieceTable fileTable;
	public BinaryReader compressedStream;
	public BinaryReader uncompressedStream;

	public static boolean convertDocument(OutputPosition input, Document2 target) throws Exception
	{
		WordTextExtractor converter;
		CompoundFileReader reader;
		SectorStream docStream;
		BinaryReader wordStream;
		BinaryReader tableStream;

		converter = new WordTextExtractor();
		reader = new CompoundFileReader(input);

		docStream = reader.getDirectory().getStream("WordDocument");
		wordStream = new BinaryReader(docStream, StringEncoder.getDefault());

		converter.fileReader = new DocumentRecord(wordStream, null, 0);

		if (converter.fileReader.isInvalid())
		{
			return (false);
		}

		if (converter.fileReader.encrypted)
		{
			return (false);
		}

		converter.fileReader.read(wordStream, 0);

		converter.compressedStream = new BinaryReader(docStream, TextEncodings.encodingFor(true));
		converter.uncompressedStream = new BinaryReader(docStream, TextEncodings.encodingFor(false));

		tableStream = new BinaryReader(reader.getDirectory().getStream(converter.fileReader.getTableStreamName()));
		converter.fileTable = new PieceTable(converter.fileReader, tableStream, false);

		target.appendChild(new DocumentNode(target));
		target.getFirstSection().appendChild(new SimpleNode(target));

		BoxElement box = target.getFirstSection().findChild();

		box.createNamedChild(converter.extractText(converter.fileReader.mainTextLength, 0));
		box.createNamedChild(converter.extractText(converter.fileReader.footnoteTextLength, 1));
		box.createNamedChild(converter.extractText(converter.fileReader.headerTextLength, 2));
		box.createNamedChild(converter.extractText(converter.fileReader.annotationTextLength, 3));
		box.createNamedChild(converter.extractText(converter.fileReader.endnoteTextLength, 4));
		box.createNamedChild(converter.extractText(converter.fileReader.textboxTextLength, 5));
		box.createNamedChild(converter.extractText(converter.fileReader.headerTextboxTextLength, 6));

		SummaryInfoConverter propReader = new SummaryInfoConverter(null);

		propReader.readProperties(reader.getDirectory().findStream("\u0005SummaryInformation"),
		                          reader.getDirectory().findStream("\u0005DocumentSummaryInformation"), target.getSettings2(), target.getNodeMap());

		return (true);
	}

	public final String extractText(int maxLength, int textKind) throws Exception
	{
		StringBuilder result;
		int startCp;
		int block;
		int ofs;
		ReferenceEntry piece;

		result = new StringBuilder();
		startCp = fileReader.toAbsoluteCp(textKind, 0);

		block = fileTable.findPieceIndex(startCp);

		if (block == -1)
			return ("");

		ofs = (startCp - fileTable.getPiece(block).getBounds().getStart());

		while (maxLength > 0 && block < fileTable.size())
		{
			piece = fileTable.getPiece(block);

			int pos = piece.value;
			int count = piece.getBounds().length();

			if (ofs > 0)
			{
				pos += (piece.direct ? 2 : 1) * ofs;
				count -= ofs;
			}

			compressedStream.getStream().writeLong(pos);

			if (count > maxLength)
				count = maxLength;

			BinaryReader stream = piece.direct ? compressedStream : uncompressedStream;

			result.append(stream.readString(count));

			maxLength -= count;
			block++;
			ofs = 0;
		}

		return (result.toString());
	}
}
