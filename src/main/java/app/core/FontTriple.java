/*
 * Holds three BinaryReader2 instances, each built over one of the three buffers given to the
 * constructor in the same order, and returns them through getters.
 */
package app.core;

public final class FontTriple {
    public BinaryReader2 first;
    public BinaryReader2 second;
    public BinaryReader2 third;

    public FontTriple(ByteBuffer2 data1, ByteBuffer2 data2, ByteBuffer2 data3) {
        this.first = new BinaryReader2(data1);
        this.second = new BinaryReader2(data2);
        this.third = new BinaryReader2(data3);
    }

    public BinaryReader2 getFirst() {
        return this.first;
    }

    public BinaryReader2 getSecond() {
        return this.second;
    }

    public BinaryReader2 getThird() {
        return this.third;
    }
}
