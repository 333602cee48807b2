/*
 * A field whose result comes from MergeFieldUtil.resolveMergeField, given the display text «Next
 * Record».
 */
package app.layout;

public class NextRecordField extends ContentNode2 {
    @Override
    public final RangeHolder createResult() throws Exception {
        return MergeFieldUtil.resolveMergeField(this, "\u00abNext Record\u00bb");
    }
}
