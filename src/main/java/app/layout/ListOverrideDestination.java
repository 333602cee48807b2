/*
 * Reads one list override into a ListInstance. prepare appends a fresh ListLevelProps to the
 * list's overrides, beforeItem sets its fields from control words, and nested groups of type 65 go
 * to a ListControlHandler that fills its level data. prepare must run first, since override is
 * null until then.
 */
package app.layout;

import app.core.StringIndexMap;

public final class ListOverrideDestination extends CommandProcessor {

    // Control words handled inside a list override.
    public static final StringIndexMap KEYWORDS = new StringIndexMap(
            "\\listoverridestartat",
            "\\levelstartat",
            "\\listoverrideformat");

    public ListLevelProps override;
    public ListInstance list;

    // Creates a destination that reads overrides into the given list.
    public ListOverrideDestination(ParagraphLog reader, ListInstance entry) {
        super(reader);
        this.list = entry;
    }

    @Override
    public final void beforeItem(ByteTokenScanner f) throws Exception {
        // The index follows KEYWORDS order; any other word ends this destination through markDone.
        int index = KEYWORDS.indexOf(f.readText());
        switch (index) {
            case 0:
                override.hasStart = true;
                break;
            case 1:
                override.level = f.readNumber();
                break;
            case 2:
                override.hasFormat = true;
                break;
            default:
                markDone(f);
                break;
        }
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 element) {
        switch (element.getType()) {
            case 65:
                return new ListControlHandler(owner, override.getLevelData());
            default:
                return null;
        }
    }

    @Override
    public final void prepare(ByteTokenScanner f) {
        // The new override's index is the current count, e.g. 2 when two exist, and it is added at
        // the end.
        int index = list.getOverrides().getCount();
        override = new ListLevelProps(super.getDocument(), index);
        list.getOverrides().add(override);
    }
}
