package app.layout;

/**
 * Merge sequence field; falls back to placeholder text when no merge result is available.
 */
public class MergeSequenceField extends ContentNode2 {

    /**
     * With no merge result for this field, the placeholder text is returned. Otherwise the default
     * field flags are applied before the image command is built.
     */
    @Override
    public final RangeHolder createResult() throws Exception {
        AbstractValue result = getDocument().getLayer()
            .resolve(this);

        if (result == null) {
            return MergeFieldUtil.resolveMergeFieldFromStart(this, "«Merge Sequence #»");
        }

        MergeFieldUtil.applyFieldFlagsDefault(this);

        return new ImageCommand(this, result);
    }
}
