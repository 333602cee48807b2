/*
 * Handles the RTF list table group. A type 62 group starts a new ListDefinition; control words
 * inside it fill its id, template id, outline level and dirty flag; type 63 and 64 text set its
 * name and create a list style; closing a type 62 group registers the list with the document
 * relationships. Lists that point at another list through \liststyleid are recorded in
 * listOverrides, and when the enclosing type 61 group closes, each one takes the style id of the
 * list it points at.
 */
package app.layout;

import app.core.IntMap;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class ListTableHandler extends CommandProcessor {
    /**
     * Matched by position, from 0 \listid to 5 \liststyleid; unknown words go to markDone.
     */
    public static final StringIndexMap LIST_CONTROL_WORDS = new StringIndexMap("\\listid", "\\listtemplateid", "\\listsimple", "\\listhybrid", "\\listrestarthdn", "\\liststyleid");
    public ListDefinition currentList;
    /**
     * Map supplied by RtfDocumentHandler, which hands the same map to other handlers; it links a
     * list's sort key to the style created for it.
     */
    public IntMap<Style2> listTable;
    public IntMap<ListDefinition> listOverrides;

    public ListTableHandler(ParagraphLog paragraphLog, IntMap<Style2> list) {
        super(paragraphLog);
        this.listTable = list;
        this.listOverrides = new IntMap<>();
    }

    @Override
    public final void beforeItem(ByteTokenScanner scanner) throws Exception {
        int index = LIST_CONTROL_WORDS.indexOf(scanner.readText());

        switch (index) {
            case 0:
                this.currentList.setSortKey(scanner.readNumber());
                break;
            case 1:
                this.currentList.setPriority(scanner.readNumber());
                break;
            case 2:
                // \listsimple with a true value gives outline level 0, otherwise 1; \listhybrid
                // sets level 2.
                this.currentList.setOutlineLevel(!scanner.readBool() ? 1 : 0);
                break;
            case 3:
                this.currentList.setOutlineLevel(2);
                break;
            case 4:
                this.currentList.setDirty(true);
                break;
            case 5:
                // Maps the referenced list id to the current list; the link is resolved only after
                // the whole table has been read.
                this.listOverrides.put(scanner.readNumber(), this.currentList);
                break;
            default:
                markDone(scanner);
                break;
        }
    }

    @Override
    public final void afterItem(ByteTokenScanner scanner) {
        switch (getCurrentType().getType()) {
            case 63:
                this.currentList.setName(Text2.stripWhitespace(scanner.getTrimmed()));
                break;
            case 64:
                String styleName = Text2.stripWhitespace(scanner.getTrimmed());

                // An empty name creates nothing. Otherwise a style of kind 4 based on index 12 is
                // named, registered with its aliases, and stored under the list's sort key.
                if (StringUtils.hasText(styleName)) {
                    Style2 style = Style2.createStyle(4);
                    String normalized = StyleNames.normalize(styleName);
                    StyleNameApplier2.applyStyleName(normalized, getDocument().getStyleAccess(), false, false, true, style);
                    style.setBasedOnIndex(12);
                    getDocument().getStyleAccess().addStyleAliases(style, null);
                    this.currentList.setStyleId(style.getIstd());
                    this.listTable.put(this.currentList.getSortKey(), style);
                }

                break;
        }
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 child) {
        switch (child.getType()) {
            case 62:
            case 63:
            case 64:
                return this;
            case 65:
                return new ListControlHandler(this.owner, this.currentList.getProperties());
            case 71:
            case 100:
                return this;
            case 103:
                return new ChartOutlineField(this.owner);
            default:
                return null;
        }
    }

    @Override
    public final void prepare(ByteTokenScanner scanner) {
        switch (getCurrentType().getType()) {
            case 62:
                this.currentList = new ListDefinition(getDocument());
                break;
            case 71:
                // Type 71 hides owner output until finish clears the flag.
                this.owner.setHidden(true);
                break;
        }

    }

    @Override
    public final void finish() {
        if (getCurrentType().getType() == 62) {
            getDocument().getRelationships().addLevelOverride(this.currentList);
        } else {
            if (getCurrentType().getType() == 71) {
                this.owner.setHidden(false);
            }

            if (getCurrentType().getType() != 61) {
                return;
            }

            // Each recorded override takes the style id of the list that the relationships hold
            // under its referenced id.
            IntMap<ListDefinition>.Cursor iterator = this.listOverrides.cursor();

            while (iterator.hasNext()) {
                int listId = iterator.key();
                ListDefinition referencedList = getDocument().getRelationships().findLevel(listId);
                iterator.value().setStyleId(referencedList.getStyleId());
            }

        }
    }
}
