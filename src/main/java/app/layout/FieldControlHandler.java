package app.layout;

import app.core.StringIndexMap;

/**
 * Handler for the control words and groups of an RTF field.
 *
 * @see SegmentNode
 * @see ListLevelProcessor
 * @see ByteTokenScanner
 */
public final class FieldControlHandler extends ControlWordHandler {

    /**
     * Recognised {@code \\fld…} flag control words.  Indices are stable
     * because the {@code case} labels in {@link #beforeItem} must match.
     */
    public static final StringIndexMap fieldWords = new StringIndexMap("\\flddirty", "\\fldlock", "\\fldedit", "\\fldpriv");

    /** The node returned when the group of type 41 closes, or {@code null}. */
    public SegmentNode currentField;

    //--------------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------------

    /**
     * Constructs a handler to parse an RTF field.
     *
     * @param builder The builder of the object tree.
     */
    public FieldControlHandler(ParagraphLog builder) {
        super(builder);

        // Stays null until a group of type 41 closes, and is never reset after that.
        this.currentField = null;
    }

    //--------------------------------------------------------------------------
    // Token handling
    //--------------------------------------------------------------------------

    /**
     * Handles the <code>\\fld…</code> flag words and delegates everything
     * else to the parent handler.
     *
     * <ul>
     *   <li><code>\\flddirty</code> — marks the current field as dirty.</li>
     *   <li><code>\\fldlock</code> — marks the current field as locked.</li>
     *   <li><code>\\fldedit</code> / <code>\\fldpriv</code> — the control
     *       word is passed to the owner.</li>
     * </ul>
     *
     * @param token a delimited object token representing the RTF control word
     * @throws Exception if the control word cannot be processed
     */
    @Override
    public final void beforeItem(ByteTokenScanner token) throws Exception {
        switch (fieldWords.indexOf(token.readText())) {
            case 0:
                // Outside an open field the flag is ignored instead of failing.
                if (getBuilder().peekField() != null) {
                    getBuilder().peekField().setEnabled(true);
                }
                break;

            case 1:
                if (getBuilder().peekField() != null) {
                    getBuilder().peekField().setVisible(true);
                }
                break;

            case 2:
            case 3:
                // These words are only recorded on the owner, and the field itself is left
                // unchanged.
                owner.reportUnsupported(token.readText());
                break;

            default:
                // Any word without a case label here goes to the parent handler.
                super.beforeItem(token);
                break;
        }
    }

    /**
     * Chooses the handler for a nested group.
     *
     * @param value the current token
     * @return a {@link ListLevelProcessor} for types 32 to 39, {@code this}
     *         for types 41 and 42, otherwise the parent handler's choice
     * @throws Exception declared for subclass compatibility
     */
    @Override
    public final CommandProcessor resolveChild(TypedValue2 value) throws Exception {
        switch (value.getType()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                // A new ListLevelProcessor is created for every such group.
                return new ListLevelProcessor(owner);

            case 41:
            case 42:
                // Returning this makes this handler's prepare and finish see types 41 and 42.
                return this;
            default:
                break;
        }

        return super.resolveChild(value);
    }

    /**
     * Starts the field (type 40) or the field result (type 42) on the
     * builder; other groups go to the parent handler.
     *
     * @param token a delimited object token
     * @throws Exception if the builder operation fails
     */
    @Override
    public final void prepare(ByteTokenScanner token) throws Exception {
        switch (getCurrentType().getType()) {
            case 40:
                getBuilder().beginTable();
                break;

            case 42:
                // The result is started with null. Type 41 goes to the parent's prepare.
                getBuilder().beginFieldByDef(null);
                break;
            default:
                super.prepare(token);
                break;
        }
    }

    /**
     * Closes the current group on the builder.
     *
     * <ul>
     *   <li>Type 41 — the node returned by the builder is kept in
     *       {@link #currentField} and handed back to the builder.</li>
     *   <li>Type 40 — the field is ended with {@link #currentField}.</li>
     * </ul>
     *
     * @throws Exception if the builder operation fails
     */
    @Override
    public final void finish() throws Exception {
        switch (getCurrentType().getType()) {
            case 40:
                // Passes the node kept from the type 41 group, or null if none has closed.
                getBuilder().parseFieldBody(currentField);
                break;

            case 41:
                // The instruction is ended first, and the node it returns is both attached and
                // kept for endField.
                currentField = getBuilder().createFieldRun();

                getBuilder().appendNode(currentField);
                break;
            default:
                // Type 42 also ends up here, so closing the field result is left to the parent
                // handler.
                super.finish();
                break;
        }
    }
}
