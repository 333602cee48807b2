package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;

/**
 * Handles the control words and the text of an RTF list level group.
 */
public final class ListControlHandler extends CommandProcessor implements StreamProvider {

    /**
     * Recognised {@code \\level…} control words → keyword index.
     *
     * <p>Index 0–1  map to {@link ParagraphProperties6#setFontCode(int)}.
     * <p>These indices are stable; the {@code case} labels in
     * {@link #beforeItem} must remain in the same order.
     */
    public static final StringIndexMap LEVEL_KEYWORDS = new StringIndexMap("\\levelnfc", "\\levelnfcn", "\\leveljc", "\\leveljcn", "\\levelstartat", "\\levelold", "\\levelprev", "\\levelprevspace", "\\levelindent", "\\levelspace", "\\levelfollow", "\\levellegal", "\\levelnorestart", "\\levelpicture");

    /** Second handler tried for control words not recognised here. */
    public RtfTokenHandler levelHandler;

    /** First handler tried for control words not recognised here. */
    public ParagraphKeywordHandler overrideHandler;

    /** The list store; used in {@link #prepare} to register the new entry. */
    public ItemList listStore;

    /** The list level being filled by this handler. */
    public ParagraphProperties6 listState;

    //--------------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------------

    /**
     * Constructs a handler without a list store.
     *
     * @param builder  the builder driving the parse
     */
    public ListControlHandler(ParagraphLog builder) {
        super(builder);

        // The new handlers take this handler as their owner. beforeItem asks overrideHandler
        // before levelHandler.
        this.levelHandler = new RtfTokenHandler(builder, this);
        this.overrideHandler = new ParagraphKeywordHandler(builder, this);
    }

    /**
     * Constructs a handler bound to an existing list level.
     *
     * @param builder   the builder driving the parse
     * @param listState the existing list state to update
     */
    public ListControlHandler(ParagraphLog builder, ParagraphProperties6 listState) {
        this(builder);

        // Because a level is already bound, prepare never creates one, so listStore can stay null.
        this.listState = listState;
    }

    /**
     * Constructs a handler bound to a list store.
     *
     * @param builder the builder driving the parse
     * @param store   the list store to append the new entry into
     */
    public ListControlHandler(ParagraphLog builder, ItemList store) {
        this(builder);

        // prepare adds the new level to this store, so use this constructor whenever no level is
        // bound beforehand.
        this.listStore = store;
    }

    //--------------------------------------------------------------------------
    // StreamProvider
    //--------------------------------------------------------------------------

    /**
     * Returns the {@link TextProperties2} accumulator for this list level.
     *
     * @return the attribute accumulator from {@link #listState}
     */
    @Override
    public final TextProperties2 getPrimary() {
        // Requires listState, which is either bound at construction or created by prepare for
        // group type 65.
        return listState.getAttributeStorage();
    }

    /**
     * Returns the {@link StyleProperties2} accumulator for this list level.
     *
     * @return the style accumulator from {@link #listState}
     */
    @Override
    public final StyleProperties2 getSecondary() {
        return listState.getLineFormat();
    }

    //--------------------------------------------------------------------------
    // Token handling
    //--------------------------------------------------------------------------

    /**
     * Handles {@code \\level…} keywords and offers everything else to
     * {@link #overrideHandler} and then {@link #levelHandler}.
     *
     * <p>The {@code case} labels are ordered to match the indices in
     * {@link #LEVEL_KEYWORDS}.
     *
     * <p>Index 12 ({@code \\levelnorestart}) is a boolean flag; when it is set
     * the level number is set to {@code -1}, otherwise the flag is ignored.
     *
     * @param token a delimited object token representing the RTF control word
     * @throws Exception if the control word cannot be processed
     */
    @Override
    public final void beforeItem(ByteTokenScanner token) throws Exception {
        // Each case label is the word's position in LEVEL_KEYWORDS. Reordering either list changes
        // which setter a word reaches.
        switch (LEVEL_KEYWORDS.indexOf(token.readText())) {
            case 0:
            case 1:
                // Each word and its "n" variant share one setter.
                listState.setFontCode(token.readNumber());
                break;

            case 2:
            case 3:
                listState.setSpaceBefore(token.readNumber());
                break;

            case 4:
                listState.setLineSpacingIfValid(token.readNumber());
                break;

            case 5:
                listState.setSuppressLineNumbers(token.readBool());
                break;

            case 6:
                listState.setBidi(token.readBool());
                break;

            case 7:
                listState.setContextualSpacing(token.readBool());
                break;

            case 8:
                listState.setIndentRight(token.readNumber());
                break;

            case 9:
                listState.setIndentHanging(token.readNumber());
                break;

            case 10:
                listState.setIndentLeft(token.readNumber());
                break;

            case 11:
                listState.setKeepWithNext(token.readBool());
                break;

            case 12:
                // Only a true flag changes the level. A false flag leaves any earlier value in
                // place.
                if (token.readBool()) {
                    listState.setLevel(-1);
                }
                break;

            case 13:
                listState.setStyleIndex(token.readNumber());
                break;

            default:
                // The && short-circuits, so levelHandler is asked only when overrideHandler
                // declines, and the token is marked done only when both decline.
                if (!overrideHandler.accepts(token) && !levelHandler.accepts(token)) {
                    markDone(token);
                }
                break;
        }
    }

    /**
     * Handles the text of the level text (type 66) and level numbers
     * (type 67) groups.
     *
     * <p>The level text is stored through
     * {@link ParagraphProperties6#setFontNameOrIgnore(String)}. The level numbers are
     * cleared when one of them does not point at a placeholder in the
     * level text.
     *
     * @param token a delimited object token
     */
    @Override
    public final void afterItem(ByteTokenScanner token) {
        switch (getCurrentType().getType()) {
            case 66: {
                final String tokenText = token.getTrimmed();

                // Guards charAt(0) against an empty token.
                if (StringUtils.hasText(tokenText)) {
                    // the first character holds the length of the text that follows
                    int lastIndex = Math.min(tokenText.charAt(0), tokenText.length() - 1);

                    listState.setFontNameOrIgnore(tokenText.substring(1, lastIndex + 1));
                }
            }
            break;

            case 67: {
                final String numbers = token.getTrimmed();
                // Positions are checked against whatever level text listState holds at this point.
                final String levelText = listState.getFontName();
                boolean valid = true;

                // each character is a 1-based position in the level text that must hold a placeholder
                for (int n = 0; n < numbers.length(); n++) {
                    // For example, a character with value 2 refers to index 1 of the level text,
                    // while value 0 gives -1 and fails the check.
                    int position = numbers.charAt(n) - 1;

                    // The bounds tests come first, so charAt is never called outside the level
                    // text.
                    if ((position < 0) || (position > levelText.length() - 1) || !ParagraphProperties6.isLevelChar(levelText.charAt(position))) {
                        valid = false;
                        break;
                    }
                }

                // One bad position clears all the level numbers. An empty numbers string passes,
                // because the loop never runs.
                if (!valid) {
                    listState.setLevelNumbers("");
                }
            }
            break;

            default:
        }
    }

    /**
     * Accepts the level text and level numbers groups.
     *
     * @param value the current token
     * @return        {@code this} for types 66 and 67, otherwise {@code null}
     */
    @Override
    public final CommandProcessor resolveChild(TypedValue2 value) {
        switch (value.getType()) {
            case 66:
            case 67:
                // Returning this keeps the nested group on this handler, so afterItem sees 66 or
                // 67 as the current type.
                return this;

            default:
        }

        return null;
    }

    /**
     * Creates a new {@link ParagraphProperties6} when the list level group (type 65)
     * opens and no level is bound yet, and adds it to the {@link ItemList}.
     *
     * @param token a delimited object token
     */
    @Override
    public final void prepare(ByteTokenScanner token) {
        if ((getCurrentType().getType() == 65) && (listState == null)) {
            // The store's current count, taken before add, becomes the new level's index. An empty
            // store gives index 0.
            listState = new ParagraphProperties6(getDocument(), listStore.getCount());

            listStore.add(listState);
        }
    }

    /**
     * Completes the list level when the list level group (type 65) closes.
     *
     * <p>A style attribute 1000 in the line format is moved to the style id,
     * and attributes 370 and 360 are removed from the attribute store.
     *
     * @throws Exception if list interpretation fails
     */
    @Override
    public final void finish() throws Exception {
        if (getCurrentType().getType() == 65) {
            // The index is read before attribute 1000 is removed from the line format.
            if (listState.getLineFormat().hasKey(1000)) {
                listState.setStyleId(listState.getLineFormat().getIndex());
                listState.getLineFormat().removeKey(1000);
            }

            // Both attributes are removed on every close of group 65, whether or not they were
            // set.
            listState.getAttributeStorage().removeKey(370);
            listState.getAttributeStorage().removeKey(360);
        }

        // Runs for every group type, after the level cleanup.
        super.finish();
    }
}
