/*
 * Resolves an Android Typeface for a run's font and caches the result in a map keyed by name. Bold
 * fonts go through loadFontFile, which saves the font data to a temp file keyed by file name plus
 * family. Other fonts are loaded from their own path, or from a temp file written from their
 * bytes. writeCacheFile writes each file under a ".0" name and then renames it into place. execute
 * empties and drops the cache, after which getTypeface would fail with a NullPointerException.
 */
package app.core;

import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;

public final class TypefaceLoader implements ThrowingRunnable {
    public StringKeyMap typefaceCache = new StringKeyMap();

    public final Typeface getTypeface(Layout textRun) throws Exception {
	    Typeface typeface;
	    String str = null;
	    // For bold fonts, the key returned by loadFontFile is also the key used for the final
	    // lookup.
	    if (textRun.getFont().isBold()) {
	        str = loadFontFile(textRun.getFont());
	    } else {
	        FontInfo2 fontInfo2 = textRun.getFont();
	        str = fontInfo2.getFileName();
	        if (!this.typefaceCache.containsKey(str)) {
	            Source source = fontInfo2.getGlyphSource();
	            // A string source means the file name is itself a loadable path.
	            if (source instanceof StringSource) {
	                typeface = Typeface.createFromFile(str);
	                this.typefaceCache.put(str, typeface);
	            } else if (source instanceof ByteSource4) {
	                ByteSource4 fSCByteSource = (ByteSource4) source;
	                String tempFilePath = TypefaceLoader.tempFilePath(str);
	                File file = new File(tempFilePath);
	                // An existing non-empty temp file is reused, and the font bytes are written
	                // only when it is missing or empty.
	                if (!(file.exists() && file.length() != 0)) {
	                    TypefaceLoader.writeCacheFile(fSCByteSource.getData(), tempFilePath);
	                }
	                typeface = Typeface.createFromFile(tempFilePath);
	                this.typefaceCache.put(str, typeface);
	            }
	        }
	    }
	    return (Typeface) this.typefaceCache.get(str);
	}

    public final String loadFontFile(FontInfo2 font) throws Exception {
        byte[] bytes;
        // Concatenating the family name gives each family read from the same file its own cache
        // entry and temp file.
        String key = font.getFileName() + font.getFamilyName();
        if (this.typefaceCache.containsKey(key)) {
            return key;
        }
        String cacheFilePath = tempFilePath(key);
        // An existing cache file is reused as is, without regenerating it from the font.
        if (!FileImageFactory.isExistingFile(cacheFilePath)) {
            GlyphMapper truetypeFile = font.openStream(true);
            ByteBuffer2 bos = new ByteBuffer2();
            try {
                truetypeFile.saveData(bos);
                // The buffer is rewound so that the copy reads the saved data from the start.
                bos.setPosition(0L);
                bytes = StreamUtils2.toByteArray(bos);
            } finally {
                bos.close();
            }
            writeCacheFile(bytes, cacheFilePath);
        }
        Typeface typeface = Typeface.createFromFile(cacheFilePath);
        this.typefaceCache.put(key, typeface);
        return key;
    }

    @Override
    public final void execute() {
        if (this.typefaceCache != null) {
            this.typefaceCache.clear();
            this.typefaceCache = null;
        }
    }

    public static void writeCacheFile(byte[] bytes, String cacheFilePath) throws Exception {
        String tempFilePath = cacheFilePath + ".0";
        // Nothing is done if the target already exists and is non-empty.
        if (!FileImageFactory.isExistingFile(cacheFilePath) || new File(cacheFilePath).length() == 0) {
            // An existing non-empty ".0" file is not rewritten; the method waits 100 ms and then
            // renames it.
            if (FileImageFactory.isExistingFile(tempFilePath) && new File(tempFilePath).length() != 0) {
                Thread.sleep(100L);
            } else {
                FileImage fileImage = null;
                try {
                    fileImage = FileImageFactory.openWrite(tempFilePath);
                    fileImage.write(bytes, 0, bytes.length);
                } catch (Throwable th) {
                    if (fileImage != null) {
                        fileImage.flush();
                        fileImage.close();
                    }
                    throw th;
                }
                fileImage.flush();
                fileImage.close();
            }
            File tempFile = new File(tempFilePath);
            File inputFile = new File(cacheFilePath);
            // A failed rename is reported as an IOException naming both paths.
            if (!tempFile.renameTo(inputFile)) {
                throw new IOException("Can't move file from " + tempFilePath + " to " + inputFile + ".");
            }
        }
    }

    /**
     * The path is the temp directory, a separator, the file-name part of fname, and ".tmp".
     */
    public static String tempFilePath(String fname) {
        return FilePaths.getTempDir() + File.separator + FilePaths.getFileName(fname) + ".tmp";
    }
}
