package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Reads the RTF index entry destination and writes the switches of the XE field.
 */
public final class RtfIndexEntry extends FieldSequenceBase {

    /**
     * The index of each control word is its case number in beforeItem (0 \bxe to 4 \*\pxe), so
     * reordering these entries changes which field each one sets.
     */
    public static final StringIndexMap controlWords 
               = new StringIndexMap("\\bxe", "\\ixe", "\\xef", "\\yxe", "\\*\\pxe");

    public boolean bold;
    public boolean italic;
    public String fontCode, reference, textType, sortKey;

    @Override
    public final String getFieldName() { return " XE "; }

    /**
     * Stand-in for an already escaped colon while the remaining colons are escaped.
     */
    private static final char ESCAPED_COLON = '\uE001';
    
    /**
     * Swaps the colon forms: a plain colon becomes "\:" and the RTF subentry mark "\:" becomes
     * the XE subentry colon, so "a:b\:c" becomes "a\:b:c".
     */
    public static String escapeColons(String text) {
        // Protecting already escaped colons first keeps the next step from turning "\:" into
        // "\\:".
        text = text.replace("\\:", Character.toString(ESCAPED_COLON));
        text = text.replace(":", "\\:");
        text = text.replace(Character.toString(ESCAPED_COLON), ":");
        return text;
    }

    public RtfIndexEntry(ParagraphLog state) {
        super(state);
    }
    @Override
    public final void beforeItem(ByteTokenScanner reader) throws Exception {
        // Outside the \xe destination itself the base class sees the control word too.
        if (getCurrentType().getType() != 132)
            super.beforeItem(reader);

        // The cases follow the order of controlWords; a word not in the list goes to the base
        // class.
        switch (controlWords.indexOf(reader.readText())) {
            case 0:
                bold = true;
                break;
            case 1:
                italic = true;
                break;
            case 2:
                // The number is used as a character code and cast to a 16-bit char, so 65 gives
                // "A".
                fontCode = Character.toString((char)reader.readNumber());
                break;
            case 3:
            case 4:
                // \yxe and \*\pxe both give the sort key, and whichever is read last wins.
                sortKey = reader.getBuffer();
                break;
            default: if (getCurrentType().getType() == 132) super.beforeItem(reader);
                break;
        }
    }
    @Override
    public final void afterItem(ByteTokenScanner reader) throws Exception {
        // 133 and 134 are the RtfDestinationTable codes of \txe and \rxe; their group text becomes
        // the \t and \r switches.
        switch (getCurrentType().getType()) {
            case 133: // \txe
                textType = reader.getBuffer();
                break;
            case 134: // \rxe
                reference = reader.getBuffer();
                break;
            default: super.afterItem(reader);
                break;
        }
    }
    /**
     * Resolves the handler for a nested destination.
     * @param state the nested destination
     * @return this handler for \txe and \rxe, otherwise the base class's handler
     */
    @Override
    public final CommandProcessor resolveChild(TypedValue2 state) throws Exception {
        // Keeping \txe and \rxe in this handler is what lets afterItem catch their text.
        switch (state.getType()) {
        case 134: // \rxe
        case 133: // \txe
            return this;
            default: return super.resolveChild(state);
        }
    }
    @Override
    public final void prepare(ByteTokenScanner reader) throws Exception {
        // Only the outer \xe group (code 132) starts and rewrites the field; the nested \txe and
        // \rxe groups share this handler and must not.
        if (getCurrentType().getType() == 132) {
            initField();
        }
        // Set before the base prepare and cleared after the base finish, so the owner stays active
        // for the whole group.
        owner.inGroup = true;
        super.prepare(reader);
    }
    @Override
    public final void finish() throws Exception {
        if (getCurrentType().getType() == 132)
            rewriteField();
        super.finish();
        owner.inGroup = false;
    }
    @Override
    public final void configure() throws Exception {
        // Switches are written in the fixed order \b \i \f \t \r \y, each followed by a space;
        // null or empty values write nothing, so fontCode "A" gives \f "A" .
        if (bold) getBuilder().insertText("\\b ");
        if (italic) getBuilder().insertText("\\i ");
        if (StringUtils.hasText(fontCode))
            getBuilder().insertText(Text2.format("\\f \"{0}\" ", fontCode));
        if (StringUtils.hasText(textType))
            getBuilder().insertText(Text2.format("\\t \"{0}\" ", textType));
        if (StringUtils.hasText(reference))
            getBuilder().insertText(Text2.format("\\r \"{0}\" ", reference));
        if (StringUtils.hasText(sortKey))
            getBuilder().insertText(Text2.format("\\y \"{0}\" ", sortKey));
    }
}
