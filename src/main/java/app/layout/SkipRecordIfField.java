/*
 * Merge field node whose result is resolved with the display text «Skip Record If...».
 */
package app.layout;

public class SkipRecordIfField extends ContentNode2 {
    @Override
    public final RangeHolder createResult() throws Exception {
        return MergeFieldUtil.resolveMergeField(this, "\u00abSkip Record If...\u00bb");
    }
}
