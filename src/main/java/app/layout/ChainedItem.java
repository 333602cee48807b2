/*
 * Declares a chain of items, each giving its successor and a property source.
 */
package app.layout;

public interface ChainedItem {
	ChainedItem next();

	PropertySource getItems();
}
