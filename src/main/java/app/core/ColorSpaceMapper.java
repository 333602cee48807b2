package app.core;

/** Picks the text encoding a writer uses from the one the settings name. */
public final class ColorSpaceMapper {
    private ColorSpaceMapper() {
    }

    /** The given encoding, or UTF-8 when the settings name none. */
    public static StringEncoder map(StringEncoder encoding) {
        return encoding != null ? encoding : StringEncoder.getUtf8();
    }
}
