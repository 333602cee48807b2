package app.layout;

import app.core.StringUtils;

public class Footnote extends ContainerElement implements RangeEndpoints, FieldNode2 {
    public int type;
    public boolean hasLabel;
    public String label;

    /**
     * Defaults to hasLabel true with an empty label and fresh text properties.
     */
    public Footnote(Document3 doc, int type) {
        this(doc, type, true, "", new TextProperties2());
    }

    public boolean isLabelled() {
        return hasLabel;
    }

    /**
     * hasLabel is recomputed from the text on every call, replacing whatever setHasLabel stored.
     */
    public void setLabel(final String label) {
        this.label = label;
        hasLabel = !StringUtils.hasText(label);
    }

    @Override
    public int getNodeType() {
        return 20;
    }

    @Override
    public boolean accept(final DocumentVisitor v) throws Exception {
        return acceptVisitor(v);
    }

    public final void markAsEndnote() {
        type = 1;
    }

    @Override
    public final int visitEnter(final DocumentVisitor v) throws Exception {
        return v.visitFootnoteStart(this);
    }

    public int getType() {
        return type;
    }

    /**
     * Whether the reference mark stands in a field's code: the nearest unmatched field start before
     * it in the paragraph has no separator between them (nested fields are skipped). The walk goes
     * toward the paragraph start, the direction of getPreviousSiblingNode.
     */
    public boolean isFieldCode() {
        int depth = 0;
        for (Node5 n = getPreviousSiblingNode(); n != null; n = n.getPreviousSiblingNode()) {
            int t = n.getNodeType();
            if (t == 24) {
                depth++;
            } else if (t == 22) {
                if (depth == 0) {
                    return true;
                }
                depth--;
            } else if (t == 23 && depth == 0) {
                return false;
            }
        }
        return false;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The note's first paragraph, or null when it has none.
     */
    /**
     * The formatting of the reference mark, a view over the note's run properties.
     */
    public final CharacterFormat2 getFormat() {
        return new CharacterFormat2(getRunProperties(), getDocument2());
    }

    public final DocumentElement getFirstParagraph() {
        return (DocumentElement) getChildAt(8, 0, false);
    }

    /**
     * Type 0 gives 2 and type 1, set by markAsEndnote, gives 3. The constructor does not check
     * type, so any other value only throws here.
     */
    public int getNoteKind() {
        return switch (type) {
            case 0 -> 2;
            case 1 -> 3;
            default -> throw new IllegalStateException("Unknown footnote type.");
        };
    }

    @Override
    public final int visitDecision(final DocumentVisitor v) throws Exception {
        return v.visitFootnoteEnd(this);
    }

    /**
     * These deprecated accessors use fixed slots in the direct run properties: source 15, target
     * 13, top 14, bottom 12.
     */
    @Deprecated
    @Override
    public void setSource(final TypedCopy t) {
        getRunProperties().setLocal(15, t);
    }

    @Deprecated
    @Override
    public TypedCopy getSource() {
        return getRunProperties().getRunNode();
    }

    @Deprecated
    @Override
    public void setTarget(final TypedCopy t) {
        getRunProperties().setLocal(13, t);
    }

    @Deprecated
    @Override
    public TypedCopy getTarget() {
        return getRunProperties().getFieldNode();
    }

    @Deprecated
    @Override
    public void setTop(final PropertyValue2 td) {
        getRunProperties().setLocal(14, td);
    }

    @Deprecated
    @Override
    public PropertyValue2 getTop() {
        return getRunProperties().getTableNode();
    }

    @Deprecated
    @Override
    public void setBottom(final PropertyValue2 td) {
        getRunProperties().setLocal(12, td);
    }

    @Deprecated
    @Override
    public PropertyValue2 getBottom() {
        return getRunProperties().getShapeNode();
    }

    /**
     * The reference mark is a run-level node: its attributes are read through the styles
     * (StyleResolver3), as a run's are, and written to its direct run properties.
     */
    @Deprecated
    @Override
    public Object getElement(final int propertyId) {
        return StyleResolver3.resolveFinalValue(this, propertyId);
    }

    @Deprecated
    @Override
    public void setElement(final int propertyId, final Object value) {
        getRunProperties().setLocal(propertyId, value);
    }

    @Deprecated
    @Override
    public Object peek(final int propertyId) {
        return getRunProperties().getLocal(propertyId);
    }

    @Deprecated
    @Override
    public void removeAt2(final int propertyId) {
        getRunProperties().removeKey(propertyId);
    }

    @Deprecated
    @Override
    public void clear2() {
        getRunProperties().commit();
    }

    @Override
    public void setRun(final TextProperties2 value) {
        setRunProperties(value);
    }

    @Override
    public TextProperties2 getRun(final int propertyId) {
        return StyleResolver3.buildProperties(this, propertyId);
    }

    /**
     * The paragraph that holds the reference mark, or null while the note is not placed.
     */
    @Override
    public DocumentElement getFieldRange() {
        return (DocumentElement) getAncestorByType(8);
    }

    @Override
    public Document3 getOwner() {
        return getDocument2();
    }

    public Footnote(final Document3 doc, final int type, final boolean hasLabel, final String label, final TextProperties2 props) {
        super(doc, props);
        this.type = type;
        this.hasLabel = hasLabel;
        this.label = label;
    }

    /**
     * Clearing the flag also blanks the label. Setting it true leaves the label as it was.
     */
    public void setHasLabel(final boolean hasLabel) {
        this.hasLabel = hasLabel;
        if (!hasLabel) {
            label = "";
        }
    }
}
