/*
 * Static rules that give a layout box a small integer code (1 to 8) from how it fits the remaining
 * space. classifyField is the entry point and calls fieldKind, isStandalone and hasPendingChange
 * as tie-breakers.
 */
package app.layout;

import app.core.ComponentLocator;

final public class FieldClassifier {
    /**
     * Looks only at the box returned by isFlagged: a redundant break gives 7, a needed line break
     * gives 8, and anything else, or a non-LayoutBox, gives 1.
     */
    public static  int fieldKind(LayoutBox parent) throws Exception {
	LayoutBox flagf = ComponentLocator.safeCast(parent.isFlagged(), LayoutBox.class);
	if (flagf != null) {
	    if (flagf.isRedundantBreak())
		return 7;
	    else if (flagf.needsLineBreak())
		return 8;
	}
	return 1;
    }

    /**
     * Follows previousPart from the head span to the tail span, stopping at the first type 25604
     * span whose resolved layout has a kind and is breakable.
     */
    public static  boolean hasPendingChange(LayoutBox field) throws Exception {
	((Span2) field.getTail()).getType();
	Span2 s = (Span2) field.getHead();
	TextStyle3 character = null;
	while (s != (Span2) field.getTail()) {
	    if (s.getType() == 25604 && s.getGraphicRef().getResolvedLayout().hasKind()) {
		character = s.getGraphicRef().getResolvedLayout();
		if (character.isBreakable()) {
		    break;
		}
	    }
	    s = (Span2) s.previousPart;
	}
	// If only non-breakable matches were seen, the last one stands, and the answer depends on
	// whether the section's bounds list has entries.
	if (character != null) {
	    if (character.isBreakable())
		return true;
	    else {
		ElementList4 children = field.findSection().ensureBounds(false);
		if (children != null && children.getCount() > 0)
		    return true;
	    }
	}
	return false;
    }

    /**
     * A type 32 part is first replaced by the bottom of its chain. A part that is not the last
     * child is always standalone.
     */
    public static  boolean isStandalone(Parent part, boolean block) throws Exception {
	if (part.getPartType() == 32)
	    part = ((LayoutBox) part).findBottomOfChain();
	if (!part.isLastChild())
	    return true;
	else if (part.getParentContainer().getPartType() == 2) {
	    DocumentPart pblock = (DocumentPart) part.getParentContainer();
	    if (!pblock.isFirstOfRow())
		return true;
	    if (!pblock.isLastOfGroup())
		return true;
	    boolean blocks = true;
	    DocumentPart childOfTree = pblock.getParentLink();
	    // Steps back from the parent link through empty parts to the block itself; if every part
	    // passed is empty, the part is not standalone.
	    while (childOfTree != pblock) {
		if (childOfTree.isEmpty()) {
		    childOfTree = (DocumentPart) childOfTree.previousPart;
		} else {
		    blocks = false;
		    break;
		}
	    }
	    if (blocks) {
		return false;
	    }
	}
	// Otherwise the answer is the opposite of block.
	return !block;
    }

    public static  int classifyField(LayoutBox layout, int remaining, boolean mdb) throws Exception {
	if (layout != null) {
	    layout.updateLayout();
	}
	// Code 6: the box lies outside its parent container, unless that parent is of type 16.
	if (layout.getParentContainer().getPartType() != 16 && layout.isOutsideOf(layout.getParentContainer()))
	    return 6;
	// The box fits: flagged-break codes win when the end offset reaches the limit; otherwise the
	// type of the next content decides, and unlisted types give 1.
	if (layout.getWrapHeight() <= remaining) {
	    if (layout.getEndOffset() >= remaining) {
		int result = fieldKind(layout);
		if (result != 1)
		    return result;
	    }
	    int slotType = layout.findFirstContentAfter().getType();
	    switch (slotType) {
	    case 10528:
		throw new IllegalStateException();
	    case 21577:
	    case 21586:
	    case 21595:
	    case 21639:
		return 2;
	    case 21858:
	    case 21857:
	    case 21859:
	    case 21860:
	    case 21861:
		if (layout.getProperties().isEnabled() || layout.isForced())
		    return 2;
		break;
	    case 21788:
		if (layout.getProperties().isEnabled())
		    return 4;
		break;
	    case 21779:
		if (layout.getProperties().isEnabled())
		    return 3;
		break;
	    // This case falls through to return 1 when the box does not end with a break or is
	    // disabled.
	    case 21537:
		if (layout.endsWithBreak() && layout.getProperties().isEnabled()) {
		    LayoutBox fblock = ComponentLocator.safeCast(layout.isFlagged(), LayoutBox.class);
		    if (fblock != null && fblock.isRedundantBreak())
			return 7;
		    return 4;
		}
	    }
	    return 1;
	} else if (layout.isRedundantBreak()) {
	    return 3;
	} else if (layout.needsLineBreak()) {
	    // The first test means remaining is zero or less, so with remaining 0, a standalone box
	    // with a pending change gives 5.
	    if ((remaining > 0 ? false : true) && isStandalone(layout, mdb) && hasPendingChange(layout)) {
		return 5;
	    } else if (21779 == layout.findContent(true, true).getType()) {
		return 3;
	    } else {
		return 4;
	    }
	} else if (isStandalone(layout, mdb)) {
	    return 5;
	} else {
	    int result = fieldKind(layout);
	    if (result != 1)
		return result;
	    else {
		if (layout.endsWithBreak())
		    return 4;
		return 3;
	    }
	}
    }
}
