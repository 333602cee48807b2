/*
 * Reads one OfficeArt record header, picks the record class for its type code and lets that record
 * read its body. A length that is negative or runs past the end of the stream is set to the bytes
 * remaining, with a warning, before dispatch. Codes without a dedicated class, unknown ones
 * included, become BinaryContentRecord, and some of those are reported as ignored.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.OutputPosition;

public final class OfficeArtRecordFactory
{
    public static OfficeArtRecord createRecord(BinaryReader reader, ItemVisitor report) throws Exception
    {
        OfficeArtRecord node;
        EsHeader esHeader = new EsHeader(reader);
        OutputPosition currStream = reader.getStream();
        // Example: at position 100 in a 150-byte stream, a header length of 80 would end at 180,
        // so the length becomes 50.
        if (esHeader.getLength() < 0 || (currStream.getPosition() + esHeader.getLength()) > currStream.getLength())
        {
            Warnings.reportCategory(report, 10, "Invalid OfficeArt record length, corrected.");
            esHeader.setLength((int)(currStream.getLength() - currStream.getPosition()));
        }
        switch (esHeader.getType())
        {
            case 0xF000:
                node = new ShapeGroupRecord();
                break;

            case 0xF001:
                node = new ArtContainerList();
                break;

            case 0xF002:
                node = new FrameTree();
                break;

            case 0xF003:
                node = new ContentRoot();
                break;

            case 0xF004:
                node = new OfficeArtContainer();
                break;

            case 0xF005:
                node = new DrawingGroupRecord();
                break;

            case 0xF006:
                node = new ShapeIdTable();
                break;

            case 0xF007:
                node = new OfficeArtBlipRecord();
                break;

            case 0xF008:
                node = new ShapeRecord2();
                break;

            case 0xF009:
                node = new BoundsRecord();
                break;

            case 0xF00A:
                node = new ShapeRecord();
                break;

            // Several codes share one class: 0xF00B and 0xF122 are read as CodedRecord, and the
            // picture cases below map three and five codes to one class each.
            case 0xF00B:
            case 0xF122:
                node = new CodedRecord();
                break;

            case 0xF00D:
                node = new OfficeArtF00DRecord();
                break;

            case 0xF00F:
                node = new ChildAnchorRecord();
                break;

            case 0xF010:
                node = new ResetRecord();
                break;

            case 0xF011:
                node = new IntegerRecord();
                break;

            case 0xF012:
                node = new CropRecord();
                break;

            case 0xF014:
                node = new OfficeArtF014Record();
                break;

            case 0xF017:
                node = new OfficeArtF017Record();
                break;

            case 0xF01A:
            case 0xF01B:
            case 0xF01C:
                node = new PictureBlipRecord();
                break;

            case 0xF01D:
            case 0xF01E:
            case 0xF01F:
            case 0xF029:
            case 0xF02A:
                node = new PictureBlip();
                break;

            // 0xF118 is kept as raw content without a warning, while 0xF11A, 0xF11D and unknown
            // codes also report one in category 10.
            case 0xF118:
                node = new BinaryContentRecord();
                break;

            case 0xF11A:
                Warnings.reportCategory(report, 10, "ColorMru OfficeArt record is not supported, ignored.");
                node = new BinaryContentRecord();
                break;

            case 0xF11D:
                Warnings.reportCategory(report, 10, "DeletedPspl OfficeArt record is not supported, ignored.");
                node = new BinaryContentRecord();
                break;

            case 0xF11E:
                node = new OfficeArtF11ERecord();
                break;

            default:
                // Unsupported records are kept as raw content.
                Warnings.reportCategory(report, 10, "Unknown OfficeArt record 0x{0:x4} found, ignored.", esHeader.getType());
                node = new BinaryContentRecord();
                break;

        }
        // The record reads its body with the header, including any corrected length, and gets the
        // report for its own warnings.
        node.readRecord(esHeader, reader, report);
        return node;
    }
}
