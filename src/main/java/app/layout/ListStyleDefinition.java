/*
 * A table style that holds paragraph, run and table attribute collections together with
 * conditional overrides keyed by type, and resolves values through its chain of base styles.
 * Lookups walk from this style up through getBasedOnStyle. At each level, findAttr first checks
 * overrides in the fixed overrideOrder, using only those that matchesOverride accepts for the
 * cell's row options and banding, and then checks the style's own collection. mOverrideList and
 * mOverrideByType must stay in step, and addOverride, copyFrom and clearOverrides each update
 * both. The interface accessors expose the same collections through key-based gets and sets.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.ListUtils;
import app.core.MathUtil;

public class ListStyleDefinition extends Style2 implements ObjectStore, Storage {
    public ListStyleDefinition() {
        super(3);
    }

    /// <summary>
    /// Gets paragraph attributes of this style.
    /// </summary>
    public final CellProperties getParaAttrs() {
        return mParaAttrs;
    }

    /// <summary>
    /// Sets paragraph attributes of this style.
    /// </summary>
    public final void setParaAttrs(CellProperties value) {
        mParaAttrs = value;
    }

    /// <summary>
    /// Gets font attributes of this style.
    /// </summary>
    public final CellProperties getCharAttrs() {
        return mCharAttrs;
    }

    /// <summary>
    /// Sets font attributes of this style.
    /// </summary>
    public final void setCharAttrs(CellProperties value) {
        mCharAttrs = value;
    }

    /// <summary>
    /// Gets table attributes of this style.
    /// </summary>
    public final CellPropertySet getTableAttrs() {
        return mTableAttrs;
    }

    /// <summary>
    /// Sets table attributes of this style.
    /// </summary>
    public final void setTableAttrs(CellPropertySet value) {
        mTableAttrs = value;
    }

    /**
     * Returns the list itself in insertion order, not in the visiting order that nextOverride
     * uses.
     */
    public final Iterable<ShapeAttributes> getOverrides() {
        return mOverrideList;
    }

    /// <summary>
    /// Puts copies of the attributes and overrides of the source style into the destination style.
    /// </summary>
    public static void copyFrom(ListStyleDefinition source, ListStyleDefinition destination) {
        // Each collection is replaced only when the source has one; otherwise the destination
        // keeps its own.
        if (source.mParaAttrs != null) {
            destination.mParaAttrs = (CellProperties) source.mParaAttrs.cloneDetached();
        }
        if (source.mCharAttrs != null) {
            destination.mCharAttrs = (CellProperties) source.mCharAttrs.cloneDetached();
        }
        if (source.mTableAttrs != null) {
            destination.mTableAttrs = (CellPropertySet) source.mTableAttrs.cloneDetached();
        }

        // New list and map replace whatever overrides the destination had, and each copied
        // override goes into both so that they agree by type.
        if (source.mOverrideList != null) {
            destination.mOverrideList = new java.util.ArrayList<ShapeAttributes>();
            destination.mOverrideByType = new java.util.HashMap<Integer, ShapeAttributes>();
            for (ShapeAttributes ow : source.mOverrideList) {
                ShapeAttributes copy = ow.copy();
                ListUtils.addAndGetIndex(destination.mOverrideList, copy);
                destination.mOverrideByType.put(copy.getType(), copy);
            }
        }
    }

    @Override
    public final Style2 cloneStyle() {
        // copyFrom then gives the clone its own new override list and map and the results of
        // cloneDetached for the attribute collections.
        ListStyleDefinition clone = (ListStyleDefinition) super.cloneStyle();
        copyFrom(this, clone);
        return clone;
    }

    public final CellProperties buildParaAttrs() {
        CellProperties ppr = new CellProperties();
        // Base styles write into ppr before this style does, so this style's paragraph attributes
        // are applied last.
        propagateParaAttrs(ppr);
        return ppr;
    }

    public final void propagateParaAttrs(CellProperties rw) {
        // The direct cast throws ClassCastException if the base style is of another Style2 type;
        // the base chain is applied first and the local attributes last.
        ListStyleDefinition aLavs = (ListStyleDefinition) getBasedOnStyle();
        if (aLavs != null) {
            aLavs.propagateParaAttrs(rw);
        }
        if (mParaAttrs != null) {
            mParaAttrs.copyAttributesTo(rw);
        }
    }

    public final CellProperties buildCharAttrs() {
        CellProperties rPr = new CellProperties();
        propagateCharAttrs(rPr);
        return rPr;
    }

    public final void propagateCharAttrs(CellProperties rw) {
        // Same base-first order as the paragraph case, applied to run attributes.
        ListStyleDefinition aLavs = (ListStyleDefinition) getBasedOnStyle();
        if (aLavs != null) {
            aLavs.propagateCharAttrs(rw);
        }
        if (mCharAttrs != null) {
            mCharAttrs.copyAttributesTo(rw);
        }
    }

    public final CellPropertySet buildTableAttrs() {
        CellPropertySet tblPr = new CellPropertySet();
        propagateTableAttrs(tblPr);
        return tblPr;
    }

    public final void propagateTableAttrs(CellPropertySet un) {
        // Same base-first order, applied to table attributes.
        ListStyleDefinition aLavs = (ListStyleDefinition) getBasedOnStyle();
        if (aLavs != null) {
            aLavs.propagateTableAttrs(un);
        }

        if (mTableAttrs != null) {
            mTableAttrs.copyAttributesTo(un);
        }
    }

    @Override
    public final boolean hasProperties() {
        // Returns true at the first non-empty collection found, checking the base class, then the
        // three local collections, then each of the five parts of every override.
        if (super.hasProperties()) {
            return true;
        }

        if (mParaAttrs.getCount() > 0) {
            return true;
        }
        if (mCharAttrs.getCount() > 0) {
            return true;
        }
        if (mTableAttrs.getCount() > 0) {
            return true;
        }

        for (ShapeAttributes ow : mOverrideList) {
            if (!isEmptyAttrs(ow.getEffectProperties())) {
                return true;
            }
            if (!isEmptyAttrs(ow.getTextProperties())) {
                return true;
            }
            if (!isEmptyAttrs(ow.getExtension())) {
                return true;
            }
            if (!isEmptyAttrs(ow.getFillProperties())) {
                return true;
            }
            if (!isEmptyAttrs(ow.getLineProperties())) {
                return true;
            }
        }

        return false;
    }

    /**
     * A missing collection and one with no entries are both treated as empty.
     */
    public static boolean isEmptyAttrs(ElementNode4 mAttr) {
        if (mAttr == null) {
            return true;
        }
        return mAttr.getCount() == 0;
    }

    /**
     * True as soon as any override is registered, even one with no content.
     */
    public final boolean hasConditionalStyles() {
        return mOverrideList.size() > 0;
    }

    public final ShapeAttributes getOverride(int ovrType) {
        return CacheUtil.get(mOverrideByType, ovrType);
    }

    /**
     * Clears both containers so that the list and the map keep matching.
     */
    public final void clearOverrides() {
        mOverrideList.clear();
        mOverrideByType.clear();
    }

    @Override
    @Deprecated
    public Object getEntry(int varId) {
        // Not found locally: the base style's table lookup is used, and the CellPropertySet default
        // applies when there is no base style.
        Storage x = (ListStyleDefinition)
                ComponentLocator.cast(getBasedOnStyle(), ListStyleDefinition.class);
        // The base's getItem checks its own table attributes and then its own base, so the walk
        // continues until some style has the value or the root style falls back to
        // getDefaultValue3.
        if (x != null) {
            return x.getItem(varId);
        }
        return CellPropertySet.getDefaultValue3(varId);
    }

    @Override
    @Deprecated
    public Object getStored(int varId) {
        // For the same id, a character attribute takes precedence over a paragraph attribute.
        Object val = mCharAttrs.getRaw(varId);
        if (val != null) {
            return val;
        } else {
            return mParaAttrs.getRaw(varId);
        }
    }

    @Override
    @Deprecated
    public Object getCached(int varId) {
        // Through getItem2, the search order for key K is this style's character then paragraph
        // attributes, then each base style's in turn, and finally
        // CellProperties.getStaticDefault(K).
        ObjectStore n = (ListStyleDefinition)
                ComponentLocator.cast(getBasedOnStyle(), ListStyleDefinition.class);
        if (n != null) {
            return n.getItem2(varId);
        }
        return CellProperties.getStaticDefault(varId);
    }

    @Override
    @Deprecated
    public Object getValue4(int varId) {
        // Ids held in borderIdsByIndex always read as unset here, even when mTableAttrs holds
        // them.
        if (CellPropertySet.borderIdsByIndex.containsValue(varId))
            return null;

        return mTableAttrs.getRaw(varId);
    }

    @Override
    @Deprecated
    public void setValue(int varId, Object value) {
        // Writes go to the table attributes, while setSlot below writes to the paragraph
        // attributes.
        mTableAttrs.setLocal(varId, value);
    }

    @Override
    @Deprecated
    public void setSlot(int varId, Object value) {
        mParaAttrs.setLocal(varId, value);
    }

    /// <summary>
    /// Resets the character and paragraph attributes of the style.
    /// </summary>
    @Override
    @Deprecated
    public void reset() {
        // flush has the same body as this method.
        mCharAttrs.commit();
        mParaAttrs.commit();
    }

    /// <summary>
    /// Resets the table attributes of the style.
    /// </summary>
    @Override
    public void clear() {
        // Only the table attributes are committed; character and paragraph attributes are left
        // untouched.
        mTableAttrs.commit();
    }

    @Override
    @Deprecated
    public void flush() {
        mCharAttrs.commit();
        mParaAttrs.commit();
    }

    /// <summary>
    /// Returns the local table attribute value, or the value inherited from the parent styles.
    /// </summary>
    @Override
    @Deprecated
    public Object getItem(int varId) {
        Object val = mTableAttrs.getRaw(varId);
        if (val != null) {
            return val;
        } else {
            return getEntry(varId);
        }
    }

    /// <summary>
    /// Returns the local character or paragraph attribute value, or the value inherited from the parent styles.
    /// </summary>
    @Override
    @Deprecated
    public Object getItem2(int varId) {
        Object val = getStored(varId);
        if (val != null) {
            return val;
        } else {
            return getCached(varId);
        }
    }

    /// <summary>
    /// Returns paragraph property which is set by overrides and by paragraph properties in this 
    /// style and all parent styles.
    /// </summary>
    public final Object getParaAttrOfType(int key, ContentNode4 activeNode) {
        return findAttr(key, activeNode, 0);
    }

    /// <summary>
    /// Returns character property which is set by overrides and by character properties in this 
    /// style and all parent styles.
    /// </summary>
    public final Object getCharAttrOfType(int key, ContentNode4 activeNode) {
        return findAttr(key, activeNode, 1);
    }

    /**
     * The selector chooses which collection findAttr reads: 0 for paragraph, 1 for run and 2 for
     * table attributes.
     */
    public final Object getAttr(int key, ContentNode4 activeNode) {
        return findAttr(key, activeNode, 2);
    }

    /// <summary>
    /// Internal function traverses all parent styles to get overrides and styles.
    /// </summary>
    public final Object findAttr(int attrKey, ContentNode4 activeNode,
                            int aci /*AttrCollectionType*/) {
        // Each loop pass handles one style level, moving from this style toward the root.
        ListStyleDefinition workingStyle = this;

        do {
            Object attrVal = null;

            // Step through all overrides and return value if it is not null.
            if (workingStyle.mOverrideList.size() > 0) {
                // Overrides are visited in overrideOrder: 11, 12, 9 and 10 (combined row and cell
                // cases in matchesOverride) come first, then 8, 6, 7 and 5, then the banding types
                // 1, 3, 2 and 4. The first matching override that has a value wins over the
                // style's own collections and over every base style.
                for (ShapeAttributes ow = workingStyle.nextOverride(null);
                     ow != null; ow = workingStyle.nextOverride(ow)) {
                    LayeredAttributes coll = ow.getAttributeCollection(aci);
                    // Overrides that lack the requested collection, or that do not apply to this
                    // cell, are skipped.
                    if (coll == null || !workingStyle.matchesOverride(activeNode, ow))
                        continue;

                    // For override types 1, 3, 6 and 8, key 3140 on a cell that is not last in its
                    // row, or 3120 on a cell that is not first, is read as 3200. For types 2, 4, 5
                    // and 7, the same test is made on the row, mapping 3130 and 3110 to 3210. For
                    // example, type 6 with key 3120 on a row's second cell reads 3200.
                    int modifiedKey = 0 /*Zero*/;
                    switch (ow.getType()) {
                        case 1:
                        case 3:
                        case 6:
                        case 8:
                            modifiedKey = (attrKey == 3140 && !activeNode.isLastInParent()) ||
                            (attrKey == 3120 && !activeNode.isFirstInParent())
                                    ? 3200 : attrKey;
                            break;

                        case 2:
                        case 4:
                        case 5:
                        case 7:
                            modifiedKey = (attrKey == 3130 && !activeNode.getParentSection().isLastInParent()) ||
                            (attrKey == 3110 && !activeNode.getParentSection().isFirstInParent())
                                    ? 3210 : attrKey;
                            break;

                        default:
                            modifiedKey = attrKey;
                            break;
                    }

                    attrVal = coll.getRaw(modifiedKey);
                    if (attrVal != null) {
                        return attrVal;
                    }
                }
            }

            // Step through attribute collections of the style. Return value
            // if it is not null.
            LayeredAttributes collIn = null;
            // Paragraph and run values come from getParaProps and getRunProps, which may be null;
            // a selector outside 0..2 throws.
            switch (aci) {
                case 2:
                    collIn = workingStyle.mTableAttrs;
                    break;

                case 1:
                    collIn = workingStyle.getRunProps();
                    break;

                case 0:
                    collIn = workingStyle.getParaProps();
                    break;

                default:
                    throw new IllegalStateException("Unexpected AttrCollectionType value.");

            }

            if (collIn != null) {
                attrVal = collIn.getRaw(attrKey);
            }
            if (attrVal != null) {
                return attrVal;
            }

            // Go up the chain.
            workingStyle = (ListStyleDefinition)
                    ComponentLocator.cast(workingStyle.getBasedOnStyle(), ListStyleDefinition.class);
        } while (workingStyle != null);

        // No override and no style in the chain held the key; unlike getItem, no static default is
        // applied.
        return null;
    }

    /**
     * A run property as the table style chain sets it: this style's run properties, then its base
     * table styles'. Conditional overrides are left out (they need a cell to match). With
     * fallbackToDefault a key no style sets gives the static default, else null.
     */
    public final Object findTableValue(int key, boolean fallbackToDefault) {
        for (ListStyleDefinition style = this; style != null;
             style = (ListStyleDefinition) ComponentLocator.cast(style.getBasedOnStyle(), ListStyleDefinition.class)) {
            Object value = style.getRunProps().getRaw(key);
            if (value != null) {
                return value;
            }
        }
        return fallbackToDefault ? CellProperties.getStaticDefault(key) : null;
    }

    /// <summary>
    /// Returns attributes of this style merged with the attributes for the specified override type
    /// of the parent styles.
    /// </summary>
    public final ShapeAttributes mergeOverride(int ovrType) {
        // The recursion reaches the root first, where a new ShapeAttributes of the requested type
        // is created. Each level then copies its local override onto that object, so nearer styles
        // are applied last and no stored override is ever modified. For example, if a base sets
        // line properties and this style sets fill properties, the result carries both.
        ListStyleDefinition parentStyle = (ListStyleDefinition) getBasedOnStyle();
        ShapeAttributes parentOv = parentStyle != null ? parentStyle.mergeOverride(ovrType)
                : null;
        if (parentOv == null) {
            parentOv = new ShapeAttributes();
            parentOv.setType(ovrType);
        }

        ShapeAttributes localOv = getOverride(ovrType);
        if (localOv != null) {
            // Each of the five parts is created on the merged object only when the local override
            // has that part.
            if (localOv.getLineProperties() != null) {
                if (parentOv.getLineProperties() == null) {
                    parentOv.setLineProperties(new TextProperties2());
                }

                localOv.getLineProperties().copyAttributesTo(parentOv.getLineProperties());
            }
            if (localOv.getExtension() != null) {
                if (parentOv.getExtension() == null) {
                    parentOv.setExtension(new CellPropertySet());
                }

                localOv.getExtension().copyAttributesTo(parentOv.getExtension());
            }
            if (localOv.getFillProperties() != null) {
                if (parentOv.getFillProperties() == null) {
                    parentOv.setFillProperties(new StyleProperties2());
                }

                localOv.getFillProperties().copyAttributesTo(parentOv.getFillProperties());
            }
            if (localOv.getEffectProperties() != null) {
                if (parentOv.getEffectProperties() == null) {
                    parentOv.setEffectProperties(new CellProperties());
                }

                localOv.getEffectProperties().copyAttributesTo(parentOv.getEffectProperties());
            }
            if (localOv.getTextProperties() != null) {
                if (parentOv.getTextProperties() == null) {
                    parentOv.setTextProperties(new CellProperties());
                }

                localOv.getTextProperties().copyAttributesTo(parentOv.getTextProperties());
            }
        }

        return parentOv;
    }

    public final void addOverride(ShapeAttributes override) {
        // A second override of a type that is already registered is ignored, and the first one
        // stays.
        if (!mOverrideByType.containsKey(override.getType())) {
            ListUtils.addAndGetIndex(mOverrideList, override);
            DictionaryUtil.addUnique(mOverrideByType, override.getType(), override);
        }
    }

    /**
     * Returns the registered override of this type, or registers and returns a new empty one.
     */
    public final ShapeAttributes getOrCreateOverride(int ovrType) {
        ShapeAttributes ov = getOverride(ovrType);
        if (ov == null) {
            ov = new ShapeAttributes();
            ov.setType(ovrType);
            addOverride(ov);
        }
        return ov;
    }

    /// <summary>
    /// Returns the override of this style that follows the specified one in visiting order.
    /// </summary>
    public final ShapeAttributes nextOverride(ShapeAttributes prev) {
        // With no previous override the scan starts at the front of overrideOrder; otherwise it
        // resumes just after the previous one's type. For example, a previous type of 9 sits at
        // index 2, so the scan resumes at 10.
        int ixOvr = 0;
        if (prev == null) {
            ixOvr = 0;
        } else {
            ixOvr = ArrayUtils2.indexOfInt(overrideOrder, prev.getType(), overrideOrder.length);
            ixOvr++;
        }

        for (int i = ixOvr; i < overrideOrder.length; i++) {
            ShapeAttributes ov = getOverride(overrideOrder[i]);
            if (ov != null) {
                return ov;
            }
        }
        return null;
    }

    public final boolean matchesOverride(ContentNode4 node, ShapeAttributes override) {
        ShapeNode6 row = node.getParentSection();
        // Without a row or row properties, no override applies to the cell.
        if (row == null || row.getProperties() == null) {
            return false;
        }
        boolean isFirstRow = row.isFirstInParent();
        if (!isFirstRow) {
            // Walk the rows with a valid layout cache looking for one that is first in its parent.
            for (ShapeNode6 prevRow = row; prevRow.getLayoutCache().isVisible();
                 prevRow = (ShapeNode6) prevRow.getPreviousCompositeSibling()) {
                if (prevRow.isFirstInParent()) {
                    isFirstRow = true;
                    break;
                }
            }
        }

        boolean isLastRow = row.isLastInParent();
        boolean isFirstCell = node.isFirstInParent();
        boolean isLastCell = node.isLastInParent();

        // The row options are read as a bit mask; for example, 0x0220 enables only the first-row
        // and row-banding options.
        int styleOptions = row.getProperties().getWidth();
        boolean hasFirstRow = (styleOptions & 0x0020) != 0;
        boolean hasFirstColumn = (styleOptions & 0x0080) != 0;
        boolean hasLastRow = (styleOptions & 0x0040) != 0;
        boolean hasLastColumn = (styleOptions & 0x0100) != 0;
        boolean hasRowBanding = (styleOptions & 0x0200) != 0;
        boolean hasColumnBanding = (styleOptions & 0x0400) != 0;
        // Band sizes come from the paragraph attributes' max and min counts, and a value of zero
        // or less becomes 1. Row banding divides by colBandSize and column banding divides by
        // rowBandSize.
        int colBandSize = mParaAttrs.getMaxCount() > 0 ? mParaAttrs.getMaxCount() : 1;
        int rowBandSize = mParaAttrs.getMinCount() > 0 ? mParaAttrs.getMinCount() : 1;

        //  Banding is shifted by one when a first row or first column override applies.
        boolean hasFirstRowOverride = hasFirstRow && getOverride(6) != null;
        boolean hasFirstColumnOverride = hasFirstColumn && getOverride(5) != null;

        int overrideType = override.getType();
        int zeroRowIx = 0;
        int zeroColIx = 0;
        boolean isOddRow = false;
        boolean isOddCol = false;

        switch (overrideType) {

            case 1:
                // With a first-row override and a band size of 1, rows 0 to 3 give indexes 0 to 3,
                // and rows 1 and 3 are odd. Without that override the indexes are 1 to 4, so rows
                // 0 and 2 are odd. With a band size of 2 and the override, the quotients are 0, 0,
                // 1, 1, so rows 2 and 3 are odd.
                zeroRowIx = hasFirstRowOverride ? row.indexInParent() : row.indexInParent() + 1;
                isOddRow = MathUtil.isOdd(zeroRowIx / colBandSize);
                break;
            case 2:
                zeroColIx = hasFirstColumnOverride ? node.indexInParent() : node.indexInParent() + 1;
                isOddCol = MathUtil.isOdd(zeroColIx / rowBandSize);
                break;
            case 3:
                zeroRowIx = hasFirstRowOverride ? row.indexInParent() : row.indexInParent() + 1;
                isOddRow = MathUtil.isOdd(zeroRowIx / colBandSize);
                break;
            case 4:
                zeroColIx = hasFirstColumnOverride ? node.indexInParent() : node.indexInParent() + 1;
                isOddCol = MathUtil.isOdd(zeroColIx / rowBandSize);
                break;
        }

        // The banding types 1 and 3 never match a last row while the last-row option is set; any
        // type outside 1..12 throws.
        switch (overrideType) {
            case 6:
                return hasFirstRow && isFirstRow;
            case 8:
                return hasLastRow && isLastRow;
            case 5:
                return hasFirstColumn && isFirstCell;
            case 7:
                return hasLastColumn && isLastCell;
            case 1:
                return hasRowBanding && isOddRow && !(isLastRow && hasLastRow);
            case 2:
                return hasColumnBanding && isOddCol;
            case 3:
                return hasRowBanding && !isOddRow && !(isLastRow && hasLastRow);
            case 4:
                return hasColumnBanding && !isOddCol;
            case 9:
                return hasFirstRow && hasLastColumn && isFirstRow && isLastCell;
            case 10:
                return hasFirstRow && hasFirstColumn && isFirstRow && isFirstCell;
            case 11:
                return hasLastRow && hasLastColumn && isLastRow && isLastCell;
            case 12:
                return hasLastRow && hasFirstColumn && isLastRow && isFirstCell;
            default:
                throw new IllegalStateException("Unexpected TableStyleOverrideType value.");
        }

    }

    /**
     * Besides paragraph attributes, this collection supplies the band sizes that matchesOverride
     * uses.
     */
    public CellProperties mParaAttrs = new CellProperties();
    public CellProperties mCharAttrs = new CellProperties();
    public CellPropertySet mTableAttrs = new CellPropertySet();
    /**
     * Overrides in insertion order; mOverrideByType indexes the same objects by type.
     */
    public java.util.ArrayList<ShapeAttributes> mOverrideList = new java.util.ArrayList<ShapeAttributes>();
    public java.util.HashMap<Integer, ShapeAttributes> mOverrideByType = new java.util.HashMap<Integer, ShapeAttributes>();
    //  Order in which overrides are visited.
    public static int[] overrideOrder = {11, 12, 9, 10, 8, 6, 7, 5, 1, 3, 2, 4};
}
