/*
 * Splits the text units of a layout into words and groups consecutive compatible words into line
 * blocks, in layout order. parseItems resets the list and feeds each TextUnit to processElement,
 * which extends the last block or starts a new one; items must be set by parseItems before
 * processElement is called.
 */
package app.core;

import java.util.ArrayList;

public final class ItemBuilder {
    public ArrayList<LineBlock> items;
    public DocumentContext parser;

    public ItemBuilder(DocumentContext parser) {
        this.parser = parser;
    }

    public final void processElement(TextUnit textRun) throws Exception {
        // Starts from the last block of earlier units, so words can continue a block across text
        // units.
        LineBlock lineBlock = this.items.size() > 0 ? this.items.get(this.items.size() - 1) : null;
        for (Word word : new WordSplitter(this.parser).split(textRun)) {
            // A new block starts when there is none, the last is type 2, or the word's kind
            // doesn't match a type 0 or type 1 block; blocks of other types keep taking any word.
            // Kind 1 opens an AlphaCeilingEffect, 2 a NumericValue, 0 and 3 a DefaultTypeElement,
            // and any other kind throws.
            if (lineBlock == null || lineBlock.getType() == 2 || ((lineBlock.getType() == 0 && word.getKind() != 0) || (lineBlock.getType() == 1 && word.getKind() != 1))) {
                int kind = word.getKind();
                if (kind == 1) {
                    lineBlock = new AlphaCeilingEffect();
                } else if (kind == 2) {
                    lineBlock = new NumericValue();
                } else if (kind == 0 || kind == 3) {
                    lineBlock = new DefaultTypeElement();
                } else {
                    throw new IllegalArgumentException();
                }
                ListUtils.addAndGetIndex(this.items, lineBlock);
            }
            // Words go in only when the block is an ItemList; otherwise the word is dropped.
            ItemList itemList = ComponentLocator.tryCast(lineBlock, ItemList.class);
            if (itemList != null) {
                itemList.addItem(word);
            }
        }
    }

    public final ArrayList<LineBlock> parseItems(Layout2 layout) throws Exception {
        this.items = new ArrayList<>();
        for (RootProvider rootProvider : layout.getItems()) {
            TextUnit textRun = ComponentLocator.tryCast(rootProvider, TextUnit.class);
            if (textRun != null) {
                processElement(textRun);
            }
        }
        return this.items;
    }
}
