package app.core;

public final class ColorReplacer
extends Filter {
    public ColorFilter matcher;

    public ColorReplacer(ColorFilter matcher) {
        this.matcher = matcher;
    }

    @Override
    public final Color2 replaceMatch(Color2 color2) {
        return this.matcher.contains(color2) ? Color2.TRANSPARENT : color2;
    }

    /**
     * Registers the matcher itself on the encoder.
     */
    @Override
    public final void applyTo(ByteEncoder encoder) {
        encoder.getFilters().add(this.matcher);
    }
}
