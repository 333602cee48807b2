/*
 * Collects reader nodes into a chain and builds it as a ChainedImageReader, with Options holding
 * the layout and output settings that go with it. addLineBreak and addSpacer each append one node
 * and return the builder, so calls can be chained. buildWithDefault inserts an ImageDecoder when
 * nothing was added, so super.build is never reached with an empty node list. Options setters also
 * return the same instance, and withScaledSize rejects negative values through checkNonNegative.
 */
package app.core;

public final class BlockBuilder extends ChainBuilder<ChainedImageReader> {

    public final ChainedImageReader buildWithDefault() {
        if (this.nodes.isEmpty()) {
            this.nodes.add(new ImageDecoder());
        }
        return (ChainedImageReader) super.build();
    }

    public final BlockBuilder addLineBreak() {
        this.nodes.add(new LineBreakReader());
        return this;
    }

    public final BlockBuilder addSpacer() {
        // Adds the same node type that buildWithDefault supplies for an empty chain.
        this.nodes.add(new ImageDecoder());
        return this;
    }

    public static final class Options {
        /**
         * Stays null unless withMaxLines sets it.
         */
        public Integer maxLines;
        public boolean allowOverflow;
        public boolean wrapEnabled;
        public long scaledSize;
        public int maxWidth;
        public FilterStream sink;
        /**
         * Both resolutions start at 96.0 until withHorizontalDpi or withVerticalDpi replaces them.
         */
        public double horizontalDpi = 96.0d;
        public double verticalDpi = 96.0d;

        /**
         * Throws IllegalArgumentException naming the parameter, e.g. "Parameter scaledSize should
         * be non-negative but -5 received"; zero passes.
         */
        public static void checkNonNegative(String name, long value) {
            if (value < 0) {
                throw new IllegalArgumentException(String.format("Parameter %s should be non-negative but %d received", new Object[]{name, Long.valueOf(value)}));
            }
        }

        public final double getVerticalDpi() {
            return this.verticalDpi;
        }

        public final double getHorizontalDpi() {
            return this.horizontalDpi;
        }

        public final FilterStream getSink() {
            return this.sink;
        }

        /**
         * Takes no argument and always sets maxWidth to 2048.
         */
        public final Options withMaxWidth() {
            checkNonNegative("maxWidth", 2048);
            this.maxWidth = 2048;
            return this;
        }

        public final int getMaxWidth() {
            return this.maxWidth;
        }

        public final long getScaledSize() {
            return this.scaledSize;
        }

        public final Options enableWrap() {
            this.wrapEnabled = true;
            return this;
        }

        public final boolean isWrapEnabled() {
            return this.wrapEnabled;
        }

        public final boolean isAllowOverflow() {
            return this.allowOverflow;
        }

        public final Integer getMaxLines() {
            return this.maxLines;
        }

        public final Options withMaxLines(Integer maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public final Options withSink(FilterStream sink) {
            this.sink = sink;
            return this;
        }

        public final Options withVerticalDpi(double dpi) {
            this.verticalDpi = dpi;
            return this;
        }

        public final Options withScaledSize(long scaledSize) {
            checkNonNegative("scaledSize", scaledSize);
            this.scaledSize = scaledSize;
            return this;
        }

        public final Options withHorizontalDpi(double dpi) {
            this.horizontalDpi = dpi;
            return this;
        }
    }
}
