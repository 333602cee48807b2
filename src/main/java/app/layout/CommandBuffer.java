/*
 * Builds this node's result from its evaluated result-part text: an ImageCommand unless the value
 * is none, otherwise an ExportTask built from the value's string.
 */
package app.layout;

public class CommandBuffer extends ContentNode2 {
	@Override
	public final RangeHolder createResult() throws Exception {
		AbstractValue value = ConditionEvaluator.evaluate(this, new PartTextAccessor(this.getResultPart()));
		if (!value.isNone()) {
			return new ImageCommand(this, value);
		} else {
			return new ExportTask(this, value.getString());
		}
	}
}
