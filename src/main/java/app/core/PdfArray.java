/*
 * Keeps StructNode entries at sparse integer indexes and writes them as a PDF array of references,
 * preceded by a keyword holding the size. Gaps between indexes are written as null.
 */
package app.core;

public final class PdfArray extends SizedWriter {
    public IntMap<StructNode> items = new IntMap<>();

    public PdfArray(int size) {
        super(size);
    }

    /**
     * 将当前对象以原始PDF数据格式写入到缓冲区中。
     *
     * @param writer 要写入到的PDF写入器。
     * @throws Exception 写入过程发生异常。
     */
    @Override
    public final void writeTo(PdfWriter writer) throws Exception {
        writer.writeKeyword(CharUtil.toDecimal(this.getSize()));
        writer.writeRaw("[");
        if (this.items.size() > 0) {
            var items = this.items;
            // max is the key at the last position of the map. Every index from 0 up to it is
            // written, so entries at 0 and 2 give the first reference, null, then the second
            // reference, separated by spaces.
            int max = items.keyAt(items.size() - 1);

            for (int i = 0; i <= max; i++) {
                if (items.hasItem(i)) {
                    writer.writeRaw(items.get(i).getReference());
                } else {
                    writer.writeRaw("null");
                }
                if (i != max) {
                    writer.space();
                }
            }
        }
        writer.writeRaw("]");
    }

    /**
     * 由指定的下标值来设置相对应的数据对象。
     *
     * @param index 下标。
     * @param value 要设置的值。
     */
    public final void setItem(int index, StructNode value) {
        this.items.set(index, value);
    }
}
