/*
 * Hyperlink field node. It reads its link text from the result part's first argument, its target,
 * location and tooltip from the \o, \l and \t switches, and its new-window flag from \n.
 * createResult builds display text from the link text and location unless the result range holds
 * other content. openStream picks how the result range gets formatted, depending on whether the
 * node has a container.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.PathUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public class HyperlinkElement extends ContentNode2 implements StreamSource2, NameLookup {

    public static final StringIndexMap ESCAPES = new StringIndexMap("\\m", "\\n", "\\l", "\\o", "\\t");

    /**
     * Sorts switch names into kinds: \l, \o and \t give 2, \m and \n give 1, and any other text
     * gives 0.
     */
    @Override
    @Deprecated
    public int indexOf(String str) {
        int entry = ESCAPES.indexOf(str);
        switch (entry) {
            case 2:
            case 3:
            case 4:
                return 2;
            case 0:
            case 1:
                return 1;
            default:
                return 0;
        }
    }

    public String getLinkText() {
        return getResultPart().getArgumentText(0, true);
    }

    public final String getDisplayText2() {
        String linkText = getLinkText();
        String loc = getLocation();
        return PathUtils.addFragment(linkText, loc);
    }

    public boolean opensInNewWindow() {
        return getResultPart().isKnown("\\n");
    }

    public String getTargetPath() {
        return getResultPart().getSwitchText("\\o");
    }

    public String getLocation() {
        return getResultPart().getSwitchText("\\l");
    }

    public String getTooltip() {
        return getResultPart().getSwitchText("\\t");
    }

    /**
     * A node with no container turns shouldWrap on and makes openStream copy run properties via
     * TargetSetter; any other node gets HideSetter.
     */
    public final boolean isLocal() {
        return getContainer() == null;
    }

    @Override
    public boolean shouldWrap() {
        return isLocal() || super.shouldWrap();
    }

    @Override
    @Deprecated
    public ElementVisitor openStream() {
        if (isLocal()) return TargetSetter.fromElement(this);
        else return HideSetter.INSTANCE;
    }

    @Override
    public final RangeHolder createResult() {
        // Scans range 1, skipping its start and end nodes. Nodes of type 21 count only when their
        // text is non-empty; other nodes count unless NodeUtils2.isSpecialBlock accepts them. The
        // first node that counts stops the scan, and the result is then a NoOpHandler.
        NodeRange3 range = getRange(1);
        boolean containsNonText = false;
        for (Node5 node : range) {
            if (range.getStart().getNode() == node || range.getEnd().getNode() == node) continue;
            if (node.getNodeType() != 21) {
                containsNonText = !NodeUtils2.isSpecialBlock(node);
            } else {
                node.getText();
                containsNonText = node.getText().length() > 0;
            }
            if (containsNonText) break;
        }
        if (containsNonText) return new NoOpHandler(this);
        String format = null;
        // Both link text and location give "text - location", so Home and top give "Home - top".
        // Otherwise whichever one has text is used, and with neither the error-text result is
        // returned.
        if (StringUtils.hasText(getLinkText()) && StringUtils.hasText(getLocation())) {
            format = Text2.format("{0} - {1}", getLinkText(), getLocation());
        } else if (StringUtils.hasText(getLinkText())) {
            format = getLinkText();
        } else if (StringUtils.hasText(getLocation())) {
            format = getLocation();
        }
        if (format != null) return new ImageCommand(this, format);
        else return new ExportTask(this, "Error! Hyperlink reference not valid.");
    }

    /**
     * Sets character style id 85 on every structured node in a visited range, through one shared
     * instance.
     */
    public static final class HideSetter implements ElementVisitor {
        public static HideSetter INSTANCE = new HideSetter();

        @Override
        public final void visit(NodeRange3 range) {
            for (Node5 node : range) {
                StructuredNode rr = ComponentLocator.tryCast(node, StructuredNode.class);
                if (rr != null) {
                    rr.getLayoutCache().setCharacterStyleById(85);
                }
            }
        }
    }

    public static final class TargetSetter implements ElementVisitor {
        public TextProperties2 target;

        public TargetSetter(TextProperties2 target) {
            this.target = target;
        }

        /**
         * Keeps the run properties of the last structured node in range 1, or null when there is
         * none; in that case visit does nothing.
         */
        public static TargetSetter fromElement(ContentNode2 entry) {
            TextProperties2 target = null;
            NodeRange3 range = entry.getRange(1);
            for (Node5 node : range) {
                StructuredNode rr = ComponentLocator.tryCast(node, StructuredNode.class);
                if (rr != null) target = rr.getRunProperties();
            }
            return new TargetSetter(target);
        }

        @Override
        public final void visit(NodeRange3 range) {
            if (target == null) return;
            for (Node5 node : range) {
                StructuredNode rr = ComponentLocator.tryCast(node, StructuredNode.class);
                if (rr == null) continue;
                // Each node gets a separate cloneDetached() result rather than the shared target
                // object.
                rr.setRunProperties((TextProperties2) target.cloneDetached());
            }
        }
    }
}
