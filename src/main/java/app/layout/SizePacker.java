package app.layout;

import app.core.StringIndexMap;

public class SizePacker extends ContentNode2 implements NameLookup
{
    public static final StringIndexMap ESCAPE_TOKENS = new StringIndexMap("\\b", "\\u", "\\f");

    @Override
    @Deprecated
    public int indexOf(final String fieldInstruction) {
        switch (SizePacker.ESCAPE_TOKENS.indexOf(fieldInstruction)) {
            case 0:
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    public String getFormatted()
    {
        return getResultPart().getSwitchValue("\\f", false);
    }

    public String getText()
    {
        // Reads the name at index 0 of the result part.
        return getResultPart().lookupName(0);
    }

    public boolean hasBackspace()
    {
        return getResultPart().isKnown("\\b");
    }

    public boolean hasUnicode() {
        return getResultPart().isKnown("\\u");
    }

    @Override
    public final NodeRange3 getTextRange()
        throws Exception {
        return BarcodeSupport.createBarcodeImage(this);
    }
}
