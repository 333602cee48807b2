package app.layout;

/**
 * One pass over the text of a field result or run (TextWrapper's decomposition and mark ordering,
 * the Arabic shapers). A pass reads the text from context and writes the new characters to writer,
 * each with the index of the input character it came from; flushing the writer puts the new text
 * back into the segments, every segment taking the characters that came from its own input range.
 */
public abstract class ShapingPass {
    public SegmentedText context;
    public Output writer;

    public ShapingPass(FormulaHolder holder) {
        this.context = holder.getFormula();
        this.writer = new Output(this.context);
    }

    /**
     * Runs the pass over the whole text.
     */
    public abstract void finish();

    /**
     * Writes a precomposed or ligature character over the output character at position. The input
     * character at index is consumed by it and is not written.
     */
    public final void writeCharAt(char ch, int position, int index) {
        this.writer.replace(position, ch);
    }

    /**
     * Composes the character just read into the starter at position, so one output slot is dropped
     * when the writer is compacted.
     */
    public final void replaceChar(char ch, int position) {
        this.writer.replace(position, ch);
        this.writer.dropped++;
    }

    /**
     * Output characters with the input index each one came from.
     */
    public static final class Output {
        public final SegmentedText target;
        public final StringBuilder chars = new StringBuilder();
        public int[] sources = new int[16];
        /**
         * Slots dropped by compositions; compact cuts them off the end.
         */
        public int dropped;
        /**
         * The slot last read with get. A compaction reads a slot and writes it to a lower one
         * with setChar, and the moved character keeps that slot's input index.
         */
        public int lastRead = -1;

        public Output(SegmentedText target) {
            this.target = target;
        }

        public final int size() {
            return this.chars.length();
        }

        public final char get(int position) {
            this.lastRead = position;
            return this.chars.charAt(position);
        }

        public final void writeChar(char ch, int index) {
            this.insert(this.chars.length(), ch, index);
        }

        public final void insert(int position, char ch, int index) {
            int count = this.chars.length();
            if (count == this.sources.length) {
                int[] grown = new int[count * 2];
                System.arraycopy(this.sources, 0, grown, 0, count);
                this.sources = grown;
            }
            System.arraycopy(this.sources, position, this.sources, position + 1, count - position);
            this.sources[position] = index;
            this.chars.insert(position, ch);
        }

        public final void setChar(int position, char ch) {
            if (this.lastRead >= 0) {
                this.sources[position] = this.sources[this.lastRead];
            }
            this.chars.setCharAt(position, ch);
        }

        /**
         * Changes the character at position; it keeps its input index.
         */
        public final void replace(int position, char ch) {
            this.chars.setCharAt(position, ch);
        }

        public final void compact() {
            this.chars.setLength(this.chars.length() - this.dropped);
            this.dropped = 0;
        }

        /**
         * Puts the output back into the target: segment i ends after the output characters that
         * came from input up to its last index.
         */
        public final void flush() {
            int segments = this.target.getSegmentCount();
            int[] splitPositions = new int[Math.max(segments - 1, 0)];
            for (int i = 0; i < splitPositions.length; i++) {
                int last = this.target.offsets[i];
                int count = 0;
                for (int p = 0; p < this.chars.length(); p++) {
                    if (this.sources[p] <= last) {
                        count++;
                    }
                }
                splitPositions[i] = count;
            }
            this.target.applySplit(this.chars.toString(), splitPositions);
        }
    }
}
