/*
 * Describes one field of a table: its name, label, aliases and allowed values, its position and
 * width, whether it is required or nullable, plus a hint, format, default value and renderer. The
 * constructor stores every property, and the getters return them unchanged.
 */
package app.core;

import java.util.Collection;

public final class FieldInfo
{
  public final int getWidth()
  {
    return width;
  }

  public final CodePointMask getDefaultValue()
  {
    return defaultValue;
  }

  public final int getPosition()
  {
    return position;
  }

  public final ByteArrayKey4 getFormat()
  {
    return format;
  }

  public final boolean isRequired()
  {
    return required;
  }

  public final boolean isNullable()
  {
    return nullable;
  }

  public final FlagSet getRenderer()
  {
    return renderer;
  }

  public final String getName()
  {
    return name;
  }

  public final Collection<String> getAliases()
  {
    return aliases;
  }

  public final Collection<String> getValues()
  {
    return values;
  }

  public final String getLabel()
  {
    return label;
  }

  public final Source getTable()
  {
    return table;
  }

  /**
   * The values and aliases collections are kept by reference, so later changes made through the
   * caller's references show up in getValues and getAliases.
   */
  public FieldInfo(Source table, String label, String name, Collection<String> values, Collection<String> aliases, int position, boolean required, boolean nullable, int width, String hint, ByteArrayKey4 format, CodePointMask defaultValue, FlagSet renderer)
  {
    this.table = table;
    this.label = label;
    this.name = name;
    this.values = values;
    this.aliases = aliases;
    this.position = position;
    this.required = required;
    this.nullable = nullable;
    this.width = width;
    // hint has no getter in this class and is read through the public field.
    this.hint = hint;
    this.format = format;
    this.defaultValue = defaultValue;
    this.renderer = renderer;
  }

  /**
   * All fields are public and non-final, so any code can change them after construction without
   * going through the getters.
   */
  public Source table;
  public String label;
  public String name;
  public Collection<String> values;
  public Collection<String> aliases;
  public int position;
  public boolean required;
  public boolean nullable;
  public int width;
  public String hint;
  public ByteArrayKey4 format;
  public CodePointMask defaultValue;
  public FlagSet renderer;

}
