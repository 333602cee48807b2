/*
 * Handles CSS padding-left: each hook parses the first value with parseLength into a DoubleRef and
 * writes the result only when parsing succeeds, so an unparsable value leaves the target
 * unchanged. applyText writes to a paragraph property group and applyList sets a list level's left
 * margin.
 */
package app.layout;

import app.layout.DoubleRef;

public final class PaddingLeftProperty extends PaddingPropertyBase {
    public PaddingLeftProperty(boolean inherited) {
        super("padding-left", inherited);
    }

    @Override
    public final void applyText(PropertyValueList value, ParagraphProperties5 group) {
        value.size();
        DecorationKind av = value.first();
        DoubleRef fv = new DoubleRef(0.0D);
        boolean ok = PaddingPropertyBase.parseLength(av, fv);
        double aa = fv.get();
        if (ok) {
            group.setRightIndent(aa);
        }
    }

    @Override
    public final void applyList(PropertyValueList value, Row level) throws Exception {
        value.size();
        DecorationKind av = value.first();
        DoubleRef aIndent = new DoubleRef(0.0D);
        boolean ok = PaddingPropertyBase.parseLength(av, aIndent);
        double aa = aIndent.get();
        if (ok) {
            level.setLeftMargin(aa);
        }
    }
}
