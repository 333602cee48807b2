package app.layout;

import app.core.Formatter;

/**
 * A CSS value list written as comma-separated function arguments.
 */
public final class ArgumentListWriter extends PropertyValueList {
  /**
   * Creates an argument list from a parsed element list.
   *
   * @param value the parsed argument collection
   */
  public ArgumentListWriter(ElementList2 value) {
    super(value);
  }

  /**
   * Creates an argument list from a CSS value.
   *
   * @param type the CSS value
   */
  public ArgumentListWriter(DecorationKind type) {
    super(type);
  }

  /**
   * Writes the arguments separated by {@code ", "}.
   */
  @Override
  public final void appendTo(StringBuilder buffer) {
    // The separator goes before every item but the first, so a single argument has no comma and an
    // empty list writes nothing.
    for (int i = 0; i < this.size(); i++) {
      if (i != 0) {
        Formatter.appendNonNull(buffer, ", ");
      }

      get(i).appendTo(buffer);
    }
  }
}
