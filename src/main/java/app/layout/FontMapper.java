/*
 * Records which characters are drawn with which font file, so that each font gets one KeyMap under
 * a unique uppercase file name. visitDocumentStart must run first, because it creates every map
 * and the TextRunWriter, which receives this instance. After that, text runs and paragraph labels
 * go through runWriter, while shape, text-box and link callbacks call addGlyphRun directly.
 * resolveFont turns a font into its unique name and KeyMap, and getFontFamilies and getGlyphIndex
 * expose the collected results.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.FilePaths;
import app.core.FontInfo2;
import app.core.IndexedMap;
import app.core.KeyMap;
import app.core.Text2;
import java.util.HashMap;

public final class FontMapper extends DocumentVisitor implements ElementHandler3 {
  public FontFamilyResolver fontSource;
  /**
   * Keyed by the generated unique file name; this map and the three below stay null until
   * visitDocumentStart.
   */
  public IndexedMap<KeyMap> keyMaps;
  /**
   * Maps the "fullName+fileName" key to its generated name, so a font seen again reuses the same
   * name.
   */
  public HashMap<String, String> fontNames;
  /**
   * Per uppercase file name, the number of distinct fonts that claimed it minus one; the first
   * claimant stores 0.
   */
  public HashMap<String, Integer> fontCounts;
  /**
   * Requested family to the family name of the first font resolved for it; later fonts for the
   * same family are ignored.
   */
  public HashMap<String, String> fontFamilies;
  public TextRunWriter runWriter;

  public FontMapper(FontFamilyResolver fontSource) {
    this.fontSource = fontSource;
  }

  /**
   * Finds or creates the KeyMap for a font. The full name and file path are joined into a cache
   * key, a unique name is derived on a cache miss, and the KeyMap is looked up by that name. For
   * example, a second distinct font whose file is also foo.ttf gets FOO.TTF's base name with "_1"
   * and its extension.
   */
  public final KeyMap resolveFont(String family, FontInfo2 font) {
    KeyMap result;
    if (!this.fontFamilies.containsKey(family))
      DictionaryUtil.addUnique(this.fontFamilies, family, font.getFamilyName()); 
    // Joining both parts gives two faces in one file, or one face name in two files, separate
    // keys.
    String fileName = Text2.format("{0}+{1}", font.getFullName(), font.getFileName());
    String name = CacheUtil.getValue(this.fontNames, fileName);
    if (name == null) {
      name = Text2.toUpperCaseChars(FilePaths.getFileName(font.getFileName()));
      // Starting at -1 gives the first font 0 and no suffix; the second gets 1.
      int cnt = -1;
      if (this.fontCounts.containsKey(name))
        cnt = this.fontCounts.get(name).intValue(); 
      cnt++;
      this.fontCounts.put(name, Integer.valueOf(cnt));
      // repeated file names get a numeric suffix before the extension
      if (cnt != 0)
        name = Text2.format("{0}_{1}{2}", FilePaths.getBaseName(name), cnt, FilePaths.getExtension(name)); 
      DictionaryUtil.addUnique(this.fontNames, fileName, name);
    } 
    // The KeyMap is built from the first font that yields this name and is reused afterwards.
    KeyMap keyMap = this.keyMaps.getOrDefault(name, null);
    if (keyMap == null) {
      keyMap = new KeyMap(font);
      this.keyMaps.put(name, keyMap);
    } 
    return keyMap;
  }

  /**
   * Only the first resolved family is used as the requested family, so the resolver must return at
   * least one.
   */
  public final void addGlyphRun(CharacterFormat2 style, String text, int scriptHint) throws Exception {
    String[] families = this.fontSource.resolveRunFamilies(style, scriptHint);
    FontInfo2 font = this.fontSource.loadRunFont(style, scriptHint);
    resolveFont(families[0], font).applyKeys(text, style.isBoldFlag());
  }

  public final void addStyledRun(FontInfo2 style, String text, boolean largeNonBold) {
    resolveFont(style.getFamilyName(), style).applyKeys(text, largeNonBold);
  }

  public final HashMap<String, String> getFontFamilies() {
    return this.fontFamilies;
  }

  public final IndexedMap<KeyMap> getGlyphIndex() {
    return this.keyMaps;
  }

  @Override
  public final int visitDocumentStart(Document2 document2) {
    // Replaces all per-document state, so any maps from an earlier document are dropped.
    this.runWriter = new TextRunWriter(this, document2.getLayoutOptions(), 1);
    this.keyMaps = new IndexedMap<>();
    this.fontNames = new HashMap<>();
    this.fontCounts = new HashMap<>();
    this.fontFamilies = new HashMap<>();
    return 0;
  }

  @Override
  public final void visitGroup(CharacterFormat2 format, boolean isMath) {}

  @Override
  public final void endDocument() {}

  @Override
  public final void finishStream() {}

  @Override
  public final void flush() {}

  @Override
  public final void visitShapeStart(CharacterFormat2 format) throws Exception {
    // Records the soft hyphen U+00AD under this format's font.
    addGlyphRun(format, "\u00ad", 3);
  }

  @Override
  public final void visitTextBox(CharacterFormat2 format) throws Exception {
    // Records the non-breaking hyphen U+2011 under this format's font.
    addGlyphRun(format, "\u2011", 3);
  }

  @Override
  public final void visitLink(CharacterFormat2 format, String pictureText, int pictLen) throws Exception {
    // The link text is recorded as is, with pictLen passed as the script hint.
    addGlyphRun(format, pictureText, pictLen);
  }

  @Override
  public final void visitField(CharacterFormat2 content) {}

  @Override
  public final void visitPicture(CharacterFormat2 arg2) {}

  @Override
  public final void beginDocument() {}

  @Override
  public final int visitDocumentElementEnd(DocumentElement paragraph) throws Exception {
    // Leading and trailing label names are sent only when their arrays actually hold strings.
    if (paragraph.isLeadingEnabled()) {
      ParagraphProxy labelProperties = paragraph.getBorderTracker();
      if (ArrayUtils.hasStrings(labelProperties.getPrimaryNameArray()))
        this.runWriter.processText(labelProperties.getPrimaryName(), labelProperties.getLabelHelper()); 
    } 
    if (paragraph.isTrailingEnabled()) {
      ParagraphProxy labelProperties = paragraph.getBorderTracker();
      if (ArrayUtils.hasStrings(labelProperties.getSecondaryNameList()))
        this.runWriter.processText(labelProperties.getSecondaryName(), labelProperties.getLabelHelper()); 
    } 
    return 0;
  }

  @Override
  public final int visitTextRun(TextRun6 textRun) throws Exception {
    // Empty runs are skipped, so they never create a font entry.
    if (textRun.getText().length() != 0)
      this.runWriter.processText(textRun.getText(), textRun.getLayoutCache()); 
    return 0;
  }
}
