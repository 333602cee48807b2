package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

/** Removes unnecessary whitespace from text runs. */
public final class WhitespaceNormalizer implements Combiner {
    public int firstSpaceIndex;
    public boolean keepTabs;
    public boolean keepVerticalTabs;
    public boolean hasInvalidChars;
    public ArrayList<TextRun6> pendingRuns;
    public TextRun6 pendingStart;
    public int updateFlags;

    public WhitespaceNormalizer(boolean keepTabs, boolean keepVerticalTabs, int updateFlags) {
        this.pendingRuns = new ArrayList<TextRun6>();
        this.firstSpaceIndex = -1;
        this.keepTabs = keepTabs;
        this.keepVerticalTabs = keepVerticalTabs;
        this.updateFlags = updateFlags;
    }

    @Override
    public final Node5 combine(Node5 previous, Node5 current, boolean lastNode, PairVisitor2 pairVisitor) {
        if (previous instanceof StructuredNode) {
            StructuredNode composite = (StructuredNode) previous;
            if (composite.requiresRebuild()) {
                return null;
            }
        }
        TextRun6 run = null;
        int nodeType = current.getNodeType();
        switch (nodeType) {
            case 21: {
                TextRun6 tmp = (TextRun6) current;
                if (!this.hasInvalidChars) {
                    int spaceIdx = 0;
                    int j = 0;
                    while (j < tmp.getText().length()) {
                        if (!StringUtils.isWhitespaceCode(tmp.getText().charAt(j))) {
                            this.markInvalid();
                            break;
                        }
                        ++spaceIdx;
                        ++j;
                    }
                    if (spaceIdx != tmp.getText().length()) {
                        if (spaceIdx > 0) {
                            tmp.setText(Text2.removeRange(tmp.getText(), 0, spaceIdx));
                        }
                        run = tmp;
                    }
                } else {
                    run = tmp;
                }
                if (this.hasInvalidChars) {
                    boolean endsWithSpace = false;
                    int j = 0;
                    while (j < run.getText().length()) {
                        if (StringUtils.isWhitespaceCode(run.getText().charAt(j))) {
                            endsWithSpace = true;
                            if (this.firstSpaceIndex == -1) {
                                this.firstSpaceIndex = j;
                            }
                        } else {
                            endsWithSpace = false;
                            this.markInvalid();
                        }
                        ++j;
                    }
                    if (endsWithSpace) {
                        ListUtils.addAndGetIndex(this.pendingRuns, run);
                    }
                }
                if (run != null) {
                    StringBuilder ret = new StringBuilder();
                    for (int i = 0; i < run.getText().length(); ++i) {
                        char nc = run.getText().charAt(i);
                        if (nc == '\f' || nc == '\u000e') continue;
                        int removeTab = 0;
                        boolean removeVt = false;
                        // Only the first tab is kept; later ones become spaces.
                        if (nc == '\t' && !this.keepTabs) {
                            removeTab = 1;
                            if (this.pendingStart == null) {
                                this.pendingStart = run;
                                removeTab = 0;
                            }
                        }
                        if (nc == '\u000b' && !this.keepVerticalTabs) {
                            removeVt = true;
                        }
                        if (removeTab == 0 && !removeVt) {
                            ret.append(nc);
                            continue;
                        }
                        ret.append(' ');
                    }
                    run.setText(ret.toString());
                }
                return run;
            }
            case 19:
            case 20:
            case 31:
            case 32:
                return null;
            default:
                this.markInvalid();
                return current;
        }
    }

    public final void markInvalid() {
        this.hasInvalidChars = true;
        this.pendingRuns.clear();
        this.firstSpaceIndex = -1;
    }

    public final void flush() {
        for (int i = 0; i < this.pendingRuns.size(); ++i) {
            TextRun6 committed = this.pendingRuns.get(i);
            if (i == 0 && this.firstSpaceIndex != 0) {
                committed.retainSubstring(0, this.firstSpaceIndex, false);
                continue;
            }
            committed.removeFromParent();
        }
        if (this.pendingStart != null && this.pendingStart.getParent() != null) {
            int index = this.pendingStart.getText().indexOf(ControlChars.CHAR_TAB);
            this.pendingStart.splitTail(index + 1);
            this.pendingStart.splitHead(index);
            if (this.pendingStart.getLayoutCache().getStyleLevel() == 85) {
                this.pendingStart.getRunProperties2().removeKey(50);
            }
            TextLayoutUtil.renderTabText(this.pendingStart, this.updateFlags);
        }
    }
}
