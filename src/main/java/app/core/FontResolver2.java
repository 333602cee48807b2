package app.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Resolves font names to faces, caching one family per requested name.
 */
public final class FontResolver2 {

  public StringKeyMap<StyleVariantTable> fontCache = new StringKeyMap<StyleVariantTable>(false);

  /**
   * A null physical name is stored as well, so a name no resolver matched is not resolved again.
   */
  public HashMap<CompositeKey, String> nameMap = new HashMap<CompositeKey, String>();

  /**
   * Consulted only after the plain and trimmed names both fail to resolve.
   */
  public static StringDictionary ALIAS_MAP = new StringDictionary('\0');

  public Formatter2[] resolvers;

  public FaceIndexSupplier[] sources;

  public FieldInfo[] fonts;

  public ResultCollector loader;

  static {
    FontResolver2.ALIAS_MAP.add("Courier", "Courier New");
    FontResolver2.ALIAS_MAP.add("David Transparent", "David");
    FontResolver2.ALIAS_MAP.add("Fixed Miriam Transparent", "Miriam Fixed");
    FontResolver2.ALIAS_MAP.add("KaiTi_GB2312", "KaiTi");
    FontResolver2.ALIAS_MAP.add("Miriam Transparent", "Miriam");
    FontResolver2.ALIAS_MAP.add("Rod Transparent", "Rod");
    FontResolver2.ALIAS_MAP.add("Times", "Times New Roman");
    FontResolver2.ALIAS_MAP.add("FangSong_GB2312", "FangSong");
  }

  public FontResolver2() {
    this(new FaceIndexSupplier[] {new Style()});
  }

  public FontResolver2(FaceIndexSupplier[] sources) {
    // The array is copied, so later changes to the caller's array do not affect this resolver.
    this.sources = new FaceIndexSupplier[sources.length];
    System.arraycopy(sources, 0, this.sources, 0, sources.length);

    // Resolvers are tried in this order; the first whose result resolves wins.
    resolvers = new Formatter2[] {new FontNameResolver(), new FallbackNameResolver()};
  }

  /**
   * Faces are keyed by position. A stored face stays if it is strictly wider; on equal width, the
   * required and nullable flags decide which one stays.
   */
  public static IntMap<FieldInfo> dedupe(ArrayList<FieldInfo> sfnt) {
    // keeps one face per position; an already stored face wins
    // unless the new one is preferred by width and flags.
    IntMap<FieldInfo> result = new IntMap<FieldInfo>();
    for (FieldInfo temp : sfnt) {
      FieldInfo n = result.get(temp.getPosition());
      int priority;
      if (n == null) {
        priority = temp.getPosition();
      } else {
        priority = temp.getPosition();
        if (temp.getWidth() <= n.getWidth()
            && (n.getWidth() > temp.getWidth() || (!temp.isRequired() || n.isRequired())
                && (n.isRequired() && !temp.isRequired()
                    || (temp.isNullable() || !n.isNullable()) && !n.isNullable() && temp.isNullable()))) {
          temp = n;
        }
      }
      result.put(priority, temp);
    }
    return result;
  }

  public static StyleVariantTable buildFamily(String alias, IntMap<FieldInfo> unique) throws Exception {
    ArrayList set = new ArrayList<>();
    for (FieldInfo temp : unique.values()) {
      final TrueTypeSubsetter reader = new TrueTypeSubsetter();
      ListUtils.addAndGetIndex(set, reader.readFont(temp.getTable(), temp.getLabel()));
    }
    return new StyleVariantTable(alias, set);
  }

  /**
   * Once results are taken, the loader is dropped, so later calls return the stored array.
   */
  public final FieldInfo[] getFonts() {
    // waits for a running load, else collects the fonts directly
    if (fonts == null) {
      if (loader == null) {
        fonts = ResultCollector.flatten(sources);
      } else {
        loader.await();
        fonts = loader.getResults();
        loader = null;
      }
    }
    return fonts;
  }

  /**
   * Returns the first face whose name resolves in style 0, or null when none does.
   */
  public final FontInfo2 findDefault() {
    for (FieldInfo face : getFonts()) {
      FontInfo2 result = lookup(face.getName(), 0);
      if (result != null) return result;
    }
    return null;
  }

  /**
   * getFonts waits for this load instead of collecting the fonts again.
   */
  public final void load() {
    // start loading, unless the fonts are loaded or loading already
    if (fonts == null && loader == null) {
      loader = new ResultCollector(sources);
      loader.start();
    }
  }

  public final FontInfo2 findFont(String name, int fontStyle) {
    // short-circuit:
    if (!StringUtils.hasText(name)) return null;

    // 0) Lookup from the cache.
    StyleVariantTable result = fontCache.get(name);
    // A failure returns null without caching, so the same name is tried again next time; an empty
    // match is still cached as a family.
    if (result == null) {
      try {
        // 1) Lookup the name among the aliases.
        ArrayList<FieldInfo> set = new ArrayList<FieldInfo>();
        for (FieldInfo temp : getFonts()) {
          if (temp.getAliases().contains(name)) {
            ListUtils.addAndGetIndex(set, temp);
          }
        }

        // 2) Else lookup the name among the values.
        if (set.size() == 0) {
          for (FieldInfo temp : getFonts()) {
            if (temp.getValues().contains(name)) {
              ListUtils.addAndGetIndex(set, temp);
            }
          }
        }

        IntMap<FieldInfo> unique = FontResolver2.dedupe(set);
        result = FontResolver2.buildFamily(name, unique);
        // Cached under the name as requested, so trimmed and untrimmed spellings get separate
        // entries.
        this.fontCache.put(name, result);
      } catch (Exception ex) {
        return null;
      }
    }

    return result.findVariant(fontStyle);
  }

  public final FontInfo2 lookup(String name, int fontStyle) {
    // 1) check if the name is registered.
    // 2) trim the string and strip the '@'.
    // 3) check again and try to resolve an alias.

    // short-circuit:
    if (!StringUtils.hasText(name)) return null;

    // exit if we could resolve the face.
    FontInfo2 result = findFont(name, fontStyle);
    if (result != null) return result;

    // maybe we could find a match on the trimmed name?
    String trim = Text2.stripWhitespace(name);
    trim = Text2.stripLeadingChar(trim, '@');

    if (!StringUtils.hasText(trim)) return null;

    result = findFont(trim, fontStyle);
    if (result != null) return result;

    // maybe we can get the physical name, when the font applies an
    // alias?
    if (ALIAS_MAP.containsKey(trim)) return findFont(ALIAS_MAP.get6(trim), fontStyle);

    // return null, if the alias resolution above didn't succeeed either.
    return null;
  }

  public final FontInfo2 resolve(CompositeKey name, int fontStyle) {
    // 0) Lookup from the "physical" name map.
    if (!nameMap.containsKey(name)) {
      String found = null;
      for (Formatter2 resolver : resolvers) {
        found = resolver.format(name, getFonts());
        // Style 0 only tests that the name resolves; the requested style is applied when the name
        // is looked up below.
        if (lookup(found, 0) != null) break;
        // the result stays null, if no resolver matches at all
        found = null;
      }

      DictionaryUtil.addUnique(nameMap, name, found);
    }

    String physical = nameMap.get(name);
    return lookup(physical, fontStyle);
  }
}
