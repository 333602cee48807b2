/*
 * Holds a fixed record of 92 IntPair5 values and two int header values, and moves it to and from a
 * binary stream field by field in one fixed order. readProperties and writeProperties mirror each
 * other exactly, with the two header ints placed between property87 and property88. Any change to
 * one sequence must be made to the other. readLeadingProperties reads only the first 38 pairs, and
 * hasProperty71Entries tests one component of property71.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class PropertyBlock2 {
    /**
     * Each numbered field occupies the stream slot of its number, in ascending order. The two
     * header ints are declared after all pairs but travel between property87 and property88.
     */
    public IntPair5 property01;
    public IntPair5 property02;
    public IntPair5 property03;
    public IntPair5 property04;
    public IntPair5 property05;
    public IntPair5 property06;
    public IntPair5 property07;
    public IntPair5 property08;
    public IntPair5 property09;
    public IntPair5 property10;
    public IntPair5 property11;
    public IntPair5 property12;
    public IntPair5 property13;
    public IntPair5 property14;
    public IntPair5 property15;
    public IntPair5 property16;
    public IntPair5 property17;
    public IntPair5 property18;
    public IntPair5 property19;
    public IntPair5 property20;
    public IntPair5 property21;
    public IntPair5 property22;
    public IntPair5 property23;
    public IntPair5 property24;
    public IntPair5 property25;
    public IntPair5 property26;
    public IntPair5 property27;
    public IntPair5 property28;
    public IntPair5 property29;
    public IntPair5 property30;
    public IntPair5 property31;
    public IntPair5 property32;
    public IntPair5 property33;
    public IntPair5 property34;
    public IntPair5 property35;
    public IntPair5 property36;
    public IntPair5 property37;
    public IntPair5 property38;
    public IntPair5 property39;
    public IntPair5 property40;
    public IntPair5 property41;
    public IntPair5 property42;
    public IntPair5 property43;
    public IntPair5 property44;
    public IntPair5 property45;
    public IntPair5 property46;
    public IntPair5 property47;
    public IntPair5 property48;
    public IntPair5 property49;
    public IntPair5 property50;
    public IntPair5 property51;
    public IntPair5 property52;
    public IntPair5 property53;
    public IntPair5 property54;
    public IntPair5 property55;
    public IntPair5 property56;
    public IntPair5 property57;
    public IntPair5 property58;
    public IntPair5 property59;
    public IntPair5 property60;
    public IntPair5 property61;
    public IntPair5 property62;
    public IntPair5 property63;
    public IntPair5 property64;
    public IntPair5 property65;
    public IntPair5 property66;
    public IntPair5 property67;
    public IntPair5 property68;
    public IntPair5 property69;
    public IntPair5 property70;
    /**
     * Its second component is the value hasProperty71Entries compares with zero.
     */
    public IntPair5 property71;
    public IntPair5 property72;
    public IntPair5 property73;
    public IntPair5 property74;
    public IntPair5 property75;
    public IntPair5 property76;
    public IntPair5 property77;
    public IntPair5 property78;
    public IntPair5 property79;
    public IntPair5 property80;
    public IntPair5 property81;
    public IntPair5 property82;
    public IntPair5 property83;
    public IntPair5 property84;
    public IntPair5 property85;
    public IntPair5 property86;
    public IntPair5 property87;
    /**
     * First pair after headerValue1 and headerValue2 in the stream. property88 to property92 are
     * the record's last five pairs.
     */
    public IntPair5 property88;
    public IntPair5 property89;
    public IntPair5 property90;
    public IntPair5 property91;
    public IntPair5 property92;
    /**
     * Read with readIntLE and written with writeIntLE in the middle of the record, right after
     * property87, not at the end where they are declared.
     */
    public int headerValue1;
    public int headerValue2;

    /**
     * Every pair is allocated up front, so the read and write methods can call readFrom and
     * writeTo on each field directly. A new block holds whatever a freshly built IntPair5 holds
     * until something is read into it.
     */
    public PropertyBlock2() {
        property01 = new IntPair5();
        property02 = new IntPair5();
        property03 = new IntPair5();
        property04 = new IntPair5();
        property05 = new IntPair5();
        property06 = new IntPair5();
        property07 = new IntPair5();
        property08 = new IntPair5();
        property09 = new IntPair5();
        property10 = new IntPair5();
        property11 = new IntPair5();
        property12 = new IntPair5();
        property13 = new IntPair5();
        property14 = new IntPair5();
        property15 = new IntPair5();
        property16 = new IntPair5();
        property17 = new IntPair5();
        property18 = new IntPair5();
        property19 = new IntPair5();
        property20 = new IntPair5();
        property21 = new IntPair5();
        property22 = new IntPair5();
        property23 = new IntPair5();
        property24 = new IntPair5();
        property25 = new IntPair5();
        property26 = new IntPair5();
        property27 = new IntPair5();
        property28 = new IntPair5();
        property29 = new IntPair5();
        property30 = new IntPair5();
        property31 = new IntPair5();
        property32 = new IntPair5();
        property33 = new IntPair5();
        property34 = new IntPair5();
        property35 = new IntPair5();
        property36 = new IntPair5();
        property37 = new IntPair5();
        property38 = new IntPair5();
        property39 = new IntPair5();
        property40 = new IntPair5();
        property41 = new IntPair5();
        property42 = new IntPair5();
        property43 = new IntPair5();
        property44 = new IntPair5();
        property45 = new IntPair5();
        property46 = new IntPair5();
        property47 = new IntPair5();
        property48 = new IntPair5();
        property49 = new IntPair5();
        property50 = new IntPair5();
        property51 = new IntPair5();
        property52 = new IntPair5();
        property53 = new IntPair5();
        property54 = new IntPair5();
        property55 = new IntPair5();
        property56 = new IntPair5();
        property57 = new IntPair5();
        property58 = new IntPair5();
        property59 = new IntPair5();
        property60 = new IntPair5();
        property61 = new IntPair5();
        property62 = new IntPair5();
        property63 = new IntPair5();
        property64 = new IntPair5();
        property65 = new IntPair5();
        property66 = new IntPair5();
        property67 = new IntPair5();
        property68 = new IntPair5();
        property69 = new IntPair5();
        property70 = new IntPair5();
        property71 = new IntPair5();
        property72 = new IntPair5();
        property73 = new IntPair5();
        property74 = new IntPair5();
        property75 = new IntPair5();
        property76 = new IntPair5();
        property77 = new IntPair5();
        property78 = new IntPair5();
        property79 = new IntPair5();
        property80 = new IntPair5();
        property81 = new IntPair5();
        property82 = new IntPair5();
        property83 = new IntPair5();
        property84 = new IntPair5();
        property85 = new IntPair5();
        property86 = new IntPair5();
        property87 = new IntPair5();
        property88 = new IntPair5();
        property89 = new IntPair5();
        property90 = new IntPair5();
        property91 = new IntPair5();
        property92 = new IntPair5();
    }

    /**
     * Reads from the reader's current position and leaves it just after property92. Each call
     * reads into the existing pair objects instead of replacing them.
     */
    public final void readProperties(BinaryReader reader) throws Exception {
        this.property01.readFrom(reader);
        this.property02.readFrom(reader);
        this.property03.readFrom(reader);
        this.property04.readFrom(reader);
        this.property05.readFrom(reader);
        this.property06.readFrom(reader);
        this.property07.readFrom(reader);
        this.property08.readFrom(reader);
        this.property09.readFrom(reader);
        this.property10.readFrom(reader);
        this.property11.readFrom(reader);
        this.property12.readFrom(reader);
        this.property13.readFrom(reader);
        this.property14.readFrom(reader);
        this.property15.readFrom(reader);
        this.property16.readFrom(reader);
        this.property17.readFrom(reader);
        this.property18.readFrom(reader);
        this.property19.readFrom(reader);
        this.property20.readFrom(reader);
        this.property21.readFrom(reader);
        this.property22.readFrom(reader);
        this.property23.readFrom(reader);
        this.property24.readFrom(reader);
        this.property25.readFrom(reader);
        this.property26.readFrom(reader);
        this.property27.readFrom(reader);
        this.property28.readFrom(reader);
        this.property29.readFrom(reader);
        this.property30.readFrom(reader);
        this.property31.readFrom(reader);
        this.property32.readFrom(reader);
        this.property33.readFrom(reader);
        this.property34.readFrom(reader);
        this.property35.readFrom(reader);
        this.property36.readFrom(reader);
        this.property37.readFrom(reader);
        this.property38.readFrom(reader);
        // From property39 on, pairs are filled only by this method, because readLeadingProperties
        // stops after property38.
        this.property39.readFrom(reader);
        this.property40.readFrom(reader);
        this.property41.readFrom(reader);
        this.property42.readFrom(reader);
        this.property43.readFrom(reader);
        this.property44.readFrom(reader);
        this.property45.readFrom(reader);
        this.property46.readFrom(reader);
        this.property47.readFrom(reader);
        this.property48.readFrom(reader);
        this.property49.readFrom(reader);
        this.property50.readFrom(reader);
        this.property51.readFrom(reader);
        this.property52.readFrom(reader);
        this.property53.readFrom(reader);
        this.property54.readFrom(reader);
        this.property55.readFrom(reader);
        this.property56.readFrom(reader);
        this.property57.readFrom(reader);
        this.property58.readFrom(reader);
        this.property59.readFrom(reader);
        this.property60.readFrom(reader);
        this.property61.readFrom(reader);
        this.property62.readFrom(reader);
        this.property63.readFrom(reader);
        this.property64.readFrom(reader);
        this.property65.readFrom(reader);
        this.property66.readFrom(reader);
        this.property67.readFrom(reader);
        this.property68.readFrom(reader);
        this.property69.readFrom(reader);
        this.property70.readFrom(reader);
        // property71 is filled only here, not by readLeadingProperties, so hasProperty71Entries
        // reflects stream data only after a full read.
        this.property71.readFrom(reader);
        this.property72.readFrom(reader);
        this.property73.readFrom(reader);
        this.property74.readFrom(reader);
        this.property75.readFrom(reader);
        this.property76.readFrom(reader);
        this.property77.readFrom(reader);
        this.property78.readFrom(reader);
        this.property79.readFrom(reader);
        this.property80.readFrom(reader);
        this.property81.readFrom(reader);
        this.property82.readFrom(reader);
        this.property83.readFrom(reader);
        this.property84.readFrom(reader);
        this.property85.readFrom(reader);
        this.property86.readFrom(reader);
        // property87 is the last pair before the two header ints in both reading and writing.
        this.property87.readFrom(reader);
        // The header ints sit inside the record. Moving these reads would shift every later read
        // and misplace the data of property88 to property92.
        this.headerValue1 = reader.readIntLE();
        this.headerValue2 = reader.readIntLE();
        // The remaining five pairs follow the header ints and end the record.
        this.property88.readFrom(reader);
        this.property89.readFrom(reader);
        this.property90.readFrom(reader);
        this.property91.readFrom(reader);
        this.property92.readFrom(reader);
    }

    /**
     * Writes in exactly the order readProperties reads, so a written block read back into another
     * instance fills the same fields.
     */
    public final void writeProperties(BinaryWriter writer) throws Exception {
        this.property01.writeTo(writer);
        this.property02.writeTo(writer);
        this.property03.writeTo(writer);
        this.property04.writeTo(writer);
        this.property05.writeTo(writer);
        this.property06.writeTo(writer);
        this.property07.writeTo(writer);
        this.property08.writeTo(writer);
        this.property09.writeTo(writer);
        this.property10.writeTo(writer);
        this.property11.writeTo(writer);
        this.property12.writeTo(writer);
        this.property13.writeTo(writer);
        this.property14.writeTo(writer);
        this.property15.writeTo(writer);
        this.property16.writeTo(writer);
        this.property17.writeTo(writer);
        this.property18.writeTo(writer);
        this.property19.writeTo(writer);
        this.property20.writeTo(writer);
        this.property21.writeTo(writer);
        this.property22.writeTo(writer);
        this.property23.writeTo(writer);
        this.property24.writeTo(writer);
        this.property25.writeTo(writer);
        this.property26.writeTo(writer);
        this.property27.writeTo(writer);
        this.property28.writeTo(writer);
        this.property29.writeTo(writer);
        this.property30.writeTo(writer);
        this.property31.writeTo(writer);
        this.property32.writeTo(writer);
        this.property33.writeTo(writer);
        this.property34.writeTo(writer);
        this.property35.writeTo(writer);
        this.property36.writeTo(writer);
        this.property37.writeTo(writer);
        this.property38.writeTo(writer);
        this.property39.writeTo(writer);
        this.property40.writeTo(writer);
        this.property41.writeTo(writer);
        this.property42.writeTo(writer);
        this.property43.writeTo(writer);
        this.property44.writeTo(writer);
        this.property45.writeTo(writer);
        this.property46.writeTo(writer);
        this.property47.writeTo(writer);
        this.property48.writeTo(writer);
        this.property49.writeTo(writer);
        this.property50.writeTo(writer);
        this.property51.writeTo(writer);
        this.property52.writeTo(writer);
        this.property53.writeTo(writer);
        this.property54.writeTo(writer);
        this.property55.writeTo(writer);
        this.property56.writeTo(writer);
        this.property57.writeTo(writer);
        this.property58.writeTo(writer);
        this.property59.writeTo(writer);
        this.property60.writeTo(writer);
        this.property61.writeTo(writer);
        this.property62.writeTo(writer);
        this.property63.writeTo(writer);
        this.property64.writeTo(writer);
        this.property65.writeTo(writer);
        this.property66.writeTo(writer);
        this.property67.writeTo(writer);
        this.property68.writeTo(writer);
        this.property69.writeTo(writer);
        this.property70.writeTo(writer);
        this.property71.writeTo(writer);
        this.property72.writeTo(writer);
        this.property73.writeTo(writer);
        this.property74.writeTo(writer);
        this.property75.writeTo(writer);
        this.property76.writeTo(writer);
        this.property77.writeTo(writer);
        this.property78.writeTo(writer);
        this.property79.writeTo(writer);
        this.property80.writeTo(writer);
        this.property81.writeTo(writer);
        this.property82.writeTo(writer);
        this.property83.writeTo(writer);
        this.property84.writeTo(writer);
        this.property85.writeTo(writer);
        this.property86.writeTo(writer);
        this.property87.writeTo(writer);
        // Header ints are written at the same point they are read: after property87 and before
        // property88.
        writer.writeIntLE(this.headerValue1);
        writer.writeIntLE(this.headerValue2);
        this.property88.writeTo(writer);
        this.property89.writeTo(writer);
        this.property90.writeTo(writer);
        this.property91.writeTo(writer);
        this.property92.writeTo(writer);
    }

    /**
     * True only for a positive second component, so zero or a negative value counts as no entries.
     * After only readLeadingProperties, property71 still holds its constructed or earlier value.
     */
    public final boolean hasProperty71Entries() {
        return this.property71.second > 0;
    }

    /**
     * Reads property01 to property38 exactly as the start of readProperties does, then stops. This
     * leaves the reader just after property38 and every later field, including the header ints,
     * untouched.
     */
    public final void readLeadingProperties(BinaryReader reader) throws Exception {
        this.property01.readFrom(reader);
        this.property02.readFrom(reader);
        this.property03.readFrom(reader);
        this.property04.readFrom(reader);
        this.property05.readFrom(reader);
        this.property06.readFrom(reader);
        this.property07.readFrom(reader);
        this.property08.readFrom(reader);
        this.property09.readFrom(reader);
        this.property10.readFrom(reader);
        this.property11.readFrom(reader);
        this.property12.readFrom(reader);
        this.property13.readFrom(reader);
        this.property14.readFrom(reader);
        this.property15.readFrom(reader);
        this.property16.readFrom(reader);
        this.property17.readFrom(reader);
        this.property18.readFrom(reader);
        this.property19.readFrom(reader);
        this.property20.readFrom(reader);
        this.property21.readFrom(reader);
        this.property22.readFrom(reader);
        this.property23.readFrom(reader);
        this.property24.readFrom(reader);
        this.property25.readFrom(reader);
        this.property26.readFrom(reader);
        this.property27.readFrom(reader);
        this.property28.readFrom(reader);
        this.property29.readFrom(reader);
        this.property30.readFrom(reader);
        this.property31.readFrom(reader);
        this.property32.readFrom(reader);
        this.property33.readFrom(reader);
        this.property34.readFrom(reader);
        this.property35.readFrom(reader);
        this.property36.readFrom(reader);
        this.property37.readFrom(reader);
        this.property38.readFrom(reader);
    }
}
