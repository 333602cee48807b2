/*
 * Exposes Style3 items as a list and finds one by name and type.
 */
package app.layout;

import java.util.ArrayList;

public interface ItemCollection {

	ArrayList<Style3> getItems();

	Style3 findItem(String name, String type, boolean b);

}
