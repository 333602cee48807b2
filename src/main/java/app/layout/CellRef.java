/*
 * Records a span of node levels for a lookup at a given position. of prepares the lookup, then
 * takes the start and end levels from the matching item and its other span. Without a match it
 * uses the level of the entry found for the lookup's start in the main document's layout, and
 * marks the end as -1.
 */
package app.layout;

public final class CellRef {
    public TextFieldLookup source;
    public FieldCode3 position;
    public int startIndex;
    public int endIndex;

    public CellRef(int startIndex, int endIndex, FieldCode3 position, TextFieldLookup source) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.position = position;
        this.source = source;
    }

    public static CellRef of(TextFieldLookup lookup, FieldCode3 position) throws Exception {
        int end;
        int start;
        lookup.prepare(position);
        NamedItemNode chmEntry = lookup.findItem(position);
        if (chmEntry != null) {
            start = FieldNode.getNodeLevel(chmEntry);
            end = FieldNode.getNodeLevel(chmEntry.getOtherSpan());
        } else {
            FieldNode node = lookup.getStart().requireMainDocument().getLayout().findEntry(lookup.getStart());
            // When no layout entry is found either, the start level falls back to 0.
            start = node != null ? FieldNode.getNodeLevel(node) : 0;
            end = -1;
        }
        return new CellRef(start, end, position, lookup);
    }

    public final TextFieldLookup getSource() {
        return this.source;
    }

    public final FieldCode3 getPosition() {
        return this.position;
    }

    public final boolean isSingle() {
        return this.startIndex == this.endIndex;
    }

    public final boolean hasEnd() {
        // Only the fallback in of sets -1, so hasEnd is false exactly for references built without
        // a matching item.
        return this.endIndex != -1;
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }
}
