/*
 * CSS id selector: it prints as '#' plus the escaped id, has specificity (1,0,0), and matches a
 * node whose "id" value equals the stored id.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class IdSelector extends AbstractChartStyle {

    public static VersionTriple SPECIFICITY = new VersionTriple(1, 0, 0);

    public String fragmentId;

    public IdSelector(String id) {
        StringUtils.hasText(id);
        this.fragmentId = id;
    }

    @Override
    public final String toText(boolean escape) {
        return "#" + CssEscaper.escapeIdentifier(this.fragmentId);
    }

    @Override
    public final VersionTriple getSpecificity() {
        return IdSelector.SPECIFICITY;
    }

    @Override
    public final String getSelectorKey() {
        return this.fragmentId;
    }

    @Override
    public final boolean acceptsChild(LocaleInfo node, int fragmentKind) {
        String nodeId = node.translate("id");

        if (nodeId == null) {
            return false;
        }

        // Fragment kind 2 compares with StringUtils.equalsNormalized, any other kind uses an exact
        // null-safe comparison, and a node without an id never matches.
        if (fragmentKind == 2) {
            return StringUtils.equalsNormalized(this.fragmentId, nodeId);
        }

        return Text2.equalsNullSafe(this.fragmentId, nodeId);
    }
}
