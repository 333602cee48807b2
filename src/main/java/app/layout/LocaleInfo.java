package app.layout;

/**
 * Interface of a locale resource.
 */
public interface LocaleInfo {

	/**
	 * Get the keys for this {@code LocaleInfo}
	 *
	 * @return an array of keys
	 */
	String[] getKeys();

	/**
	 * Perform resource lookup for the specified key
	 *
	 * @param key the specified key
	 * @param value the second lookup argument
	 * @return the resource for the specified key
	 */
	String lookup(String key, String value);

	/**
	 * Get all direct child {@code LocaleInfo} elements
	 *
	 * @return an array of children
	 */
	LocaleInfo[] getChildren();

	/**
	 * Get the name of this {@code LocaleInfo}
	 *
	 * @return the name
	 */
	String getName();

	/**
	 * Determine if this {@code LocaleInfo} is the default {@code LocaleInfo}
	 *
	 * @return {@code true} if this {@code LocaleInfo} is the default one
	 */
	boolean isDefault();

	/**
	 * Get the code of this {@code LocaleInfo}.
	 *
	 * @return the code of this {@code LocaleInfo}
	 */
	String getCode();

	/**
	 * Get the language code of this {@code LocaleInfo}.
	 *
	 * @return the language code of this {@code LocaleInfo}
	 */
	String getLanguage();

	/**
	 * Get the parent {@code LocaleInfo}.
	 *
	 * @return the parent {@code LocaleInfo}
	 */
	LocaleInfo getParent();

	/**
	 * Get the fall-back {@code LocaleInfo} of this {@code LocaleInfo}
	 *
	 * @return the fall-back {@code LocaleInfo} of this {@code LocaleInfo}
	 */
	LocaleInfo getFallback();

	/**
	 * Get the display name of this {@code LocaleInfo}
	 *
	 * @return the display name
	 */
	String getDisplayName();

	/**
	 * Get the root {@code LocaleInfo}
	 *
	 * @return the root {@code LocaleInfo}
	 */
	LocaleInfo getRoot();

	/**
	 * Get the base {@code LocaleInfo}.
	 *
	 * @return the base {@code LocaleInfo}
	 */
	LocaleInfo getBase();

    /**
     * Translates a name; unlike lookup it takes a single argument.
     */
    String translate(String name);

}
