/*
 * Models a field in the document tree through a FieldStructure holding its start, middle
 * (separator) and end markers, giving access to the code range, the result range and their text.
 * The parsed FieldInstruction and the FormatResolver are built lazily and cached. Updating runs
 * through LayoutWalker2.layoutNode while a container is attached; a non-null container marks an
 * update in progress, and setContainer rebuilds the cached instruction. setResult writes new
 * result text after making sure a separator exists, keeping wrap children only for that call.
 */
package app.layout;

import app.core.ConstantOrder;
import app.core.LevelRule;
import app.core.ArgChecks;
import app.core.SizeConverter;
import app.core.SizeValue;

public class ContentNode2 {
    /**
     * Start, middle and end markers; initState replaces it and leaves cachedResult and settings as
     * they were.
     */
    public FieldStructure fieldState;
    /**
     * Null until ensureResult or refreshResult builds it; clearResult drops it so the next read
     * parses again.
     */
    public FieldInstruction cachedResult;
    public FormatResolver settings;
    /**
     * Non-null only while the field is being updated; update refuses to start when one is set.
     */
    public LayoutNode2 container;
    /**
     * Built by buildChildren only when shouldWrap holds, and cleared again at the end of
     * setResult.
     */
    public ItemList15 children;
    /**
     * Shallow copies (cloneNode(false)) of the tables enclosing the middle and end markers, taken
     * in buildChildren when wrapping applies.
     */
    public DocumentElement separatorImage;
    public DocumentElement endImage;

    public final LayoutNode2 getContainer() {
        return this.container;
    }

    public final LayoutWalker2 getDocument() {
        return this.container.getTerminal();
    }

    public final boolean hasResultCache() {
        return this.cachedResult != null;
    }

    public final FieldInstruction getResultPart() {
        ensureResult();
        return this.cachedResult;
    }

    /**
     * When the start or end marker is detached from the tree, the range is empty rather than
     * spanning a missing node.
     */
    public final NodeRange3 getSpan() {
        if (!isMissingEnd()) {
            return new NodeRange3(getStart(), getEndMarker());
        }
        return NodeRange3.EMPTY;
    }

    public final AbstractElement getStyles() {
        return this.fieldState.getTerminalNode();
    }

    public final boolean hasSpecialMark() {
        return getStart().peek(4) != null;
    }

    public final DocumentElement getEndImage() {
        return this.endImage;
    }

    public final DocumentElement getSeparatorImage() {
        return this.separatorImage;
    }

    public String getPlainText() {
        return getText(true);
    }

    public String getText(boolean normalizeWhitespace) {
        return this.fieldState.extractText(normalizeWhitespace);
    }

    public FormatResolver getSettings() {
        if (this.settings == null) {
            this.settings = new FormatResolver(this);
        }
        return this.settings;
    }

    /**
     * A locked instruction gives its result type; otherwise its maximum length is returned.
     */
    public int getLength() {
        if (getResultPart().isLocked()) {
            return getResultPart().getResultType();
        }
        return getResultPart().getMaxLength();
    }

    public String getDisplayText() {
        return getRawText(false);
    }

    public final String getRawText(boolean extended) {
        // Without a middle marker there is no result range, so the text is empty.
        if (hasResult()) {
            return TextExtractor2.extractTextRangeWithOptions(getPosition(), false, getEndMarker(), false, extended);
        }
        return "";
    }

    public final boolean hasResult() {
        return getPosition() != null;
    }

    public void setShowFieldCodes(boolean value) {
        this.fieldState.setNumbered(value);
    }

    public boolean isEditable() {
        return this.fieldState.getStartMarker().isEnabled();
    }

    public boolean isHidden() {
        return this.fieldState.getStartMarker().isVisible();
    }

    public final boolean isMissingEnd() {
        return getStart().getParent() == null || getEndMarker().getParent() == null;
    }

    /**
     * Part 0 is the code, from the start marker to the terminal node; part 1 is the result, from
     * the middle marker to the end marker, empty without a middle marker; any other part throws,
     * as in applyPart.
     */
    public final NodeRange3 getRange(int part) {
        if (isMissingEnd()) {
            return NodeRange3.EMPTY;
        }
        switch (part) {
            case 0:
                return new NodeRange3(getStart(), false, this.fieldState.getTerminalNode(), false);
            case 1:
                if (hasResult()) {
                    return new NodeRange3(getPosition(), false, getEndMarker(), false);
                }
                return NodeRange3.EMPTY;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Wrapping needs a field type with a separator, an instruction without error, and marker 54 in
     * the settings' format set.
     */
    public boolean shouldWrap() {
        if (FieldTypeNames.getSeparatorType(getType()) == 0) {
            return false;
        }
        if (getResultPart().hasError()) {
            return false;
        }
        MarkerList bold = getSettings().getFormatSet();
        return bold.containsMarker(54);
    }

    public SegmentNode getEndMarker() {
        return this.fieldState.getEndMarker();
    }

    public RangeHolder createResult() throws Exception {
        // Needs a container, since the value is resolved through its terminal's layer; null means
        // no value.
        AbstractValue value = this.container.getTerminal().getLayer().resolve(this);
        if (value != null) {
            return new ImageCommand(this, value);
        }
        return null;
    }

    public final void insertText(String content) throws Exception {
        // Removes the existing code text first, then writes content at the terminal node, so the
        // new text replaces the code.
        applyPart(0);
        DocumentEditor runner = new DocumentEditor(getStart().getMainDocument());
        runner.moveToNode(this.fieldState.getTerminalNode());
        runner.insertText(content);
    }

    public int getSpecialType() throws Exception {
        // The fields the page layout gives are updated in the last pass, after the rest.
        if (BidiUtil.isSupported(getType())) {
            return 3;
        }
        return 0;
    }

    public void setResult(String source) throws Exception {
        // The separator must exist before children are built from the result range; the children
        // are dropped after the update task so later reads see none.
        ArgChecks.checkNotNull(source, "value");
        ensureSeparator(false);
        buildChildren();
        new FieldUpdateTask(this, source).run();
        this.children = null;
    }

    public void detach() throws Exception {
        this.container = null;
    }

    public final void flagDirty() {
        this.fieldState.setLevel(6301);
    }

    public String getNamePrefix() {
        return null;
    }

    public void update() throws Exception {
        update(false);
    }

    public final int getResultTypeCode() {
        return BidiUtil.fieldTypeOf(getResultPart().getCodeText());
    }

    public final void clearResult() {
        this.cachedResult = null;
    }

    /**
     * paddingZeroes clears the format set bit around layout and then restores its earlier
     * marker-54 state, so a format set that had marker 54 gets it back as true.
     */
    public void update(boolean paddingZeroes) throws Exception {
        if (hasContainer()) {
            throw new IllegalStateException("The field is being updated already.");
        }
        boolean hasPaddingZeroes = false;
        if (paddingZeroes) {
            hasPaddingZeroes = getSettings().getFormatSet().containsMarker(54);
            getSettings().getFormatSet().setBitValue(false);
        }
        LayoutWalker2.layoutNode(this);
        if (paddingZeroes) {
            getSettings().getFormatSet().setBitValue(hasPaddingZeroes);
        }
    }

    public HandleNode getPosition() {
        return this.fieldState.getMiddleMarker();
    }

    public boolean isNested() {
        return false;
    }

    public DocumentNode getFieldFormat() throws Exception {
        return null;
    }

    public final void applyPart(int part) throws Exception {
        switch (part) {
            case 0:
                RangeRemover.removeRangeNodes(getStart(), false, this.fieldState.getTerminalNode(), false);
                return;
            case 1:
                if (hasResult()) {
                    // The removal mode comes from FieldTypeNames for this field; without a middle
                    // marker nothing is removed.
                    RangeRemover.removeRangeWithMode(getPosition(), false, getEndMarker(), false, FieldTypeNames.getRemovalMode(this));
                    return;
                }
                return;
            default:
                throw new IllegalStateException();
        }
    }

    public final void setContainer(LayoutNode2 newContainer) {
        // Assigning first lets refreshResult reset the new container before rebuilding the
        // instruction and refresh its children after; with null only the instruction is rebuilt.
        this.container = newContainer;
        refreshResult();
    }

    public final Iterable<Node5> getChildren() {
        return this.children;
    }

    public final void clearChildren() {
        this.children = null;
    }

    public final void buildChildren() {
        // The list is compacted and the table images captured only when wrapping applies;
        // otherwise earlier images are kept.
        this.children = shouldWrap() ? ItemList15.of(this) : null;
        if (this.children != null) {
            this.children.compact();
            if (getPosition() != null && getPosition().getEnclosingTable() != null) {
                this.separatorImage = (DocumentElement) getPosition().getEnclosingTable().cloneNode(false);
            }
            if (getEndMarker() != null && getEndMarker().getEnclosingTable() != null) {
                this.endImage = (DocumentElement) getEndMarker().getEnclosingTable().cloneNode(false);
            }
        }
    }

    /**
     * Field types that use paragraph format take right-to-left from the start paragraph. Others
     * read run property 265 (right-to-left) of the start marker through the styles, which must hold a non-null Boolean.
     */
    public LevelRule getConstantOrder() {
        return ConstantOrder.of(FieldTypeNames.isStructural(getType()) ? RunStyleResolver.forSource(getStart().getEnclosingTable()).isRightToLeft() : ((Boolean) StyleResolver3.resolveFinalValue(getStart(), 265)).booleanValue());
    }

    public void initState(DataRecord2 start, HandleNode separator, SegmentNode end) {
        this.fieldState = new FieldStructure(start, separator, end);
    }

    public void refreshResult() {
        if (hasContainer()) {
            this.container.reset();
        }
        this.cachedResult = new FieldInstruction(this);
        if (hasContainer()) {
            this.container.refreshChildren();
        }
    }

    public final boolean hasContainer() {
        return this.container != null;
    }

    public int readValue(Finishable hostReader) throws Exception {
        throw new UnsupportedOperationException();
    }

    public final void ensureResult() {
        if (!hasResultCache()) {
            refreshResult();
        }
    }

    public final void ensureSeparator(boolean required) {
        // With a middle marker already present nothing changes; otherwise a new marker at the
        // start marker's level goes just before the end marker, which is then enabled, and types
        // without a separator throw unless required is true.
        if (!hasResult()) {
            if (required || FieldTypeNames.getSeparatorType(getType()) != 0) {
                this.fieldState.setMiddleMarker(new HandleNode(getEndMarker().getDocument(), new TextProperties2(), getStart().getLevel()));
                getEndMarker().getParent().insertBefore(getPosition(), getEndMarker());
                getEndMarker().setEnabled(true);
                return;
            }
            throw new IllegalStateException("Cannot set result of a field that does not have a separator.");
        }
    }

    public DataRecord2 getStart() {
        return this.fieldState.getStartMarker();
    }

    public int getType() {
        // The start marker's level is the field type code passed to FieldTypeNames and BidiUtil.
        return getStart().getLevel();
    }

    /**
     * The paper the field's result is laid out on. Fields that know their section override this;
     * here it is the default paper of the current profile.
     */
    public SizeValue getLayoutSize() {
        return SizeConverter.fromPageSetup(PageSetup.forCurrentProfile().getPaperSize());
    }

    public NodeRange3 getTextRange() throws Exception {
        return null;
    }

    public Node5 createRun() throws Exception {
        return FieldMarkerHelper.extractFieldStart(this);
    }
}
