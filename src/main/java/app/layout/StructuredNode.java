/*
 * Document node that owns a set of run properties, required to be non-null at construction, and a
 * lazily built CharacterFormat2 cache over itself. Formatting queries go either to runProps
 * directly or to StyleResolver3, which resolves values through the node. The deprecated interface
 * methods map getters and setters onto fixed property ids of runProps. Cloning gives the copy its
 * own detached properties and an empty cache.
 */
package app.layout;

import app.core.ObjectUtils;
import java.util.Objects;

public abstract class StructuredNode extends Node5 implements RangeEndpoints, FieldNode2 {

    public StructuredNode(Document3 document, TextProperties2 runPr) {
        super(document);
        Objects.requireNonNull(runPr, "runPr");
        runProps = runPr;
    }

    public CharacterFormat2 getLayoutCache() {
        // Created on the first call and kept until a clone resets it.
        if (layoutCache == null) {
            layoutCache = new CharacterFormat2(this, getDocument2());
        }
        return layoutCache;
    }

    public DocumentElement getEnclosingTable() {
        // The nearest ancestor of node type 8, cast to DocumentElement.
        return (DocumentElement) getAncestorByType(8);
    }

    public boolean isEmbedded() {
        return StyleResolver3.hasOutline(this);
    }

    public boolean isOrphan() {
        return StyleResolver3.isLocked(this);
    }

    @Deprecated
    @Override
    public void setRun(TextProperties2 tc) {
        runProps = tc;
    }

    public final void setRunProperties(TextProperties2 tc) {
        runProps = tc;
    }

    public final boolean isAllowedIn(DocumentVisitor visitor) {
        // True unless the node is embedded and the visitor is disabled.
        return !isEmbedded() || visitor.isEnabled();
    }

    public final boolean isSimpleText() {
        // Requires all four conditions: the text starts with a letter, property 0x190 is absent,
        // property 0xF0 is set, and the ASCII and complex fonts are equal. The first failed check
        // returns false.
        if (!TextRun6.startsWithLetter(getText()))
            return false;

        if (runProps.hasKey(0x190))
            return false;

        if (!runProps.hasKey(0xF0))
            return false;

        if (!ObjectUtils.equalsSafe(runProps.getAsciiFont(), runProps.getComplexFontObject()))
            return false;

        return true;
    }

    public final boolean requiresRebuild() {
        // True when the node is embedded or the layout cache reports its shadow flag. Calling it
        // builds the cache if none exists.
        return isEmbedded() || getLayoutCache().isShadowFlag();
    }

    public final TextProperties2 getRunProperties2() {
        return runProps;
    }

    @Deprecated
    @Override
    public Object getElement(int propertyId) {
        return StyleResolver3.resolveFinalValue(this, propertyId);
    }

    @Deprecated
    @Override
    public void setTop(PropertyValue2 tr) {
        // The deprecated setters write fixed property ids: 14 here, 12 for setBottom, 13 for
        // setTarget and 15 for setSource.
        runProps.setLocal(14, tr);
    }

    @Deprecated
    @Override
    public void setElement(int propertyId, Object value) {
        runProps.setLocal(propertyId, value);
    }

    @Deprecated
    @Override
    public TextProperties2 getRun(int propertyId) {
        return StyleResolver3.buildProperties(this, propertyId);
    }

    @Deprecated
    @Override
    public Object peek(int propertyId) {
        return runProps.getLocal(propertyId);
    }

    @Override
    public Node5 cloneNodeWithCallback(boolean isCloneChildren, PairVisitor2 callback) {
        StructuredNode clone = (StructuredNode) super.cloneNodeWithCallback(isCloneChildren, callback);
        // Gives the copy its own detached run properties and clears layoutCache, so the copy
        // builds a cache bound to itself on first use.
        clone.setRunProperties((TextProperties2) runProps.cloneDetached());
        clone.layoutCache = null;
        return clone;
    }

    @Deprecated
    @Override
    public void removeAt2(int propertyId) {
        runProps.removeKey(propertyId);
    }

    @Deprecated
    @Override
    public void clear2() {
        // Despite its name, this calls commit on runProps.
        runProps.commit();
    }

    @Deprecated
    @Override
    public void setSource(TypedCopy ct) {
        runProps.setLocal(15, ct);
    }

    @Deprecated
    @Override
    public void setBottom(PropertyValue2 tr) {
        runProps.setLocal(12, tr);
    }

    @Deprecated
    @Override
    public TextProperties2 getRunProperties() {
        return runProps;
    }

    @Deprecated
    @Override
    public DocumentElement getFieldRange() {
        return getEnclosingTable();
    }

    @Deprecated
    @Override
    public TypedCopy getTarget() {
        return runProps.getFieldNode();
    }

    @Deprecated
    @Override
    public void setTarget(TypedCopy ct) {
        runProps.setLocal(13, ct);
    }

    @Deprecated
    @Override
    public Document3 getOwner() {
        return getDocument2();
    }

    @Deprecated
    @Override
    public PropertyValue2 getTop() {
        return runProps.getTableNode();
    }

    @Deprecated
    @Override
    public PropertyValue2 getBottom() {
        return runProps.getShapeNode();
    }

    @Deprecated
    @Override
    public TypedCopy getSource() {
        return runProps.getRunNode();
    }

    /**
     * Checked for null only in the constructor; setRun and setRunProperties store whatever they
     * are given.
     */
    public TextProperties2 runProps;
    public CharacterFormat2 layoutCache;
}
