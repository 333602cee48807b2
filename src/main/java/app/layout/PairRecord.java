/*
 * Reads and writes a fixed record of two short/int pairs, in the order short, int, short, int.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class PairRecord implements ElementHandler4 {
        public EmbeddedBlob extra;
        public int firstInt;
        public short firstShort;
        public int secondInt;
        public short secondShort;

        /**
         * The field order here must match the reader constructor below, or a round trip mixes up
         * the pairs.
         */
        @Override
        public final void handle(BinaryWriter w) throws Exception {
            w.writeShortLE(this.firstShort);
            w.writeInt(this.firstInt);
            w.writeShortLE(this.secondShort);
            w.writeInt(this.secondInt);
        }

        public PairRecord(BinaryReader reader) throws Exception {
            this.firstShort = reader.readShort();
            this.firstInt = reader.readInt();
            this.secondShort = reader.readShort();
            this.secondInt = reader.readInt();
        }

        public PairRecord() {}
    }
