package app.layout;

import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;

/**
 * Holds the list of active formatting elements together with scope markers.
 */
public final class ScopeStack {
	
	/**
	 * The list of active formatting elements.
	 * This implementation also tracks scope markers.
	 */
	public ArrayList<HtmlElement2> entries;

	/**
	 * A single shared instance that entries are compared against by reference, so another element
	 * named ScopeMarker is not a marker.
	 */
	public static HtmlElement2 scopeMarker = 
		new HtmlElement2("ScopeMarker");

	public ScopeStack() {
		this.entries = new ArrayList<HtmlElement2>();
	}

	/**
	 * Gets the count of items in the list of active formatting elements.
	 */
	public final int size() {
		return entries.size();
	}
	
	/**
     * Gets the entry at the specified index, or null if the item is
     * a scope marker.
     */
	public final HtmlElement2 getEntry(int index) {
		// Throws IndexOutOfBoundsException from ArrayList.get for an index outside the list.
		return (entries.get(index) != scopeMarker)? entries.get(index) : null;
	}

	/**
     * Gets the item after the last scope marker in the list of active
     * formatting elements that has the specified element name.
     */
	public final HtmlElement2 findByName(String name) {
		for (int i = this.entries.size() - 1; i >= 0; i--) {
			if (this.entries.get(i) == ScopeStack.scopeMarker)
				break;

			HtmlElement2 element = this.entries.get(i);

			if (Text2.equalsNullSafe(element.getTagName(), name)) {
				return element;
			}
		}

		return null;
	}

	/**
     * Gets the index of the specified entry in the list of active formatting
     * elements.
     */
	public final int indexOf(HtmlElement2 entry) {
		// Returns -1 when the entry is not in the list.
		return this.entries.indexOf(entry);
	}

	/**
     * Replaces the entry at the specified index.
     */
	public final void setEntry(int index, HtmlElement2 value) {
		this.entries.set(index, value);
	}

	/**
	 * Removes the specified element from the list of active formatting elements.
	 */
	public final void removeEntry(HtmlElement2 item) {
		// ArrayList.remove drops only the first equal entry and does nothing when there is none.
		this.entries.remove(item);
	}

	/**
     * Inserts the specified element into the list of active formatting
     * elements.
     */
	public final void insertEntry(int index, HtmlElement2 item) {
		this.entries.add(index, item);
	}

	/**
     * Adds the specified element to the list of active formatting elements,
     * removing the third matching element after the last scope marker if
     * there are already three.
     */
	public final void addEntry(HtmlElement2 item) {
		int matchCount = 0;
		HtmlElement2 match = null, tempMatch; // used to remove 
		
		// Scans back to the last marker and stops after three matches, and the earliest of those
		// is removed. With a1 a2 a3 a4 and a new a, the scan sees a4, a3 and a2, and a2 is
		// removed.
		for (int i = this.entries.size() - 1; i >= 0 && matchCount < 3; i--) {
			if (this.entries.get(i) == ScopeStack.scopeMarker)
				break;

			tempMatch = this.entries.get(i);
			boolean matches =
				Text2.equalsNullSafe(tempMatch.getTagName(), item.getTagName()) &&
				Text2.equalsNullSafe(tempMatch.getNamespace(), item.getNamespace()) &&
				tempMatch.getAttributes().equalsContents(item.getAttributes());

			if (matches) {
				matchCount++;
				match = tempMatch;
			}
		}

		if (matchCount >= 3) {
			this.entries.remove(match);
		}

		ListUtils.addAndGetIndex(this.entries, item);
	}

	/**
     * Pushes a scope marker.
     */
	public final void pushScope() {
		ListUtils.addAndGetIndex(this.entries, ScopeStack.scopeMarker);
	}

	/**
     * Removes the last scope marker and all items after it, or clears the
     * list if there is no scope marker.
     */
	public final void popScope() {
		int index = this.entries.lastIndexOf(ScopeStack.scopeMarker);

		if (index >= 0) {
			ListUtils.removeElements(this.entries,
				index, this.entries.size() - index);
		} else {
			this.entries.clear();
		}
	}
}
