/*
 * Reads an RTF list-override group. For the outer group of type 69, prepare creates a list
 * instance with the next override id, and beforeItem stores the \listid and \ls numbers into it.
 * finish then registers the instance and copies its list index to the matching list's paragraph
 * counter. Type 70 children go to a ListOverrideDestination that shares the same instance, and any
 * other control word ends processing through markDone.
 */
package app.layout;

import app.core.IntMap;
import app.core.StringIndexMap;

public final class ListIdHandler extends CommandProcessor {
    public ListInstance listOverride;
    public IntMap<Style2> listTable;

    public ListIdHandler(ParagraphLog owner, IntMap<Style2> listTable) {
        super(owner);
        this.listTable = listTable;
    }

    public static final StringIndexMap CONTROL_WORDS = new StringIndexMap(
        "\\listid",
        "\\ls"
    );

    @Override
    public final void beforeItem(ByteTokenScanner scanner) throws Exception {
        switch (CONTROL_WORDS.indexOf(scanner.readText())) {
            case 0:
                listOverride.setRefId(scanner.readNumber());
                break;
            case 1:
                listOverride.setListIndex(scanner.readNumber());
                break;
            default:
                markDone(scanner);
                break;
        }
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 tagType) {
        var oType = tagType.getType();
        return oType == 69 ? this :
               oType == 70 ? new ListOverrideDestination(owner, listOverride) :
               null;
    }

    @Override
    public final void prepare(ByteTokenScanner ls) {
        if (getCurrentType().getType() == 69) {
            listOverride = new ListInstance(getDocument(),
                owner.getContext().getRelationships().nextOverrideId()
            );
        }
    }

    @Override
    public final void finish() {
        if (getCurrentType().getType() == 69) {
            getDocument().getRelationships().addList(listOverride);
            var list = listTable.get(listOverride.getRefId());
            // An override whose \listid matches no table entry is still registered, but it updates
            // no counter.
            if (list != null) {
                list.getParaProps().setCounter(listOverride.getListIndex());
            }
        }
    }
}
