/*
 * Resolves run formatting for a FieldNode2 from several style layers. collectProperties picks the
 * assigned style from key 50, a default style, a parent style from the field range's section node
 * and an optional list style. applyProperties then layers paragraph defaults, the parent style,
 * the default style, the assigned style, the node's own properties and the list style's keys 190
 * and 350 into one target. resolveFinalValue instead answers one key at a time, trying the key-50
 * style, then getOverrideValue, then a list style attribute, then document or built-in defaults.
 * Bit flags in the scope value switch single layers on or off.
 */
package app.layout;

import app.core.ComponentLocator;

public final class StyleResolver3 {
    /**
     * Scope bit 8, together with child values on the entry's attributes, selects the style indexed
     * in its revision properties; otherwise the entry's base style is used.
     */
    public static Style2 resolveProperty(DocumentElement entry, int scope) {
        if (entry == null) {
            return null;
        }
        if (entry.getAttributes().hasChildValues() && (scope & 8) != 0) {
            int styleId = ((StyleProperties2) entry.getAttributes().getContext().getRevisionProperties()).getIndex();
            return entry.getDocument().getStyleAccess().getStyleByIstd(styleId, 0);
        }
        return entry.getBaseStyle();
    }

    public static boolean isFlagSet(IndexedObjectStore store, int styleId) {
        // The value under the key must be a BoolEx; it is resolved through getValue first.
        return ((BoolEx) getValue(store, styleId)).booleanValue();
    }

    public static Object getValue(IndexedObjectStore store, int propertyIndex) {
        if (store == null) {
            return null;
        }
        // A locally peeked value wins; when it is absent, getElement supplies one, and BoolEx
        // values are resolved against the store and key before returning.
        Object result = store.peek(propertyIndex);
        if (result == null) {
            return store.getElement(propertyIndex);
        }
        if (result instanceof BoolEx) {
            return ((BoolEx) result).resolve(store, propertyIndex);
        }
        return result;
    }

    public static Object getDefaultValue(FieldNode2 node, int propertyIndex) {
        // Document paragraph defaults come first, then the built-in default for the key.
        Object value = node.getOwner().getStyleAccess().getParagraphDefaults().getLocal(propertyIndex);
        return value == null ? TextProperties2.getDefault(propertyIndex) : value;
    }

    public static Object getOverrideValue(FieldNode2 node, int attrIndex) {
        DocumentElement entry = node.getFieldRange();
        Object fragmentValue = null;
        if (entry == null) {
            return null;
        }
        Style2 styleElem = entry.getBaseStyle();
        // The list-style path runs only for base styles of kind 0 and keys 190 or 350; every other
        // case returns the base style's own lookup.
        if (styleElem.getStyleKind() == 0 && isSpecialProperty(attrIndex)) {
            Document3 doc = entry.getDocument();
            Row fragment = entry.getSectionNode();
            if (fragment != null) {
                Style2 coreStyleId = entry.getBaseStyle();
                ListStyleDefinition listStyle = ComponentLocator.safeCast(doc.getStyleAccess().findStyleById(fragment.getWidth(), false), ListStyleDefinition.class);
                // The list style is found by using the section node's width as a style id, and it
                // is consulted only when the base style holds exactly 24 for the key and
                // shouldOverrideFontSize allows it.
                if (listStyle != null && shouldOverrideFontSize(doc, listStyle) && coreStyleId.getRunProps().hasKey(attrIndex) && ((Integer) coreStyleId.getRunProps().getRaw(attrIndex)).intValue() == 24) {
                    // Lookup order is the list style's local value, then its table value, then the
                    // paragraph defaults.
                    Object rawValue = listStyle.peek(attrIndex);
                    if (rawValue == null) {
                        rawValue = listStyle.findTableValue(attrIndex, false);
                    }
                    if (rawValue == null) {
                        rawValue = doc.getStyleAccess().getParagraphDefaults().getRaw(attrIndex);
                    }
                    // A value of 20 is dropped: with a base of 24, a list value of 28 returns 28,
                    // while a list value of 20 falls back to the base style's value.
                    if (!isSpecialProperty(attrIndex) || rawValue == null || ((Integer) rawValue).intValue() != 20) {
                        fragmentValue = rawValue;
                    }
                }
            }
            if (fragmentValue != null) {
                return fragmentValue;
            }
        }
        return styleElem.findProperty(attrIndex, false);
    }

    /** True for deleted text: the run sits in a deletion (key 12, the type-1 range the readers store for w:del). */
    public static boolean hasOutline(FieldNode2 node) {
        return node.getRunProperties().hasShapeNode();
    }

    public static Object resolveFinalValue(FieldNode2 node, int propId) {
        Object finalValue;
        // Only the style named directly under key 50 in the run properties is used; no fallback
        // style is fetched.
        Style2 styleEntry = getStyleFromProperty(node, 0, false);
        Object styleValue = null;
        if (styleEntry != null) {
            styleValue = styleEntry.findProperty(propId, false);
        }
        if (styleValue != null) {
            Object currentValue = styleValue;
            finalValue = currentValue;
            // For a BoolEx with an override present, a TRUE default wins. Otherwise the result is
            // FALSE when style and override are the same object and TRUE when they differ, so TRUE
            // on both sides with a FALSE default gives FALSE.
            if (currentValue instanceof BoolEx) {
                BoolEx overrideValue = (BoolEx) getOverrideValue(node, propId);
                if (overrideValue != null) {
                    BoolEx defaultValue = (BoolEx) getDefaultValue(node, propId);
                    finalValue = defaultValue != BoolEx.TRUE ? (currentValue == overrideValue ? BoolEx.FALSE : BoolEx.TRUE) : defaultValue;
                }
            }
        } else {
            // With no value from the key-50 style, the override lookup comes next, then a list
            // style attribute for the owner cell.
            finalValue = getOverrideValue(node, propId);
            if (finalValue == null) {
                DocumentElement fieldRange = node.getFieldRange();
                int level;
                if (fieldRange != null && fieldRange.getSectionNode() != null) {
                    level = 1;
                } else {
                    level = 0;
                }
                if (level != 0) {
                    Row fragment = node.getFieldRange().getSectionNode();
                    // The list style attribute is read only when a style exists for the section
                    // node's width as id, the node's layout style is a ListStyleDefinition and an
                    // owner cell is present.
                    if (node.getOwner().getStyleAccess().findStyleById(fragment.getWidth(), false) != null) {
                        ListStyleDefinition listStyle = ComponentLocator.safeCast(fragment.getLayoutStyle(), ListStyleDefinition.class);
                        ContentNode4 tableRange = node.getFieldRange().getOwnerCell();
                        if (listStyle != null && tableRange != null) {
                            finalValue = listStyle.getParaAttrOfType(propId, tableRange);
                        }
                    }
                }
            }
        }
        if (finalValue != null) {
            return finalValue;
        }
        // Any key still unresolved falls back to paragraph defaults, then to the built-in default.
        return getDefaultValue(node, propId);
    }

    public static boolean isLocked(FieldNode2 node) {
        // Gives the same result as hasOutline: both test whether the run properties hold a shape
        // node.
        return node.getRunProperties().hasShapeNode();
    }

    public static Style2 getTableStyle(FieldNode2 node) {
        // Uses the fallback lookup on key 50 and getStyleByIstd with 10, unlike the direct lookup
        // in resolveFinalValue.
        return getStyleFromProperty(node, 0, true);
    }

    public static Style2 getStyleFromProperty(FieldNode2 node, int styleProp, boolean fallback) {
        Style2 styleElem = null;
        TextProperties2 linkProps = node.getRunProperties();
        Document3 stylesDoc = node.getOwner();
        if (fallback) {
            int coreStyleId = ((Integer) linkProps.getValueWithFallback(50, styleProp)).intValue();
            styleElem = stylesDoc.getStyleAccess().getStyleByIstd(coreStyleId, 10);
        } else {
            // Without fallback, an unset key 50 yields a null style.
            Object rawValue = linkProps.getValue(50, styleProp);
            if (rawValue != null) {
                styleElem = stylesDoc.getStyleAccess().findStyleById(((Integer) rawValue).intValue(), false);
            }
        }
        return styleElem;
    }

    public static TextProperties2 buildProperties(FieldNode2 node, int propRange) {
        // Starts from an empty TextProperties2, so only the layers that collectProperties applies
        // end up in the result.
        TextProperties2 results = new TextProperties2();
        collectProperties(node, results, propRange);
        return results;
    }

    public static void applyProperties(Document3 stylesDoc, Style2 defaultStyle, Style2 assignedStyle, Style2 entryStyle, Style2 listStyle, TextProperties2 pendingProps, TextProperties2 textProps, int scopeVal) {
        // hasScaleProp records whether the target, the chosen base layer or the parent style holds
        // both keys 190 and 350; when it is true and shouldOverrideFontSize allows it, bit 2 is
        // added before the default style is applied.
        boolean hasScaleProp = textProps.containsAll(190, 350);
        // Bit 0x80 set skips the node's own properties; the bit is then cleared, so later calls
        // never see it.
        boolean isSkipEligible = (scopeVal & 0x80) == 0;
        scopeVal &= 0xFFFFFF7F;
        // Bit 1 starts from the document paragraph defaults, otherwise from an empty set; bit 0x20
        // is passed on to copyWithParent.
        LayeredAttributes propertySource = (scopeVal & 1) != 0 ? stylesDoc.getStyleAccess().getParagraphDefaults() : new TextProperties2();
        hasScaleProp = hasScaleProp | propertySource.containsAll(190, 350);
        propertySource.copyWithParent(textProps, (scopeVal & 0x20) != 0);
        // The parent style is applied unless bit 0x40 is set.
        if (entryStyle != null && (scopeVal & 0x40) == 0) {
            entryStyle.getRunProps().copyAttributesTo(textProps);
            hasScaleProp |= entryStyle.getRunProps().containsAll(190, 350);
        }
        if (defaultStyle != null) {
            // A default style of type 2 is replaced by the style fetched with id 0.
            if (defaultStyle.getType() == 2) {
                defaultStyle = stylesDoc.getStyleAccess().fetchStyle(0, false);
            }
            if (hasScaleProp && shouldOverrideFontSize(stylesDoc, ComponentLocator.safeCast(entryStyle, ListStyleDefinition.class))) {
                scopeVal |= 2;
            }
            // The mask clears bits 1 and 0x20 for the default style, so scope 0x23 becomes 0x02.
            defaultStyle.applyRunProps(textProps, scopeVal & 0xFFFFFFDE);
        }
        if (assignedStyle != null && assignedStyle.getType() != 1) {
            boolean isPrivateChar;
            // With bit 4 and style kind 85, only keys 120 and 110 are taken from the numbering
            // info, and only when the target lacks them; other assigned styles apply in full with
            // scope 0, and a type-1 assigned style is skipped.
            if ((scopeVal & 4) != 0 && assignedStyle.getStyleKind() == 85) {
                isPrivateChar = true;
            } else {
                isPrivateChar = false;
            }
            if (!isPrivateChar) {
                assignedStyle.applyRunProps(textProps, 0);
            } else {
                if (!textProps.hasKey(120) && assignedStyle.getNumberingInfo().isAllCapsFlag()) {
                    textProps.setLocal(120, BoolEx.TRUE);
                }
                if (!textProps.hasKey(110) && assignedStyle.getNumberingInfo().isOutline()) {
                    textProps.setLocal(110, BoolEx.TRUE);
                }
            }
        }
        if (isSkipEligible) {
            if (pendingProps.hasChildValues() && (scopeVal & 8) != 0) {
                // Apply the properties without their revisions, then copy the revisions separately.
                TextProperties2 scratchProps = (TextProperties2) pendingProps.cloneDetached();
                // reset runs on the detached clone, so pendingProps itself keeps its values.
                scratchProps.reset();
                scratchProps.copyAttributesTo(textProps);
                // Revisions are cloned so the target never shares revision objects with the
                // source.
                if (pendingProps.hasTableNode()) {
                    textProps.setLocal(14, pendingProps.getTableNode().duplicate());
                }
                if (pendingProps.hasShapeNode()) {
                    textProps.setLocal(12, pendingProps.getShapeNode().duplicate());
                }
                if (pendingProps.hasChildValues()) {
                    textProps.setLocal(10010, pendingProps.getContext().copy());
                }
                if (pendingProps.hasRunNode()) {
                    textProps.setLocal(15, pendingProps.getRunNode().copyTyped());
                }
                if (pendingProps.hasFieldNode()) {
                    textProps.setLocal(13, pendingProps.getFieldNode().copyTyped());
                }
            } else {
                // Otherwise every attribute is copied, and pendingProps.mergeFrom is then called
                // with the filled target.
                pendingProps.copyAttributesTo(textProps);
                pendingProps.mergeFrom(textProps);
            }
        }
        if (listStyle != null) {
            // Keys 190 and 350 from the list style are copied after every other layer.
            listStyle.getRunProps().copyKeyTo(textProps, 190);
            listStyle.getRunProps().copyKeyTo(textProps, 350);
        }
    }

    public static void collectProperties(FieldNode2 node, TextProperties2 pendingProps, int scopeVal) {
        // scopeVal is also passed as the key-50 lookup variant, and it selects the node's run
        // properties variant as well.
        Style2 assignedStyle = getStyleFromProperty(node, scopeVal, false);
        // Bit 0x100 set replaces the field range's style with the style of id 0.
        boolean isSkipAll = (scopeVal & 0x100) == 0;
        DocumentElement stagingEntry = node.getFieldRange();
        Style2 defaultStyle = isSkipAll ? resolveProperty(stagingEntry, scopeVal) : node.getOwner().getStyleAccess().findStyleById(0, false);
        Style2 entryStyle = getParentStyle(stagingEntry);
        // Bit 0x200 set turns off the list style, which is otherwise fetched with id 153 whenever
        // the field range has local key 19.
        boolean hasNumbering = (scopeVal & 0x200) == 0;
        Style2 listStyle = null;
        if (hasNumbering && stagingEntry != null && stagingEntry.getPropertyMap().getLocal(19) != null) {
            listStyle = node.getOwner().getStyleAccess().fetchStyle(153, false);
        }
        TextProperties2 textProps = node.getRunProperties().getVariant(scopeVal);
        if ((scopeVal & 0x8) != 0) {
            // Under bit 8 the result receives a copy of the node's context before any layer is
            // applied.
            if (node.getRunProperties().hasChildValues()) {
                pendingProps.setContext((RevisionAuthor) node.getRunProperties().getContext().copy());
            }
        }
        // Argument order differs from the parameter names: the node's variant goes in as
        // pendingProps and the caller's result object goes in as textProps, the target that gets
        // filled.
        applyProperties(node.getOwner(), defaultStyle, assignedStyle, entryStyle, listStyle, textProps, pendingProps, scopeVal);
    }

    public static boolean shouldOverrideFontSize(Document3 doc, ListStyleDefinition listStyle) {
        if (listStyle == null) {
            return false;
        }
        // Istd 11 never overrides; for any other style the compat setting decides: absent or
        // suffix "0" gives true, and any other suffix such as "1" gives false.
        switch (listStyle.getIstd()) {
            case 11:
                return false;
            default:
                NameTriple firstVal = doc.getLists().compatSettings.getAttributes().findByName("overrideTableStyleFontSizeAndJustification");
                return firstVal == null || "0".equals(firstVal.getSuffix());
        }
    }

    public static Style2 getParentStyle(DocumentElement fieldCode) {
        if (fieldCode == null) {
            return null;
        }
        // Only a field range at a field start with a section node yields a style; every other
        // case, including null, gives null.
        if (!fieldCode.isInFieldStart()) {
            return null;
        }
        if (fieldCode.getSectionNode() != null) {
            return fieldCode.getSectionNode().getLayoutStyle();
        }
        return null;
    }

    public static boolean isSpecialProperty(int styleId) {
        // Only keys 350 and 190 count as special; getOverrideValue and applyProperties both key on
        // them.
        switch (styleId) {
            case 350:
            case 190:
                return true;
        }
        return false;
    }
}
