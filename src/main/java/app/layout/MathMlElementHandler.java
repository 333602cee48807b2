/*
 * Applies math control-word values to the style object of the math node the builder is currently
 * inside, casting that style to whichever property interface the group type and node kind call
 * for. resolveChild keeps groups of types 138 to 229 on this handler, beforeItem handles two keyed
 * words and group 188, and afterItem routes each value by group type, then by node kind or token
 * type, to the apply helpers. The marker and holder fields carry state across one 194 group:
 * prepare resets them, afterItem fills them from types 191 and 192, and finish copies them into
 * the cell's border properties.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.StringIndexMap;
import java.util.Iterator;

public final class MathMlElementHandler extends ControlWordHandler implements StreamProvider {

    // Control words whose index selects the property set in beforeItem
    public static final StringIndexMap justificationKeys = new StringIndexMap(
            "\\mjc",
            "\\maln"
    );

    /**
     * Handles tokens inside group 188 and the run-property tokens passed on by handleRunProperty;
     * it is created with this handler passed in.
     */
    public RtfTokenHandler localDispatcher;

    /**
     * Created fresh by prepare for group 194 and given its mode by token 192; it stays null until
     * a 194 group has been prepared, so token 192 relies on that order.
     */
    public ModeHolder holder;
    /**
     * Copy count passed to addCopies when a 194 group finishes; prepare sets it to 1, so a group
     * without token 191 adds one copy.
     */
    public int marker;

    public MathMlElementHandler(ParagraphLog log) {
        super(log);
        localDispatcher = new RtfTokenHandler(log, this);
    }

    /**
     * Parses the buffer as an int and clamps it into 0..4: "7" gives 4, "-2" gives 0, "3" stays 3.
     */
    public static int readClampedIndex(ByteTokenScanner scanner) {
        final int result = CharUtil.parseInt(scanner.getBuffer());

        if (result < 0) {
            return 0;
        }

        return result > 4 ? 4 : result;
    }

    /**
     * An empty buffer yields the NUL character; otherwise only the first char counts, so "xy"
     * gives 'x'.
     */
    public static char readFirstChar(ByteTokenScanner scanner) {
        final String buffer = scanner.getBuffer();
        return !(buffer.length() > 0) ? '\0' : buffer.charAt(0);
    }

    /**
     * Only the exact text "on" is true; "On", "1", "off" and a null buffer all give false.
     */
    public static boolean readBoolean(ByteTokenScanner scanner) {
        return "on".equals(scanner.getBuffer());
    }

    /**
     * Claims every child group whose type lies strictly between 137 and 230, that is 138 to 229,
     * so this handler also processes those nested groups; any other type is resolved by the
     * superclass.
     */
    @Override
    public final CommandProcessor resolveChild(TypedValue2 value) throws Exception {
        final int type = value.getType();

        if (type > 137 && type < 230) {
            return this;
        }

        return super.resolveChild(value);
    }

    /**
     * Reads the word text first and looks it up in justificationKeys; \mjc feeds the next number
     * into an IntPropertyNode found on the current style and \maln marks its SettingsFlags
     * visible. If the component is absent, the keyed word still returns without reaching the
     * superclass.
     */
    @Override
    public final void beforeItem(ByteTokenScanner scanner) throws Exception {
        int id = justificationKeys.indexOf(scanner.readText());

        switch (id) {
            case 0:
                // readNumber is only called when an IntPropertyNode is present, so without one the
                // number is left unread here.
                final IntPropertyNode sink = ComponentLocator.find(currentMathObject(), IntPropertyNode.class);

                if (sink == null) {
                    return;
                }

                sink.setLevel(scanner.readNumber());
                return;
            case 1:
                final SettingsFlags flags = ComponentLocator.find(currentMathObject(), SettingsFlags.class);

                if (flags != null) {
                    flags.setVisible(true);
                }

                return;
        }

        // Inside group 188 the local dispatcher gets the first chance; only tokens it rejects
        // reach the superclass.
        if (currentTokenType() == 188) {
            if (!localDispatcher.accepts(scanner)) {
                super.beforeItem(scanner);
            }
            return;
        }

        super.beforeItem(scanner);
    }

    @Override
    public final void afterItem(ByteTokenScanner scanner) throws Exception {
        // The outer switch uses getCurrentType, while the inner checks use the context's group
        // frame. When those disagree, nothing is set. Each cast throws ClassCastException if the
        // style has another type. If the current node is not a MathNode, the style is null, and
        // the cast passes but the setter throws NullPointerException.
        switch (getCurrentType().getType()) {
            // The eight flag tokens map to legacy flags out of order, for example 143 sets flag 7
            // and 150 sets flag 1; the boolean is read before the inner switch.
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150: {
                final FlagRecord box = (FlagRecord) currentMathObject();
                final boolean value = readBoolean(scanner);

                switch (currentTokenType()) {
                    case 143:
                        box.setLegacyFlag7(value);
                        return;
                    case 144:
                        box.setLegacyFlag8(value);
                        return;
                    case 145:
                        box.setLegacyFlag6(value);
                        return;
                    case 146:
                        box.setLegacyFlag5(value);
                        return;
                    case 147:
                        box.setLegacyFlag3(value);
                        return;
                    case 148:
                        box.setLegacyFlag2(value);
                        return;
                    case 149:
                        box.setLegacyFlag4(value);
                        return;
                    case 150:
                        box.setLegacyFlag1(value);
                        return;
                }

                return;
            }
            // No kind check is made here: the current style is cast straight to
            // ListLevelProperties.
            case 152:
            case 153:
            case 154:
            case 155:
                applyStyleToken((ListLevelProperties) currentMathObject(), scanner);
                return;
            case 157:
            case 158:
                applySpacingProperty((StyleSetter) currentMathObject(), scanner);
                return;
            // Node kind 9 takes row spacing (159) and its clamped rule (160); kind 19 takes top
            // margin and clamped bottom margin; any other kind throws.
            case 159:
            case 160:
                switch (currentMathObject().getKind()) {
                    case 9:
                        applySpacingProperty((StyleSetter) currentMathObject(), scanner);
                        return;
                    case 19:
                        applyOperatorProperty((TableCellProps) currentMathObject(), scanner);
                        return;
                }

                throw new IllegalStateException("Unexpected MathObject type for MathSpace.");
            // Same split by kind: kind 9 sets base justification and kind 19 sets border type,
            // both parsed by RtfWordTables.parseVerticalAlignment.
            case 161:
                switch (currentMathObject().getKind()) {
                    case 9:
                        applySpacingProperty((StyleSetter) currentMathObject(), scanner);
                        return;
                    case 19:
                        applyOperatorProperty((TableCellProps) currentMathObject(), scanner);
                        return;
                }

                throw new IllegalStateException("Unexpected MathObject type for MathBaseJustification.");
            case 163: {
                final ListLevelProperty provider = (ListLevelProperty) currentMathObject();

                if (currentTokenType() == 163) {
                    provider.setFractionType(EnumParser.parseFractionType(scanner.getBuffer()));
                }

                return;
            }
            // Kind 3 stores the parsed position through setFlag, while kind 15 stores it as a text
            // level via applyPositionProperty.
            case 166:
                switch (currentMathObject().getKind()) {
                    case 3:
                        DocumentSetting definition = (DocumentSetting) currentMathObject();

                        if (currentTokenType() == 166) {
                            definition.setFlag(EnumParser.parsePosition(scanner.getBuffer()));
                        }

                        return;
                    case 15:
                        applyPositionProperty((TextLevelProperties) currentMathObject(), scanner);
                        return;
                }

                throw new IllegalStateException("Unexpected MathObject type for MathPosition.");
            case 167:
                applyPositionProperty((TextLevelProperties) currentMathObject(), scanner);
                return;
            case 171:
            case 172:
            case 173:
            case 174:
                applyOperatorProperty((TableCellProps) currentMathObject(), scanner);
                return;
            case 176:
            case 177:
            case 178:
                applyCharProperty((CharacterProperties3) currentMathObject(), scanner);
                return;
            // The first character of the buffer is used three ways: kind 2 adds it as an accent,
            // kind 15 makes it a bullet char and kind 21 sets it as the char property.
            case 179:
                switch (currentMathObject().getKind()) {
                    case 2:
                        final CombiningCharNode accent = (CombiningCharNode) currentMathObject();

                        if (currentTokenType() == 179) {
                            accent.addAccent(readFirstChar(scanner));
                        }

                        return;
                    case 15:
                        applyPositionProperty((TextLevelProperties) currentMathObject(), scanner);
                        return;
                    case 21:
                        applyCharProperty((CharacterProperties3) currentMathObject(), scanner);
                        return;
                }

                throw new IllegalStateException("Unexpected MathObject type for MathChar.");
            // Kind 6 stores the "on" test as the ListLevelProperties flag; kind 21 stores it as
            // the grow property.
            case 180:
                switch (currentMathObject().getKind()) {
                    case 6:
                        applyStyleToken((ListLevelProperties) currentMathObject(), scanner);
                        return;
                    case 21:
                        applyCharProperty((CharacterProperties3) currentMathObject(), scanner);
                        return;
                }

                throw new IllegalStateException("Unexpected MathObject type for MathGrow.");
            case 182: {
                final RadicalElement reserve = (RadicalElement) currentMathObject();

                if (currentTokenType() == 182) {
                    reserve.setFlagEnabled(readBoolean(scanner));
                }

                return;
            }
            case 186: {
                final SupportedFilter props = (SupportedFilter) currentMathObject();

                if (currentTokenType() == 186) {
                    props.setAlignScripts(readBoolean(scanner));
                }

                return;
            }
            // These values are kept on the handler rather than on the current style and are
            // applied only when group 194 finishes.
            case 191:
            case 192:
                switch (currentTokenType()) {
                    case 191:
                        this.marker = CharUtil.parseInt(scanner.getBuffer());
                        return;
                    case 192:
                        this.holder.setMode(ColorParser.parse(scanner.getBuffer()));
                        return;
                }

                return;
            case 201:
            case 202:
            case 203:
                applyFlagProperty((SettingsFlags) currentMathObject(), scanner);
                return;
            // Kind 5 stores the parsed int as an AlignmentProp owner; for other kinds the value is
            // accepted as a run property only when the parent group is 195, and otherwise it
            // throws.
            case 204:
                if (currentMathObject().getKind() == 5) {
                    applyFlagProperty((SettingsFlags) currentMathObject(), scanner);
                    return;
                }

                if (getContext().getParent().getRtfPattern().getType() == 195) {
                    handleRunProperty(scanner);
                    return;
                }

                throw new IllegalStateException("Unexpected MathObject type for MathLineBreak.");
            // handleRunProperty repeats the parent-group check and throws outside a 195 group.
            case 205:
                handleRunProperty(scanner);
                return;
            // A parsed zero is skipped, leaving whatever shift amount was already set.
            case 206: {
                final PositionedNode provider = (PositionedNode) currentMathObject();
                final int v = CharUtil.parseInt(scanner.getBuffer());

                if (v != 0) {
                    provider.setShiftAmount(v);
                }

                return;
            }
            // Each of the five tokens sets one run flag from the same "on" test.
            case 218:
            case 219:
            case 220:
            case 221:
            case 222: {
                final RunPropertyFlags flags = (RunPropertyFlags) currentMathObject();
                final boolean value = readBoolean(scanner);

                switch (currentTokenType()) {
                    case 218:
                        flags.setHiddenFlag(value);
                        return;
                    case 219:
                        flags.setItalicFlag(value);
                        return;
                    case 220:
                        flags.setUnderlineFlag(value);
                        return;
                    case 221:
                        flags.setBoldFlag(value);
                        return;
                    case 222:
                        flags.setShadowFlag(value);
                        return;
                }

                return;
            }
        }

        // Only types missing from the switch reach the superclass; every listed case either
        // returns or throws.
        super.afterItem(scanner);
    }

    /**
     * Group 194 starts with one copy and a new holder and skips the superclass prepare; other
     * groups use the inherited behaviour.
     */
    @Override
    public final void prepare(ByteTokenScanner scanner) throws Exception {
        if (currentTokenType() == 194) {
            this.marker = 1;
            this.holder = new ModeHolder();
            return;
        }

        super.prepare(scanner);
    }

    @Override
    public final void finish() throws Exception {
        switch (currentTokenType()) {
            // Every child of the current container that has a TextRun6 component gets the
            // document's paragraph defaults, with cloneDetached called once per run; a child that
            // is not a Node5 throws ClassCastException.
            case 195:
                Iterator iterator = getBuilder().currentContainer().iterator();

                while (iterator.hasNext()) {
                    final TextRun6 run = ComponentLocator.find((Node5) iterator.next(), TextRun6.class);

                    if (run != null) {
                        run.setRunProperties((TextProperties2)
                                getDocument().getStyleAccess().getParagraphDefaults().cloneDetached()
                        );
                    }
                }

                return;
            // Adds marker copies of the holder to the border properties of the current style,
            // which must be a TableCellProps; both cases return without calling the superclass
            // finish.
            case 194:
                ((TableCellProps) currentMathObject()).getBorderProps().addCopies(this.holder, this.marker);
                return;
        }

        super.finish();
    }

    /**
     * Valid only while the parent group is 195, whose finish resets run properties; the boolean
     * returned by accepts is not checked here.
     */
    public final void handleRunProperty(ByteTokenScanner scanner) throws Exception {
        if (getContext().getParent().getRtfPattern().getType() != 195) {
            throw new IllegalStateException("Unexpected token for MathRunProperty.");
        }

        this.localDispatcher.accepts(scanner);
    }

    /**
     * Tokens 176 to 180 each set one character property; any other token type changes nothing.
     */
    public final void applyCharProperty(CharacterProperties3 properties, ByteTokenScanner scanner) {
        switch (currentTokenType()) {
            case 176:
                properties.setLimitLocation(EnumParser.parseLimitLocation(scanner.getBuffer()));
                return;
            case 177:
                properties.setSubscriptHidden(readBoolean(scanner));
                return;
            case 178:
                properties.setSuperscriptHidden(readBoolean(scanner));
                return;
            case 179:
                properties.setChar(readFirstChar(scanner));
                return;
            case 180:
                properties.setGrow(readBoolean(scanner));
                return;
        }
    }

    /**
     * Top margin, spacing and width take the raw int, while 160 and 173 are clamped to 0..4 by
     * readClampedIndex; unlisted tokens are ignored.
     */
    public final void applyOperatorProperty(TableCellProps properties, ByteTokenScanner scanner) {
        switch (currentTokenType()) {
            case 159:
                properties.setTopMargin(CharUtil.parseInt(scanner.getBuffer()));
                return;
            case 160:
                properties.setBottomMargin(readClampedIndex(scanner));
                return;
            case 161:
                properties.setBorderType(RtfWordTables.parseVerticalAlignment(scanner.getBuffer()));
                return;
            case 171:
                properties.setAutoFit(readBoolean(scanner));
                return;
            case 172:
                properties.setCellSpacing(CharUtil.parseInt(scanner.getBuffer()));
                return;
            case 173:
                properties.setCellPadding(readClampedIndex(scanner));
                return;
            case 174:
                properties.setCellWidth(CharUtil.parseInt(scanner.getBuffer()));
                return;
        }
    }

    /**
     * Token 179 keeps only the first character of the buffer as the bullet char; unlisted tokens
     * are ignored.
     */
    public final void applyPositionProperty(TextLevelProperties properties, ByteTokenScanner scanner) {
        switch (currentTokenType()) {
            case 166:
                properties.setTextLevel(EnumParser.parsePosition(scanner.getBuffer()));
                return;
            case 167:
                properties.setTextAlignment(EnumParser.parseVerticalJustification(scanner.getBuffer()));
                return;
            case 179:
                properties.setBulletChar(readFirstChar(scanner));
                return;
        }
    }

    /**
     * Token 160 clamps the rule to 0..4, unlike 159, which passes the raw int through.
     */
    public final void applySpacingProperty(StyleSetter setter, ByteTokenScanner scanner) {
        switch (currentTokenType()) {
            case 157:
                setter.setMaxDistribution(readBoolean(scanner));
                return;
            case 158:
                setter.setObjectDistribution(readBoolean(scanner));
                return;
            case 159:
                setter.setRowSpacing(CharUtil.parseInt(scanner.getBuffer()));
                return;
            case 160:
                setter.setRowSpacingRule(readClampedIndex(scanner));
                return;
            case 161:
                setter.setBaseJustification(RtfWordTables.parseVerticalAlignment(scanner.getBuffer()));
                return;
        }
    }

    /**
     * Tokens 152 to 154 take single characters, 155 parses a shape into the level index and 180 is
     * an "on" test.
     */
    public final void applyStyleToken(ListLevelProperties control, ByteTokenScanner scanner) {
        switch (currentTokenType()) {
            case 152:
                control.setPrefixChar(readFirstChar(scanner));
                return;
            case 153:
                control.setSeparatorChar(readFirstChar(scanner));
                return;
            case 154:
                control.setSuffixChar(readFirstChar(scanner));
                return;
            case 155:
                control.setLevelIndex(
                        EnumParser.parseShape(
                                scanner.getBuffer()
                        )
                );
                return;
            case 180:
                control.setFlag(readBoolean(scanner));
                return;
        }
    }

    /**
     * Token 204 wraps the parsed int in a new AlignmentProp on each call before setting it as
     * owner.
     */
    public final void applyFlagProperty(SettingsFlags settings, ByteTokenScanner scanner) {
        switch (currentTokenType()) {
            case 201:
                settings.setHidden(readBoolean(scanner));
                return;
            case 202:
                settings.setLocked(readBoolean(scanner));
                return;
            case 203:
                settings.setReadOnly(readBoolean(scanner));
                return;
            case 204:
                final AlignmentProp prop = new AlignmentProp();
                prop.setValue(CharUtil.parseInt(scanner.getBuffer()));

                settings.setOwner(prop);
                return;
        }
    }

    /**
     * Returns the style of the builder's current container when that container is a MathNode, else
     * null; every cast in afterItem and finish goes through this value.
     */
    public final PropertyDefaults currentMathObject() {
        if (getBuilder().currentContainer() instanceof MathNode) {
            return ((MathNode) getBuilder().currentContainer()).getStyle();
        }

        return null;
    }

    /**
     * Returns the MathNode's own run properties when inside one; the freshly created
     * TextProperties2 is returned only otherwise.
     */
    @Override
    public final TextProperties2 getPrimary() {
        final TextProperties2 properties = new TextProperties2();

        if (getBuilder().currentContainer() instanceof MathNode) {
            final MathNode formula = (MathNode) getBuilder().currentContainer();

            return formula.getRunProperties3();
        }

        return properties;
    }

    /**
     * Always a new StyleProperties2, so changes to the returned object are not seen by later
     * calls.
     */
    @Override
    public final StyleProperties2 getSecondary() {
        return new StyleProperties2();
    }

    /**
     * Reads the context's group pattern rather than getCurrentType. All inner switches in this class
     * depend on this value.
     */
    public final int currentTokenType() {
        return getContext().getRtfPattern().getType();
    }
}
