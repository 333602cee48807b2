package app.layout;

import app.core.StringKeyMap;

/**
 * Element that carries a map of extensions.
 */
public interface ExtensibleElement {
	/**
	 * Entries are keyed by string and hold ObjectState values.
	 */
	StringKeyMap<ObjectState> getExtensions();

	void setExtensions(StringKeyMap<ObjectState> values);
}
