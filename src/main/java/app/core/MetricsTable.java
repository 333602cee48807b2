/*
 * Reads a glyph metrics table made of metricCount explicit pairs followed by glyphCount minus
 * metricCount single shorts. Per-glyph lookups combine the two parts.
 */
package app.core;

public final class MetricsTable {
    public ShortPair[] metrics;
    public short[] offsets;

    public MetricsTable(BinaryReader2 reader, int metricCount, int glyphCount) throws Exception {
        int i = 0;
        // The counts are checked first, so both array sizes are non-negative.
        if (metricCount < 0 || glyphCount < metricCount) {
            throw new IllegalStateException("Invalid metrics table counts.");
        }
        this.metrics = new ShortPair[metricCount];
        for (int j = 0; j < this.metrics.length; j++) {
            this.metrics[j] = new ShortPair(reader);
        }
        this.offsets = new short[glyphCount - metricCount];
        while (true) {
            short[] shortArr = this.offsets;
            if (i < shortArr.length) {
                shortArr[i] = reader.readUnsignedShort();
                i++;
            } else {
                return;
            }
        }
    }

    // Entries past the explicit metrics reuse the last entry's first value.
    public final ShortPair getEntry(int index) {
        if (index < 0 || index >= this.metrics.length + this.offsets.length || this.metrics.length == 0) {
            throw new IndexOutOfBoundsException("Metrics index out of range: " + index);
        }
        if (index < this.metrics.length) {
            return this.metrics[index];
        }
        // With 3 metrics and 2 offsets, index 4 returns (metrics[2].first, offsets[1]). An empty
        // metrics array makes every index throw.
        return new ShortPair(this.metrics[this.metrics.length - 1].first, this.offsets[index - this.metrics.length]);
    }
}
