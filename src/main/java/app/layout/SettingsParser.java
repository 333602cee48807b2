/*
 * Parses a binary settings block into this node's attributes, either from a compound storage's
 * "contents" stream or from a reader. A short and an unsigned short are read and discarded. Then a
 * 32-bit flag word, handed to BinaryRecordReader, decides which optional values follow. Each read
 * call passes one bit of that word, in a fixed stream order.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

public final class SettingsParser extends TypedNode {
        public SettingsParser(CompoundStorage storage) throws Exception {
            this(new BinaryReader(storage.openStream("contents")));
        }

        public SettingsParser(BinaryReader in) throws Exception {
            in.readShort();
            in.readUnsignedShort();
            int properties = (int) (in.readInt() & 0xFFFFFFFFL);
            BinaryRecordReader reader = new BinaryRecordReader(in, this.attributes);
            reader.flags = properties;
            reader.readValue(1, 4, 31000);
            reader.readValue(2, 4, 31005);
            reader.readValue(4, 4, 31010);
            // The value read under bit 8 is kept as descIndex for readText, which is gated by that
            // same bit (properties & 0x8 is 8 or 0).
            int descIndex = reader.readValue(8, 4, 31999);
            reader.readValue(16, 4, 31040);
            reader.readValue(64, 1, 31045);
            reader.readValue(128, 4, 31050);
            reader.readValue(256, 2, 31020);
            reader.readValue(512, 2, 31055);
            reader.readValue(1024, 2, 31060);
            reader.readValue(2048, 2, 31065);
            reader.readValue(4096, 2, 31070);
            reader.readText(properties & 0x8, descIndex, 31015);
            reader.readRecord(properties & 0x20, 31025);
        }

        @Override
        public final int computeType() {
            return 1;
        }
    }
