package app.core;

/**
 * A mark in the page content that the following content belongs to the group of its key.
 * RenderHandler makes the group current in the HTML saver when it visits one.
 */
public class GroupedNode {
    public final Object groupKey;

    public GroupedNode(Object groupKey) {
        this.groupKey = groupKey;
    }

    public final Object getGroupKey() {
        return groupKey;
    }
}
