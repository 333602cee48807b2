/*
 * Tries to merge a layout node's first renderable part into preceding content, or to attach a
 * document's default field in its place. applyToPart screens the node, then sends type-8 parts to
 * applyToContainer and type-32 parts to applyToField. applyToContainer walks a container's blocks
 * and recurses into nested type-8 containers. At each level the update flag is ANDed with that
 * container's isMergeable, so once it is false it stays false below.
 */
package app.layout;
import app.core.CharUtil;

public final class PartMerger {
    public static boolean applyToPart(LayoutNode9 node, boolean update)
            throws Exception {
        if (!node.isEmpty() && !node.isPlaceholder()) {
            if (node instanceof DrawingNode) {
                return false;
            }
            if (node.getStory().getKind() == 5) {
                return false;
            }
            Parent element = LayoutNode9.findFirstRenderable(node);
            if (element == null) {
                return false;
            }
            // Only part types 8 and 32 are handled; any other type throws IllegalStateException
            // rather than returning false.
            switch (element.getPartType()) {
                case 8:
                    if (!node.isLocked()) {
                        return false;
                    }
                    LayoutBox5 container = (LayoutBox5) element;
                    return applyToContainer(container, update && container.isMergeable());
                case 32:
                    return applyToField(node, (LayoutBox) element, update);
            }
            throw new IllegalStateException("Unexpected part type.");
        } else {
            return false;
        }
    }

    public static boolean applyToField(LayoutNode9 node, LayoutBox valueField, boolean updateContainer)
            throws Exception {
        LayoutBox targetField = null;
        // targetField is set only when all of these hold, and otherwise the method returns false:
        // the field has no explicit bounds, the next content is not a spacer or float, and search
        // is enabled on the owner's shading, which must be an EncoderSettings. In addition, either
        // the container head's document differs or the field is locked.
        if (!valueField.hasExplicitBounds()) {
            if (!ElementTypes.isSpacerOrFloat(valueField.findFirstContentAfter().getType())) {
                Document2 document = valueField.getDocument();
                if (((EncoderSettings) valueField.getOwnerNode().getShading()).isSearchEnabled()) {
                    if (valueField.getParentContainer().getHead().getOwnerNode().getDocument().document == document && !valueField.isLocked()) {
                        valueField.getParentContainer();
                    } else {
                        targetField = document.getDefaultField();
                    }
                }
            }
        }
        if (targetField == null) {
            return false;
        } else if (targetField.isLaidOut() && updateContainer && targetField.isLocked()) {
            LayoutBox previous = (LayoutBox) valueField.previousPart;
            // A preceding part of type 16 is joined through its enclosing table
            LayoutNode7 target = previous.getParentContainer().getPartType() == 16
                    ? (LayoutBox5) ((FlowBlock) previous.getParentContainer()).getParentContainer()
                    : previous;
            valueField.getParentContainer();
            // The result on this path is whatever joinPrevious reports for the chosen target.
            return target.joinPrevious();
        } else {
            valueField.getParentContainer();
            LayoutNode9 previous = (LayoutNode9) valueField.previousPart;
            ((LayoutNode6) targetField.getParentContainer()).setFlagged(true);
            targetField.attachTo((LayoutNode9) node.previousPart);
            return true;
        }
    }

    public static boolean applyToContainer(LayoutBox5 container, boolean aggressive)
            throws Exception {
        boolean removed = false;
        if (container.getCurrentOwner() != null) {
            return false;
        }
        boolean modified = false;
        // The walk starts at getTail and follows getNextPart; empty blocks and blocks that already
        // have layout are skipped and never marked dirty.
        for (FlowBlock block = (FlowBlock) container.getTail(); block != null; block = (FlowBlock) block.getNextPart()) {
            if (!block.isEmpty() && !block.hasLayout()) {
                FormulaNode p = (FormulaNode) block.getOwnerNode();
                int pt = p.getPositionType();
                if (pt != 0) {
                    // modified is overwritten for each processed block, so the result reflects
                    // only the last one handled: true for one block then false for the next
                    // returns false.
                    modified = false;
                } else if (block.getTail().getPartType() == 8) {
                    LayoutBox5 subContainer = (LayoutBox5) block.getTail();
                    modified = applyToContainer(subContainer, aggressive && subContainer.isMergeable());
                } else {
                    modified = applyToField(block, (LayoutBox) block.getTail(), aggressive && ((LayoutBox5) block.getParentContainer()).isMergeable());
                }
                // An emptied block makes the whole container attach after the part preceding its
                // parent container, and the walk stops at once, leaving later blocks untouched.
                if (block.isEmpty()) {
                    container.getParentContainer();
                    LayoutNode9 previous = (LayoutNode9) container.getParentContainer().previousPart;
                    container.attachTo((LayoutNode9) container.getParentContainer().previousPart);
                    removed = true;
                    break;
                }
                block.setDirty(true);
            }
        }
        if (!removed && !container.isLaidOut()) {
            container.setDirty(true);
            container.resetLayoutCache();
        }
        return modified;
    }
}
