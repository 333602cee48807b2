/*
 * Caches base text and layout property sets under string keys built from a format or scope code,
 * an index value and style ids. On a miss, the base set is built with flag 0x80 added to the code
 * and stored. Each caller then gets the object from cloneDetached, with the element's own
 * overrides or attributes applied to that object and not to the cached entry.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.Formatter;
import app.core.Text2;
import java.util.HashMap;

public final class ImageNameCache {

	/**
	 * Holds the layout property sets that resolveFormatGroup builds.
	 */
	public HashMap<String, StyleProperties2> secondaryCache;
	/**
	 * Holds the text property sets for both resolveFormat and resolveTextFormat. A leading "t"
	 * keeps the second method's keys apart from the first's.
	 */
	public HashMap<String, TextProperties2> primaryCache;

	// Constructor.
	public ImageNameCache() {
		this.secondaryCache = new HashMap<String, StyleProperties2>();
		this.primaryCache = new HashMap<String, TextProperties2>();
	}

	// Static member functions.
	public static String buildKey(DocumentElement run, int scope) {
		// Bit 8 of the scope selects the root style. Bit 0x40, when clear, adds the parent style.
		return buildSuffix(run, (scope & 8) != 0, (scope & 0x40) == 0);
	}

	public static String buildSuffix(DocumentElement run, boolean includeRoot, boolean includeParent) {
		// The key holds the style's istd and, when wanted and present, the parent's after an
		// underscore: istd 5 with parent 12 gives "5_12", and with no parent just "5".
		StringBuilder sb = new StringBuilder();
		Style2 style = run.resolveStyle((includeRoot) ? (1) : (0));
		Formatter.appendNonNull(sb, Text2.format("{0}", style.getIstd()));
		if (includeParent) {
			Style2 parent = StyleResolver3.getParentStyle(run);
			if (parent != null) {
				Formatter.appendNonNull(sb, Text2.format("_{0}", parent.getIstd()));
			}
		}
		return sb.toString();
	}

	// Member functions.
	public final TextProperties2 resolveFormat(DocumentElement run, int formatType) {
		String indexKey = Text2.format("{0}", run.getAttributes().getIndex());
		String suffix = buildKey(run, formatType);
		// For example, format 3, index 7 and suffix "5_12" give the key "3_7_5_12".
		String slotKey = Text2.format("{0}_{1}_{2}", formatType, indexKey, suffix);
		TextProperties2 props = CacheUtil.get(primaryCache, slotKey);
		if (props == null) {
			props = run.createPropertyMap(formatType | 0x80);
			DictionaryUtil.addUnique(primaryCache, slotKey, props);
		}
		TextProperties2 result = (TextProperties2) props.cloneDetached();
		TextProperties2 overrides = run.getPropertyMap().getVariant(formatType);
		// Only bit 8 of the format type is passed on as the option to applyProperties.
		int opt = ((formatType & 8) != 0) ? (8) : (0);
		StyleResolver3.applyProperties(run.getDocument(), null, null, null, null, overrides, result, opt);
		return result;
	}

	public final StyleProperties2 resolveFormatGroup(DocumentElement run, int scope) {
		// Here bits 0x10 and 4 choose the root and parent styles, unlike buildKey's bits 8 and
		// 0x40.
		String slotKey = Text2.format("{0}_{1}", scope, buildSuffix(run, (scope & 0x10) != 0, (scope & 4) != 0));
		StyleProperties2 props = CacheUtil.get(secondaryCache, slotKey);
		if (props == null) {
			props = run.buildLayoutProperties(scope | 0x80);
			DictionaryUtil.addUnique(secondaryCache, slotKey, props);
		}
		LayeredAttributes local = run.getAttributes().copyWithFlags(scope);
		StyleProperties2 result = (StyleProperties2) props.cloneDetached();
		local.copyAttributesTo(result);
		return result;
	}

	public final TextProperties2 resolveTextFormat(FieldNode2 run, int formatType) {
		// For field runs, the run's justification takes the place of the attribute index in the
		// key.
		String indexKey = Text2.format("{0}", run.getRunProperties().getJustification());
		String suffix = buildKey(run.getFieldRange(), formatType);
		String slotKey = Text2.format("t{0}_{1}_{2}", formatType, indexKey, suffix);
		TextProperties2 props = CacheUtil.get(primaryCache, slotKey);
		if (props == null) {
			props = run.getRun(formatType | 0x80);
			DictionaryUtil.addUnique(primaryCache, slotKey, props);
		}
		TextProperties2 result = (TextProperties2) props.cloneDetached();
		TextProperties2 overrides = run.getRunProperties().getVariant(formatType);
		int opt = ((formatType & 8) != 0) ? (8) : (0);
		StyleResolver3.applyProperties(run.getOwner(), null, null, null, null, overrides, result, opt);
		return result;
	}

}
