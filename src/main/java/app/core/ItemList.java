/*
 * Contract for objects holding an ordered list of Word items.
 */
package app.core;

import java.util.ArrayList;

public interface ItemList {
	ArrayList<Word> getItems();

	void addItem(Word item);
}
