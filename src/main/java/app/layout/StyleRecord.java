/*
 * Fixed-layout binary record made of a sized UTF-16 name of 20 units, a 16-bit value, two 16-bit
 * fields that are read and discarded, and a 32-bit value; handle writes the same layout and puts
 * zeros in the discarded fields.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.DateTimeValue;

public final class StyleRecord implements ElementHandler4 {

    public int m_index;

    public DateTimeValue m_format = DateTimeValue.EMPTY;

    public String m_name;
    public int m_data1 = 0;

    public int m_data2 = 0;

    public int m_data4;

    public StyleRecord(BinaryReader input) throws Exception {
        m_name = StringDataReader.readSizedUtf16String(input, 20);
        m_data1 = input.readShortLE();
        input.readShortLE();
        input.readShortLE();
        m_data4 = input.readIntLE();
    }

    public StyleRecord() {
    }

    @Override
    public final void handle(BinaryWriter output) throws Exception {
        BinaryStringIo.writeFixedUnicode(m_name, output, 20);
        // m_data1 is cut to 16 bits on write; m_index, m_format and m_data2 are not part of the
        // layout.
        output.writeShortLE((short) m_data1);
        output.writeShortLE((short) 0);
        output.writeShortLE((short) 0);
        output.writeIntLE(m_data4);
    }
}
