/*
 * Declares an iterable, indexed collection of TreeNode2 items. It adds, inserts, removes and
 * clears items, and has lookups that return XmlElement2 ranges by path.
 */
package app.layout;

public interface ItemCollection3 extends Iterable<TreeNode2> {
    int indexOf(TreeNode2 item);

    XmlElement2 createRange(String xpath, int charIndex, int numOfCharsBack);

    void removeItem(TreeNode2 item);

    void clearItems();

    void addItem(TreeNode2 item);

    int getCount();

    void insertAt(int idx, TreeNode2 item);

    XmlElement2 getByName(String xpath);
    
    TreeNode2 getAt(int idx);
}
