/*
 * Node of kind 2 holding one accent character: addAccent clamps it and passes a false flag to
 * setOrRemove only for 0x0302, and isCombiningMark tests two Unicode ranges.
 */
package app.layout;

public final class CombiningCharNode extends PropertyDefaults {

    @Override
    public final int getKind() {
        return 2;
    }

    public final void addAccent(char c) {
        // Clamp to the nearest combining-mark range
        c = c < 0x0300 ? 0x0300 : c > 0x036F && c < 0x121F ? 0x036F : c > 0x036F && c < 0x20D0 ? 0x20D0 : c > 0x20EF && c < 0x2300 || c > 0x23FF ? 0x20EF : c;
        setOrRemove(15040, c, c != 0x0302);
    }

    public static boolean isCombiningMark(char c) {
        return (c >= 0x0300 && c <= 0x036F) || (c >= 0x20D0 && c <= 0x20EF);
    }
}
