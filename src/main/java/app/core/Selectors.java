package app.core;

public final class Selectors {
    public static final AsnSequence emptyChoice = new DerSequence();
    public static final SequenceBase emptyPlain = new SetEncoder();

    /**
     * An empty list maps to one shared instance rather than a new DerSet.
     */
    public static final SequenceBase plainFor(final ItemList3 itemList3) {
        if (itemList3.items.size() <= 0) {
            return Selectors.emptyPlain;
        }
        return new DerSet(itemList3);
    }

    /**
     * An empty list maps to one shared instance rather than a new DerSequence.
     */
    public static final AsnSequence choiceFor(final ItemList3 itemList3) {
        if (itemList3.items.size() <= 0) {
            return Selectors.emptyChoice;
        }
        return new DerSequence(itemList3);
    }
}
