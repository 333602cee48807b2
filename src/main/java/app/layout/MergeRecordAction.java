package app.layout;

/**
 * Represents a merge record field.
 */
public class MergeRecordAction extends ContentNode2
{
	/**
	 * Creates the command representing the field code.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public final RangeHolder createResult() throws Exception
	{
		// get merge record value
		AbstractValue mergeRec = getDocument().getLayer().resolve(this);
		// With no registered value for this field, the result is the placeholder text rather than
		// an image command.
		if (mergeRec == null)
			return MergeFieldUtil.resolveMergeFieldFromStart(this, "\u00abMerge Record #\u00bb");
		// Flags are applied only when an image command is built.
		MergeFieldUtil.applyFieldFlagsDefault(this);
		return new ImageCommand(this, mergeRec);
	}
}
