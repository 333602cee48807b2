/*
 * Builds and memoizes Layout fonts keyed by ShapeProperties3. On a cache miss, create resolves the
 * fill name through resolveThemeFont against the host's content node and reads size and flag bits
 * from the key. It then asks the host settings for a Layout and stores it. resolveThemeFont
 * replaces one of six theme font tokens with a string from ThemeStyles and passes any other name
 * through unchanged.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.StringIndexMap;
import app.core.Layout;
import java.util.HashMap;

/**
 * Caches one Layout per ShapeProperties3. Keys must keep a stable equals/hashCode while they are
 * stored in the HashMap.
 */
public final class CachedFontProvider implements MathRunFactory {
	public Document3 host;
	public HashMap<ShapeProperties3, Layout> cache;

	/**
	 * Token order matters: resolveThemeFont picks its ThemeStyles key by a token's position in
	 * this map.
	 */
	public static final StringIndexMap THEME_FONT_NAMES = new StringIndexMap("+mn-lt", "+mn-ea", "+mn-cs", "+mj-lt", "+mj-ea", "+mj-cs");

	public CachedFontProvider(Document3 host) {
		this.cache = new HashMap<>();
		this.host = host;
	}

	/**
	 * A null dt returns type unchanged, as does any name outside THEME_FONT_NAMES; note that the
	 * second and third tokens read keys 131075 and 131074, in that order.
	 */
	public static String resolveThemeFont(String type, ThemeStyles dt) {
		if (dt == null) {
			return type;
		}
		switch (THEME_FONT_NAMES.indexOf(type)) {
		case 0:
			return dt.getString(131073);
		case 1:
			return dt.getString(131075);
		case 2:
			return dt.getString(131074);
		case 3:
			return dt.getString(65537);
		case 4:
			return dt.getString(65539);
		case 5:
			return dt.getString(65538);
		default:
			return type;
		}
	}

	@Override
	public final Layout create(final ShapeProperties3 fontProps) {
		// On a miss the key supplies the font name, a size from getWidthPercent and its flag bits,
		// and the new Layout is stored under that same key so later equal keys reuse it.
		Layout run = CacheUtil.lookup(cache, fontProps);
		if (run == null) {
			String tface = resolveThemeFont(fontProps.resolveFill().getName(), host.getContentNode());
			double points = fontProps.getWidthPercent().toDouble();
			int flags = fontProps.getFlagBits();
			run = host.getSettings().createLayoutFont(tface, (float)points, flags);
			cache.put(fontProps, run);
		}
		return run;
	}
}
