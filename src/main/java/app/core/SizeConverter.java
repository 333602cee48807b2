package app.core;

/**
 * Turns the paper code stored in a section's page setup into a {@link SizeValue}.
 */
public final class SizeConverter {
    private SizeConverter() {
    }

    /** An unknown code gives {@link SizeValue#CUSTOM}. */
    public static SizeValue fromPageSetup(int paperCode) {
        for (SizeValue size : SizeValue.values()) {
            if (size.getCode() == paperCode) {
                return size;
            }
        }
        return SizeValue.CUSTOM;
    }
}
