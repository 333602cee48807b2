/*
 * Turns the fonts a document uses into embedded font files and @font-face rules. initialize has a
 * FontMapper walk styleSet to collect fonts and their glyphs, so it must run before addEntry or
 * buildFontFiles. buildFontFiles then writes each collected font, whole or as a glyph subset, to
 * the owner package, an inline base64 data URL, a handler-supplied stream or a file. It returns
 * one rule for each family alias that points at the written font.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.FileImage;
import app.core.FileImageFactory;
import app.core.FilePaths;
import app.core.FontInfo2;
import app.core.GlyphMapper;
import app.core.IndexedMap;
import app.core.KeyMap;
import app.core.ShortConverter;
import app.core.PathUtils;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringUtils;
import app.core.Text2;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FontEmbedder2 extends ResourceLocator {
   public Document2 styleSet;
   public SaveOptions2 fontSettings;
   /**
    * Null until initialize runs.
    */
   public FontMapper fontFiles;

   public FontEmbedder2(String resourceName, ResourceCallback layoutInfo, String folder, String folderAlias, String prefix, boolean embed, boolean export, Document2 styleSet, SaveOptions2 fontSettings) throws Exception {
      super(resourceName, layoutInfo, folder, folderAlias, prefix, embed, export);
      this.styleSet = styleSet;
      this.fontSettings = fontSettings;
   }

   /**
    * Adds a rule for every alias whose value matches familyName after normalization, using the
    * alias key as font-family. The key adds a style number where italic counts 2 and bold 1, so a
    * bold italic face of alias Serif gets Serif++3 and a plain one gets Serif++0.
    */
   public static void addFontFaces(IndexedMap<StyleBuilder3> rules, Map<String, String> families, String familyName, boolean isBold, boolean isItalic, String source) {
      Iterator<Map.Entry<String, String>> iterator = families.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, String> entry = iterator.next();
         if(StringUtils.equalsNormalized(familyName, entry.getValue())) {
            String family = entry.getKey();
            StyleBuilder3 rule = new StyleBuilder3();
            String[] names = new String[]{family};
            rule.setFontFamily(names);
            if(isBold) {
               rule.addHex("font-weight", "bold");
            }

            if(isItalic) {
               rule.addHex("font-style", "italic");
            }

            rule.addKeyword("src", source);
            rules.put(Text2.format("{0}++{1}", new Object[]{family, (isItalic?2:0) + (isBold?1:0)}), rule);
         }
      }

   }

   /**
    * With subset set, the mapper writes its own data through saveData. Otherwise the font's
    * original glyph source is copied and then closed, even when the copy fails.
    */
   public static void writeFontStream(GlyphMapper glyphs, boolean subset, OutputPosition output) throws Exception {
      if(subset) {
         glyphs.saveData(output);
      } else {
         OutputPosition source = glyphs.getFont().getGlyphSource().open();

         try {
            StreamUtils2.copyStream(source, output);
         } finally {
            if(source != null) {
               source.close();
            }

         }
      }

   }

   public final void addEntry(String name, FontInfo2 font, boolean flag) {
      this.fontFiles.addStyledRun(font, name, flag);
   }

   public final FontFaceRule[] buildFontFiles() throws Exception {
      IndexedMap<StyleBuilder3> rules = new IndexedMap<>();
      // Maps a source font path to the URL of its whole-file copy. Only whole files are recorded,
      // so later entries for that path are skipped, while subset fonts are written for every
      // entry.
      HashMap savedFiles = new HashMap();
      Handler layoutOptions = this.fontSettings.getLayout();
      int charLimit = this.fontSettings.getCharCount();
      // && binds tighter than ||, so subsetting applies with any handler, or with a limit strictly
      // between 0 and Integer.MAX_VALUE.
      boolean hasSubsetting = layoutOptions != null || charLimit > 0 && charLimit < Integer.MAX_VALUE;
      Iterator<Map.Entry<String, KeyMap>> iterator = this.fontFiles.getGlyphIndex().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, KeyMap> entry = iterator.next();
         String fileName = entry.getKey();
         KeyMap glyphs = entry.getValue();
         FontInfo2 font = glyphs.getState().getFont();
         int flags = font.getFlags();
         boolean isBold = (flags & 1) != 0;
         boolean isItalic = (flags & 2) != 0;
         String fontPath = font.getFileName();
         if((String)CacheUtil.getOrNull(savedFiles, fontPath) == null) {
            // Without subsetting, or when the font has no file name, the count is 1, so subset
            // becomes 1 > charLimit: true for a limit of 0. With a limit of 200, a source counting
            // 500 glyphs is subset and one counting 150 is written whole.
            int glyphCount = hasSubsetting && StringUtils.hasText(fontPath)?font.getGlyphSource().count():1;
            boolean subset = glyphCount > charLimit;
            if(subset && StringUtils.equalsNormalized(FilePaths.getExtension(fileName), ".ttc")) {
               fileName = FilePaths.replaceExtension(fileName, ".ttf");
            }

            // A resolved path becomes a dotted prefix: path doc and arial.ttf give doc.arial.ttf.
            if(this.getResolvedPath().length() > 0) {
               fileName = Text2.format("{0}.{1}", new Object[]{this.getResolvedPath(), fileName});
            }

            OutputOptions options = null;
            // The handler may drop the font entirely (no file and no rule), change subsetting or
            // rename the file. A handler stream is refused while parts go into an owner package.
            if(layoutOptions != null) {
               options = new OutputOptions(this.styleSet, font.getFamilyName(), isBold, isItalic, fontPath, glyphCount, subset, fileName);
               layoutOptions.process(options);
               if(!options.isActive()) {
                  continue;
               }

               subset = options.isVisible();
               fileName = options.getLabel();
               if(this.getOwner() != null && options.hasOutput()) {
                  throw new IllegalStateException("FontStream cannot be specified. When saving to one of the container formats based on HTML (e.g. EPUB or MHTML), all subsidiary parts must be encapsulated into the output package.");
               }
            }

            String url = this.resolveRelativePath(fileName);
            if(this.fontSettings.getFormatId() == 51 && this.fontSettings.isPrintBackground() && !PathUtils.hasDrive(url)) {
               url = "cid:" + url;
            }

            if(!subset) {
               DictionaryUtil.addUnique(savedFiles, fontPath, url);
            }

            OutputTarget target = null;
            if(options != null && options.hasOutput()) {
               target = options.buildReader();
            }

            // Only one destination is used, in this order: owner package part, base64 data URL
            // replacing url, handler target, file under the base path.
            if(this.getOwner() != null) {
               ByteBuffer2 buffer = new ByteBuffer2();
               writeFontStream(glyphs.getState(), subset, buffer);
               this.getOwner().save(new BinaryFontPart("application/octet-stream", fileName, buffer));
            } else if(this.fontSettings.isFlagX()) {
               ByteBuffer2 buffer = new ByteBuffer2();
               writeFontStream(glyphs.getState(), subset, buffer);
               url = "data:application/x-font-ttf;base64," + ShortConverter.encodeRange(buffer.getBytes(), 0, (int)buffer.getLength());
            } else if(target != null) {
               writeFontStream(glyphs.getState(), subset, target.getOrCreateTarget());
            } else {
               this.ensureDirectory();
               FileImage file = FileImageFactory.openWrite(this.resolveAgainstBase(fileName));

               try {
                  writeFontStream(glyphs.getState(), subset, file);
               } finally {
                  file.close();
               }
            }

            // finish runs for any built target, whichever branch wrote the data.
            if(target != null) {
               target.finish();
            }

            addFontFaces(rules, this.fontFiles.getFontFamilies(), font.getFamilyName(), isBold, isItalic, url);
         }
      }

      FontFaceRule[] faceRules = new FontFaceRule[rules.getCount()];

      for(int i = 0; i < rules.getCount(); ++i) {
         StyleBuilder3 rule = rules.valueAt(i);
         faceRules[i] = new FontFaceRule(rule.build());
      }

      return faceRules;
   }

   public final void initialize() throws Exception {
      // accept walks the document so the mapper gathers its fonts.
      this.fontFiles = new FontMapper(new FontFamilyResolver(this.styleSet, this.fontSettings));
      this.styleSet.accept(this.fontFiles);
   }
}
