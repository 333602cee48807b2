/*
 * A merge field whose result MergeFieldUtil resolves with the display text «Next Record If».
 */
package app.layout;

public class NextRecordIfField extends ContentNode2 {
    @Override
    public final RangeHolder createResult() throws Exception {
        return MergeFieldUtil.resolveMergeField(this, "\u00ABNext Record If\u00BB");
    }
}
