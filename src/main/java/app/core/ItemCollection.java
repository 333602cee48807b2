/*
 * Keeps chart elements in the base list and also files each added element by its type code into
 * one of three side lists, which the accessors expose as arrays or as the first element's origin.
 * Elements whose type is not 8, 2 or 1 go only into the base list. A visit calls onFill, then the
 * base processing, then start.
 */
package app.core;

import java.util.ArrayList;

public final class ItemCollection extends ElementList<ChartElement> {

    public ArrayList<ChartElement> taggedItems;
    public ArrayList<ChartElement> outputItems;
    public ArrayList<ChartElement> inputItems;

    public ItemCollection() {
        this.inputItems = new ArrayList<ChartElement>();
        this.outputItems = new ArrayList<ChartElement>();
        this.taggedItems = new ArrayList<ChartElement>();
    }

    @Override
    public final void process(DefaultVisitor visitor) throws Exception {
        visitor.onFill(this);
        super.process(visitor);
        visitor.start();
    }

    public final Vector3 getFirstOutputType() {
        return outputItems.size() > 0 ? outputItems.get(0).getOrigin() : null;
    }

    public final Vector3 getFirstInputType() {
        return inputItems.size() > 0 ? inputItems.get(0).getOrigin() : null;
    }

    public final ChartElement[] getTaggedItems() { return taggedItems.toArray(new ChartElement[0]); }

    public final ChartElement[] getOutputItems() { return outputItems.toArray(new ChartElement[0]); }

    public final ChartElement[] getInputItems() { return inputItems.toArray(new ChartElement[0]); }

    /**
     * Side-list insertion happens before the base add, and the return value is whatever the base
     * add yields for this element.
     */
    public final int addItem(ChartElement item) {        
        switch (item.getType()) {
            case 8:
                ListUtils.addAndGetIndex(taggedItems, item);
                break;
            case 2:
                ListUtils.addAndGetIndex(outputItems, item);
                break;
            case 1:
                ListUtils.addAndGetIndex(inputItems, item);
                break;
        }
        return super.add(item);
    }

    /**
     * Returns the base add result for the last element, or -1 when the array is empty.
     */
    public final int addItems(ChartElement[] items) {
        int result = -1;
        if (items.length > 0) {
            for (int i = 0; i < items.length; ++i) {
                result = addItem(items[i]);
            }
        }
        return result;
    }
}
