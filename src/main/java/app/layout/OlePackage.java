package app.layout;

import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.DateTimeValue;
import app.core.DateTimes;
import app.core.PathUtils;

/**
 * Element that writes an OLE object header. In mode 2 the header is followed by
 * the source path record, the class id and three timestamps.
 */
public final class OlePackage extends AbstractElementWriter {
    public ClassId ident;
    public DateTimeValue extraProps;
    public String source;
    public int mode;
    public DateTimeValue infoProps;
    public DateTimeValue summaryProps;

    public OlePackage(int mode) {
        this.mode = mode;
        this.summaryProps = DateTimeValue.DEFAULT;
        this.infoProps = DateTimeValue.DEFAULT;
        this.extraProps = DateTimeValue.DEFAULT;
    }

    @Override
    public final void writeContent(BinaryWriter writer) throws Exception {
        writer.writeIntLE(0x02000001);
        writer.writeIntLE(this.mode == 2 ? 1 : 0);
        writer.writeIntLE(2);
        writer.writeIntLE(0);
        writer.writeIntLE(0);

        if (this.mode == 2) {
            writer.writeIntLE(0);

            OleIds record;
            if (PathUtils.hasDrive(this.source)) {
                record = new TextRecord(this.source);
            } else {
                StringRecord stringRecord = new StringRecord();
                stringRecord.setValue(this.source);
                record = stringRecord;
            }

            ByteBuffer2 buffer = new ByteBuffer2();
            record.writeTo(new BinaryWriter(buffer));
            // class id (16 bytes) + payload + trailing -1 marker (4 bytes)
            int length = 16 + (int) buffer.getLength() + 4;
            writer.writeIntLE(length);
            byte[] bytes = buffer.toByteArray();
            writer.writeBytes(record.getId().toBytes());
            writer.writeBytesRange(bytes, 0, bytes.length);
            writer.writeIntLE(-1);
            writer.writeBytes(this.ident.toBytes());
            writer.writeIntLE(0);
            writer.writeIntLE(0);
            writer.writeLong(DateTimes.toTicks(this.summaryProps, null));
            writer.writeLong(DateTimes.toTicks(this.infoProps, null));
            writer.writeLong(DateTimes.toTicks(this.extraProps, null));
        }
    }

    @Override
    public final String getElementName() {
        return "\u0001Ole";
    }
}
