package app.layout;

/* A field whose result is built by AutoTextInserter.
 */
public class TextCellValue extends ContentNode2 implements Labelled {

	@Override
	public final RangeHolder createResult() throws Exception {
		return AutoTextInserter.insertAutoText(this);
	}

	@Override
	public String getLabel() {
		return getResultPart().lookupName(0);
	}
}
