package app.layout;

import app.core.CharMap;
import java.util.HashMap;

/**
 * What one field update pass shares between its fields: the bookmarks of the document, looked up
 * by name, and one style map per included file, so a file included several times maps its styles
 * to the same target styles each time. flush drops both, so the next pass sees the document as it
 * is then.
 */
public final class ResourceManager {
	public Document2 document;
	public BookmarkCollection bookmarks;
	public HashMap<String, CharMap> styleMaps = new HashMap<String, CharMap>();

	public ResourceManager(Document2 document) {
		this.document = document;
	}

	/**
	 * Names match case-insensitively; null when the document has no bookmark of that name.
	 */
	public final BookmarkRange lookup(String name) {
		if (this.bookmarks == null) {
			this.bookmarks = new BookmarkCollection(this.document);
		}
		return this.bookmarks.findBookmark(name);
	}

	/**
	 * The style map for the given source file, created empty on first use.
	 */
	public final CharMap resolve(String file) {
		String key = file == null ? "" : file;
		CharMap map = this.styleMaps.get(key);
		if (map == null) {
			map = new CharMap();
			this.styleMaps.put(key, map);
		}
		return map;
	}

	public final void flush() {
		this.bookmarks = null;
		this.styleMaps.clear();
	}
}
