package app.layout;

/**
 * One custom key assignment of the document (wne:keymap). The type says what the keys run: 0
 * nothing, 1 a masked key, 2 a toolbar command (acdIndex), 3 a built-in command (fciIndex with
 * its argument swArg), 4 a macro (macroName), 5 a character (charValue), 6 a macro from an
 * add-in library. Primary and secondary key codes combine the key with its modifiers; zero means
 * unset.
 */
public final class KeymapSource {
    public int keymapType;
    public int chmPrimary;
    public int chmSecondary;
    public int kcmPrimary;
    public int kcmSecondary;
    public int acdIndex;
    public int fciIndex;
    public int swArg;
    public int charValue;
    public String macroName = "";
}
