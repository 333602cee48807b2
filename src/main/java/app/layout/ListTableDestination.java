/*
 * Builds one StyleEntry3 per group of type 266 and registers it in the context's ranges. prepare
 * creates the entry, beforeItem fills it from control words, and finish normalizes its attributes
 * and adds it. getSecondary returns the entry's attributes, while getPrimary returns null.
 */
package app.layout;

import app.core.StringIndexMap;

public final class ListTableDestination extends CommandProcessor implements StreamProvider {

    public static final StringIndexMap CONTROL_WORDS = new StringIndexMap(
            "\\ipgp",
            "\\itap");

    public StyleEntry3 listState;

    public ParagraphKeywordHandler levelHandler;

    public BorderControlWordHandler overrideHandler;

    public ListTableDestination(ParagraphLog owner) {
        super(owner);
        levelHandler = new ParagraphKeywordHandler(owner, this);
        overrideHandler = new BorderControlWordHandler(owner);
    }

    // Moves the local value stored under one key to another key.
    public static void moveValue(LayeredAttributes attributes, int from, int to) {
        attributes.setIfNotNull(to, attributes.getLocal(from));
        attributes.removeKey(from);
    }

    @Override
    public final StyleProperties2 getSecondary() {
        return listState.getAttributes();
    }

    @Override
    public final void beforeItem(ByteTokenScanner f) throws Exception {
        int dispatch = CONTROL_WORDS.indexOf(f.readText());
        switch (dispatch) {
            case 0:
                listState.setStyleId(f.readNumber());
                break;
            case 1:
                listState.setDepth(f.readNumber());
                break;
            default:
                // overrideHandler is tried only when levelHandler rejects the word; its own result
                // is not used.
                if (!levelHandler.accepts(f)) {
                    overrideHandler.accepts(f);
                }
                break;
        }
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 element) {
        switch (element.getType()) {
            case 266:
                return this;
            default:
                return null;
        }
    }

    @Override
    public final void prepare(ByteTokenScanner f) {
        switch (getCurrentType().getType()) {
            case 266:
                // The id is one past the last id in the ranges, e.g. 8 after 7; the entry itself
                // is added only in finish.
                listState = new StyleEntry3(owner.getContext().getRanges().getLastId() + 1);
                break;
        }
    }

    @Override
    public final void finish() {
        switch (getCurrentType().getType()) {
            case 266:
                ShapeValueMapper.applyShapeValues(listState.getAttributes());
                // The key moves follow applyShapeValues and precede removeDefaults, so defaults
                // are removed from values under their final keys.
                moveValue(listState.getAttributes(), 1160, 1592);
                moveValue(listState.getAttributes(), 1150, 1593);
                moveValue(listState.getAttributes(), 1200, 1594);
                moveValue(listState.getAttributes(), 1220, 1595);
                listState.removeDefaults();
                // Adding the entry here makes getLastId include it, so the next group's prepare
                // gets a larger id.
                owner.getContext().getRanges().add(listState);
                break;
        }
    }

    @Override
    public final TextProperties2 getPrimary() {
        return null;
    }
}
