/*
 * Labels itself with its result part's name at index 0 and builds its result through
 * AutoTextInserter.
 */
package app.layout;

public class NamedPart extends ContentNode2 implements Labelled {
    @Override
    public String getLabel() {
        return getResultPart().lookupName(0);
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        return AutoTextInserter.insertAutoText(this);
    }
}
