/*
 * Maps a requested font name and style flags to a font, and reports a warning whenever a different
 * font is used instead. findFont tries the fonts cached in the save options, then faces embedded
 * in the document's matching font entry, then the cache again under that entry's alternative name.
 * resolveFont falls back to four lookup tiers and finally to the default font. It throws only when
 * even the default font is missing. The layout helpers all end in resolveFont.
 */
package app.layout;

import app.core.FontInfo2;
import app.core.FontProvider;
import app.core.IdentitySet;
import app.core.StringDictionary2;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Layout;

public final class FontResolver implements FontProvider, Cloneable {

	/**
	 * Holds every warning text already reported, so each distinct substitution is logged once for
	 * the life of this resolver.
	 */
	public IdentitySet<String> warnedMessages = new IdentitySet<String>();
	public Document2 context;
	public StringDictionary2 fontMap;

	
	public FontResolver(Document2 context) {
		fontMap = new StringDictionary2();
		this.context = context;
	}
	
	@Override
	public final FontInfo2 findFont(String name, int styleFlags) {
		if (!StringUtils.hasText(name)) {
			return null;
		}
		
		// The document's font entry is found by name before the cache is checked, since the
		// embedded-face and alternative-name steps below both need it.
		RunProperties4 sourceFont = findFontSource(name);
		FontInfo2 source = context.getSaveOptionsOrDefault().getCached(name, styleFlags);
		
		if (source != null) {
			return source;
		}
		source = (sourceFont != null)? findFace(sourceFont, styleFlags) : null;
		
		if (source != null) {
			return source;
		}
		
		// Try the embedded faces with one style flag dropped, then the regular face
		if (sourceFont != null) {
			// Style flags 3 try face index 3 first. Then 3 & ~2 = 1 gives index 1, then 3 & ~1 = 2
			// gives index 2, and finally the face at index 0.
			source = findFace(sourceFont, styleFlags & ~0x2);
			if (source == null) {
				source = findFace(sourceFont, styleFlags & ~0x1);
			}
			if (source == null) {
				source = findFace(sourceFont, 0);
			}
		}
		
		if (source != null) {
			return source;
		}
		
		// This is the only step in findFont that warns, because the font is found under a name
		// other than the requested one.
		source = context.getSaveOptionsOrDefault().getCached(
    			sourceFont == null? "" : sourceFont.getValue(), styleFlags);
		
		if ((source != null)) {
			warnSubstitution(name,
				sourceFont == null? "" : sourceFont.getValue(),
				"alternative name from document");
			return source;
		}

		return null;
	}
	
	@Override
	public final FontInfo2 resolveFont(
			String name, int styleFlags) {
		// Substitution tiers are tried only after findFont has failed completely. Each tier is
		// passed the document's font entry, which may be null.
		FontInfo2 font = findFont(name, styleFlags);
		
		if (font != null) {
			return font;
		}

		RunProperties4 fontSource = findFontSource(name);
		
		// Map to another installed font
        font = context.getSaveOptionsOrDefault().lookupPrimary(
        	name, styleFlags, fontSource);
        if (font != null) {
        	warnSubstitution(name, font.getFamilyName(), "fontconfig substitution");
			return font;
		}
		font = context.getSaveOptionsOrDefault().lookupSecondary(name, styleFlags, fontSource);
		if (font != null) {
        	warnSubstitution(name, font.getFamilyName(), "table substitution");
			return font;
		}
		font = context.getSaveOptionsOrDefault().lookupTertiary(name, styleFlags, fontSource);
		if (font != null) {
        	warnSubstitution(name, font.getFamilyName(), "font info substitution");
			return font;
		}
		font = context.getSaveOptionsOrDefault().lookupQuaternary(name, styleFlags, fontSource);
		if (font != null) {
        	warnSubstitution(name, font.getFamilyName(), "default font substitution");
			return font;
		}
		// The default font is the last resort. A null default is treated as having no fonts at all
		// and throws.
		font = context.getSaveOptionsOrDefault().getDefault();
		if (font == null) {
			throw new IllegalStateException(
            	"Cannot find any fonts in specified font sources.");
		}
    	warnSubstitution(name, font.getFamilyName(), "first available font");
		return font;
	}

    @Override
    public final FontInfo2 deriveFont(
    	FontInfo2 baseFont, int fontStyle, boolean addGlyph) {
    	return context.getSaveOptionsOrDefault().getFallbackSettings().findFallback(
        	baseFont, fontStyle, addGlyph, this);
    }

	/**
	 * Does nothing when the document has no font settings. A warning whose text has already been
	 * sent is not sent again.
	 */
	public final void warnSubstitution(String initialName, String substituteName, String log) {
		if (context.getFontSettings() == null) {
			return;
		}
		String warnMessage = Text2.format(
        	"Font '{0}' has not been found. Using '{1}' font instead. Reason: {2}.",
        	initialName, substituteName, log);

		if (!warnedMessages.contains(warnMessage)) {
			context.getFontSettings().visitItem(new WarningInfo(
            	131072, 1, warnMessage));
			warnedMessages.add(warnMessage);
		}
	}
	
	/**
	 * Returns null when the entry has no face stored at the index that the style flags map to.
	 */
	public static FontInfo2 findFace(RunProperties4 font, int styleFlags) {
		FontData fontData = font.findExtension(styleFlagsToIndex(styleFlags));
        return (fontData != null)? fontData.getParsedFont() : null;
	}
	
	/**
	 * When findFont succeeds, this returns the found font's family name. When one of the first
	 * three lookup tiers succeeds, it returns the requested familyName unchanged. When there are
	 * no save options or every tier fails, it returns null.
	 */
	public final String findFontName(String familyName) {
		FontInfo2 font = findFont(familyName, 0);

		if (font != null) {
			return font.getFamilyName();
		}

		if (context.getSaveOptions() != null) {
			RunProperties4 fontSource = findFontSource(familyName);
			font = context.getSaveOptions().lookupPrimary(familyName, 0, fontSource);
			
			if (font == null) {
				font = context.getSaveOptions().lookupSecondary(familyName, 0, fontSource);
			}

			if (font == null) {
				font = context.getSaveOptions().lookupTertiary(familyName, 0, fontSource);
			}
		}

		return font != null? familyName : null;
	}
	
	@Override
	public final Layout createLayoutFont(String family,
			float emSizeInPoints, int fontStyle) {
		return this.createLayout(family, emSizeInPoints, fontStyle,
				fontStyle, false);
	}

	/**
	 * The fourth parameter goes to resolveFont as the flags used to pick the font, while
	 * originalStyleFlags are stored in the Layout.
	 */
	public final Layout createLayout(String family,
			float emSizeInPoints, 
			int originalStyleFlags,
			int newStyleFlags, boolean fci) {
        return createLayoutWithFlags(family, emSizeInPoints, originalStyleFlags,
			newStyleFlags, fci, true);
	}
	
	public final Layout createLayoutWithFlags(
			String family, 
			float emSizeInPoints,
			int originalStyleFlags, 
			int cachedWidth,
			boolean fci, 
			boolean shouldPreserveBorder)
	{
		return new Layout(emSizeInPoints, originalStyleFlags,
			resolveFont(family, cachedWidth),
				fci, shouldPreserveBorder);
	}

	/**
	 * Returns the first document font entry whose name matches ignoring case, or null if none
	 * does.
	 */
	public final RunProperties4 findFontSource(String name) {
		
        for (RunProperties4 value : context.getAttributes()) {
			if (StringUtils.equalsIgnoreCase(value.getName(), name)) {
				return value;
			}
		}

		return null;
	}
	
	/**
	 * Packs the two low flag bits into a face index from 0 to 3. For example, flags 2 give 2,
	 * flags 1 give 1, flags 3 give 3, and any other bits are ignored.
	 */
	public static int styleFlagsToIndex(int styleFlags) {
		if (((styleFlags & 0x2) != 0) && ((styleFlags & 0x1) != 0)) {
			return 3;
		}
		else if ((styleFlags & 0x2) != 0) {
			return 2;
		}
		else if ((styleFlags & 0x1) != 0) {
			return 1;
		}
		return 0;
	}
	
	public final void setFontMap(StringDictionary2 fontMap) {
		this.fontMap = fontMap;
	}
	public final StringDictionary2 getFontMap() {
		return fontMap;
	}
}
