package app.layout;

/**
 * Abstract class for escaping element names.
 */
public abstract class NameEscaper {
  /**
   * Indicates whether this instance accepts the specified name.
   * @param nameToEscape The element name
   * @return 'true' if this instance accepts the specified name;
   * otherwise 'false'
   */
  public abstract boolean accepts(String nameToEscape);
  /**
   * Returns the escaped name for the specified name.
   * @param nameToEscape The element name
   * @return The escaped name.
   */
  public abstract String transform(String nameToEscape);

}
