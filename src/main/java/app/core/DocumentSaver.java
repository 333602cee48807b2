package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base of the SVG and HTML savers: writes the document head and hands out the keys of the fonts
 * and images the pages use. It keeps the XML writer the document goes through, the save options,
 * the fonts in use (one glyph mapper per font key, in the order of first use), the id sequence of
 * the resources and the image cache. Resources that are not embedded are written to the options'
 * resources folder (getName) and referred to through its alias (getDescription).
 */
public abstract class DocumentSaver {
    public final TextWriter2 context;
    public final BaseFilter options;
    /** The id of this saver in the warnings it reports (7 SVG, 8 HTML). */
    public final int kind;
    public final LinkedHashMap<String, GlyphMapper> entries = new LinkedHashMap<>();
    public int lastId;
    public ResourceCache sharedCache;

    public DocumentSaver(TextWriter2 context, BaseFilter options, int kind) {
        this.context = context;
        this.options = options;
        this.kind = kind;
    }

    public abstract void prepare() throws Exception;

    public abstract String getEntryKey(FontInfo2 font);

    public abstract String decodeStream(byte[] data, Margins params) throws Exception;

    /** The image cache of this kind of output; made once, on first use. */
    public abstract ResourceCache createCache();

    /** The XML writer the document is written through. */
    public final TextWriter2 getContext() {
        return context;
    }

    public BaseFilter getOptions() {
        return options;
    }

    /** The save options of the document. */
    public final BaseFilter getDocument() {
        return getOptions();
    }

    /** The listener warnings go to. */
    public final Listener getOutput() {
        return options.getSource();
    }

    public final void logMessage(String message) {
        getOutput().onEvent(2, kind, message);
    }

    /**
     * Registers the characters of text as used in font. The glyphs of a font are collected under
     * its key; glyphIds tells that the text holds glyph codes rather than characters.
     */
    public void addEntry(String text, FontInfo2 font, boolean glyphIds) {
        String key = getEntryKey(font);
        GlyphMapper entry = entries.get(key);
        if (entry == null) {
            entry = font.openStreamWithOptions(false, glyphIds, false);
            entries.put(key, entry);
        }
        entry.mapAllChars(text);
    }

    /** The fonts in use, in the order of first use. */
    public final ArrayList<GlyphMapper> getEntries() {
        return new ArrayList<>(entries.values());
    }

    /** The next number of the id sequence resources are named with. */
    public int nextId() {
        return ++lastId;
    }

    public final ResourceCache getSharedCache() {
        if (sharedCache == null) {
            sharedCache = createCache();
        }
        return sharedCache;
    }

    /**
     * Writes a resource to the resources folder and returns the URL it is referred to by: the
     * file name alone when it is referred to from within the folder (fromFolder, such as a font
     * a style sheet in the same folder names), otherwise the folder alias (or the folder) and the
     * file name.
     */
    public final String saveBytes(String fileName, byte[] data, boolean fromFolder) throws IOException {
        String folder = options.getName();
        File file = StringUtils.hasText(folder) ? new File(folder, fileName) : new File(fileName);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create the resources folder " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        String alias = StringUtils.hasText(options.getDescription()) ? options.getDescription() : folder;
        if (fromFolder || !StringUtils.hasText(alias)) {
            return fileName;
        }
        return alias.endsWith("/") ? alias + fileName : alias + "/" + fileName;
    }
}
