/*
 * Handles the mail merge groups of the command stream, chosen by the type id of the context at the
 * top of the command stack. For groups 0xfe and 0xfb, prepare starts a new record or field,
 * beforeItem fills it from keyword tokens, afterItem fills it from buffered text, and finish
 * appends it to the shared mail merge state. The other handled ids write straight into that state.
 * Ids not handled here go to ControlWordHandler.
 */
package app.layout;

import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.Text2;

/**
 * Reads the mail merge keyword.
 */
public final class MailMergeKeywordHandler extends ControlWordHandler {
    /**
     * A keyword's position in this map is the id beforeItem switches on, so reordering these
     * strings changes which property each keyword sets. A token whose index no case matches is
     * ignored.
     */
    public static final StringIndexMap MAIL_MERGE_KEYWORDS = new StringIndexMap("\\mmodsocoldelim",
            "\\mmjdsotype", "\\mmodsofhdr", "\\mmodsocolumn", "\\mmodsoactive", "\\mmodsohash",
            "\\mmfttypenull", "\\mmfttypedbcolumn", "\\mmfttypeaddress", "\\mmfttypesalutation",
            "\\mmfttypemapped", "\\mmfttypebarcode", "\\mmodsofmcolumn", "\\mmodsodynaddr", "\\mmodsolid");

    /**
     * The field under construction between prepare and finish for id 0xfb; each prepare for that
     * id replaces it.
     */
    public MergeField currentField;
    /**
     * The record under construction between prepare and finish for id 0xfe.
     */
    public CloneableRecord currentMailMerge;

    public MailMergeKeywordHandler(ParagraphLog commandReader) {
        super(commandReader);

        // Registers a fresh CharacterProperties2 in the options' mailMerge slot; getMailMergeState
        // reads it back from there.
        owner.getContext().getOptions().mailMerge.register(new CharacterProperties2());
    }

    @Override
    public final void beforeItem(ByteTokenScanner token) throws Exception {
        int keywordId;
        switch (getCurrentTypeId()) {
            case 0xf4:
                // Id 0xf4 writes keyword values straight into the mail merge state. Keyword 0 is
                // read as a number and narrowed to a char.
                keywordId = MAIL_MERGE_KEYWORDS.indexOf(token.readText());

                switch (keywordId) {
                    case 0:
                        getMailMergeState().setCharacter((char) token.readNumber());
                        break;

                    case 1:
                        getMailMergeState().setFontSize(token.readNumber());
                        break;

                    case 2:
                        getMailMergeState().setHidden(token.readBool());
                        break;
                }
                break;

            case 0xfe:
                // Relies on prepare having already created currentMailMerge for this group.
                keywordId = MAIL_MERGE_KEYWORDS.indexOf(token.readText());

                switch (keywordId) {
                    case 3:
                        currentMailMerge.setCount(token.readNumber());
                        break;

                    case 4:
                        currentMailMerge.setEnabled(token.readBool());
                        break;

                    case 5:
                        currentMailMerge.setSize(token.readNumber());
                        break;
                }
                break;

            case 0xfb:

                keywordId = MAIL_MERGE_KEYWORDS.indexOf(token.readText());

                switch (keywordId) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // Keywords 6 to 11 all set the type in the same way: a further text token
                        // is read and passed to RtfWordTables.isUnsetFlag.
                        currentField.setType(RtfWordTables.isUnsetFlag(token.readText()));
                        break;

                    case 12:
                        currentField.setIndent(token.readNumber());
                        break;

                    case 13:
                        currentField.setFlag(token.readBool());
                        break;

                    case 14:
                        currentField.setLanguageId(token.readNumber());
                        break;
                }

                break;

            default:
                super.beforeItem(token);
                break;
        }
    }

    @Override
    public final void afterItem(ByteTokenScanner token) throws Exception {
        switch (getCurrentTypeId()) {
            case 0xf6:
                // Decodes the token's raw bytes with the Unicode encoder, while the other ids take
                // the buffer as text.
                getMailMergeState().setStyleName(StringEncoder.getUnicode().getString(token.getAllBytes()));
                break;
            case 0xf5:
            {
                if (Text2.equalsNullSafe(getMailMergeState().getStyleName(), "")) //Leave the first occurrence
                    getMailMergeState().setStyleName(token.getBuffer());
                break;
            }
            case 0xf7:
            {
                getMailMergeState().setColorName(token.getBuffer());
                break;
            }
            case 0xf8:
            {
                getMailMergeState().setFontName(token.getBuffer());
                break;
            }
            // These ids are routed here by resolveChild, but their text is discarded.
            case 0xf9:
            case 0xfa:
                break;
            case 0xfb:
            case 0xfc:
            case 0xfd:
            {
                // Id 0xfb stores no text itself. Id 0xfd sets the name of currentField and 0xfc
                // sets its description.
                switch (getCurrentTypeId()) {
                    case 0xfd: {
                        currentField.setName(token.getBuffer());
                        break;
                    }
                    case 0xfc: {
                        currentField.setDescription(token.getBuffer());
                        break;
                    }
                }

                break;
            }
            case 0xff:
            {
                // The buffered text is stored in the record as bytes produced by the Unicode
                // encoder.
                currentMailMerge.setData(StringEncoder.getUnicode().getBytes(token.getBuffer()));
                break;
            }
            default:
                super.afterItem(token);
                break;
        }
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 tokenType) throws Exception {
        // Returning this keeps the same handler for these ids, so their tokens reach the switches
        // above.
        switch (tokenType.getType()) {
            case 0xf5:
            case 0xf6:
            case 0xf7:
            case 0xf8:
            case 0xf9:
            case 0xfa:
            case 0xfe:
            case 0xff:
            case 0xfb:
            case 0xfc:
            case 0xfd:
                return this;
        }
        return super.resolveChild(tokenType);
    }

    @Override
    public final void prepare(ByteTokenScanner token) throws Exception {
        // The objects created here are the ones beforeItem and afterItem write to and finish
        // stores.
        switch (getCurrentTypeId()) {
            case 0xfe:
                currentMailMerge = new CloneableRecord();
                break;

            case 0xfb:
                currentField = new MergeField();
                break;

            default:
                super.prepare(token);
                break;
        }
    }

    @Override
    public final void finish() throws Exception {
        // A finished 0xfe record goes to the state's borders list, and a finished 0xfb field goes
        // to its tab stops.
        switch (getCurrentTypeId()) {
            case 0xfe:
                getMailMergeState().getBorders().add(currentMailMerge);
                break;

            case 0xfb:
                getMailMergeState().getTabStops().addItem(currentField);
                break;

            default:
                super.finish();
                break;
        }
    }

    public final CharacterProperties2 getMailMergeState() {
        return owner.getContext().getOptions().mailMerge.get();
    }

    /**
     * The type of the pattern on the context currently at the top of the owner's command stack.
     */
    public final int getCurrentTypeId() {
        return owner.getCommandHandler().peekContext().getRtfPattern().getType();
    }
}
