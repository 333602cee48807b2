package app.layout;

import app.core.StringUtils;
import app.core.Text2;

/**
 * Represents named item with version.
 */
public final class VersionedName {

	/**
	 * The text of the item.
	 */
	public String text;

	/**
	 * The version of the item.
	 */
	public NumberPair version;

	/**
	 * Creates new instance of named item.
	 * 
	 * @param text
	 *                       the text.
	 */
	public VersionedName(String text) {
		StringUtils.hasText(text);
		// The text is stored upper-cased, and every new item starts with version pair (1, 0).
		this.text = Text2.toUpperCaseChars(text);
		this.version = new NumberPair(1, 0);
	}

    /**
     * Gets the text of the item.
     * 
     *  @return the text of the item.
     *  
     *
     */
public final String getText() {
        return text;
    }
    /**
     * Gets the version of the item.
     * 
     *  @return the version of the item.
     *  
     *
     */
public final NumberPair getVersion() {
        return version;
    }
    /**
     * Gets string representation.
     * 
     * @return string representation of the instance.
     *
     */
 @Override
    public final String toString() {
        // The text and the version are separated by a single space.
        return text + " " + version;
    }

}
