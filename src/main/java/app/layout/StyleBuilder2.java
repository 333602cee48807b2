/*
 * Builds ListInstance objects for list styles and fills their nine levels with numbering styles
 * and patterns. createStyleBuilder supplies the instance, creating a default ListDefinition when
 * none is given. The preset methods choose the style for each level. Every level write ends in
 * setEntryRaw, which passes that level's properties to SeriesBuilder.configureSeries.
 */
package app.layout;

public final class StyleBuilder2 {

  /**
   * Creates an instance of a style if needed using the specified document and returns a builder
   * class for that style instance.
   */
  public static ListInstance createStyleBuilder(Document3 document,
                                                ListDefinition style,
                                                int type) {
    ListInstance st = null;
    if (style != null) {
      st = new ListInstance(style, type);
    } else {
      // With no style, a new definition is made and its levels 0 to 8 are written in place rather
      // than as overrides. They get styles 1, 3, 0, 4, 0, 4, 2, 4, 2 and empty patterns.
      style = new ListDefinition(document, -1, 1, 0);
      st = new ListInstance(style, type);
      setEntryRaw(st, 0, 1, "", false);
      setEntryRaw(st, 1, 3, "", false);
      setEntryRaw(st, 2, 0, "", false);
      setEntryRaw(st, 3, 4, "", false);
      setEntryRaw(st, 4, 0, "", false);
      setEntryRaw(st, 5, 4, "", false);
      setEntryRaw(st, 6, 2, "", false);
      setEntryRaw(st, 7, 4, "", false);
      setEntryRaw(st, 8, 2, "", false);
    }
    return st;
  }

  public static ListInstance applyPreset(Document3 document, ListDefinition style, int preset) {
    ListInstance builder = createStyleBuilder(document, style, 0);
    // Uses instance type 0. Preset 1 cycles the levels through styles 0, 4 and 2, preset 2 keeps
    // the levels as created, and preset 3 sets every level to style 0. Other presets throw.
    switch (preset) {
      case 1:
        setEntry(builder, 0, 0, "");
        setEntry(builder, 1, 4, "");
        setEntry(builder, 2, 2, "");
        setEntry(builder, 3, 0, "");
        setEntry(builder, 4, 4, "");
        setEntry(builder, 5, 2, "");
        setEntry(builder, 6, 0, "");
        setEntry(builder, 7, 4, "");
        setEntry(builder, 8, 2, "");
        break;
      case 2:
        break;
      case 3:
        setEntry(builder, 0, 0, "");
        setEntry(builder, 1, 0, "");
        setEntry(builder, 2, 0, "");
        setEntry(builder, 3, 0, "");
        setEntry(builder, 4, 0, "");
        setEntry(builder, 5, 0, "");
        setEntry(builder, 6, 0, "");
        setEntry(builder, 7, 0, "");
        setEntry(builder, 8, 0, "");
        break;
      default:
        throw new IllegalArgumentException("");
    }
    return builder;
  }

  public static ListInstance applyCharPreset(Document3 document, ListDefinition style, int preset, char ch,
      boolean isBig, int style2) {
    ListInstance builder = createStyleBuilder(document, style, 1);
    // Uses instance type 1 and style2 on every level. Preset 1 uses the single character as each
    // level's pattern, preset 2 keeps the levels as created, and other presets throw.
    switch (preset) {
      case 1:
        setEntry(builder, 0, style2, ch + "");
        setEntry(builder, 1, style2, ch + "");
        setEntry(builder, 2, style2, ch + "");
        setEntry(builder, 3, style2, ch + "");
        setEntry(builder, 4, style2, ch + "");
        setEntry(builder, 5, style2, ch + "");
        setEntry(builder, 6, style2, ch + "");
        setEntry(builder, 7, style2, ch + "");
        setEntry(builder, 8, style2, ch + "");
        break;
      case 2:
        break;
      case 3:
        {
          // The second argument is the same character when isBig is set and null otherwise. Level
          // 0 is formatted with that argument alone, and the other levels with the character
          // followed by it.
          Character Char = ch;
          Character big = isBig ? Char : null;
          setEntry(builder, 0, style2, app.core.Text2.format("", big));
          setEntry(builder, 1, style2, app.core.Text2.format("", Char, big));
          setEntry(builder, 2, style2, app.core.Text2.format("", Char, big));
          setEntry(builder, 3, style2, app.core.Text2.format("", Char, big));
          setEntry(builder, 4, style2, app.core.Text2.format("", Char, big));
          setEntry(builder, 5, style2, app.core.Text2.format("", Char, big));
          setEntry(builder, 6, style2, app.core.Text2.format("", Char, big));
          setEntry(builder, 7, style2, app.core.Text2.format("", Char, big));
          setEntry(builder, 8, style2, app.core.Text2.format("", Char, big));
          break;
        }
      default:
        throw new IllegalArgumentException("");
    }
    return builder;
  }

  public static void setEntry(ListInstance builder, int level, int numStyle, String pattern) {
    setEntryRaw(builder, level, numStyle, pattern, true);
  }
  public static void setEntryRaw(ListInstance builder, int level, int style, String pattern,
      boolean hasFormat) {
    ParagraphProperties6 propsToUpdate = null;
    // With hasFormat, each call creates a new ListLevelProps for the level, flags it, adds it to
    // the instance's overrides and configures its level data. Without hasFormat, the instance's
    // existing properties for that level are changed in place.
    if (hasFormat) {
      ListLevelProps props = new ListLevelProps(builder.getOwner(), level);
      props.hasFormat = true;
      builder.getOverrides().add(props);
      propsToUpdate = props.getLevelData();
    } else {
      propsToUpdate = builder.getStyleProps().get(level);
    }
    SeriesBuilder.configureSeries(propsToUpdate, level, style, pattern, 0, 0, 0, 0, 4095, 2);
  }
}
