/*
 * Holds a document theme: major and minor font schemes, script settings, a format scheme, a lazily
 * created font scheme and font cache, and named parts. getString answers font name lookups by
 * property id, choosing the scheme from the high bits and the script from the script settings. A
 * built-in theme is loaded once from an embedded document and shared through getInstance.
 * copyTheme and createThemeOverride produce copies whose theme part can be rewritten, and the
 * static helpers resolve theme font references in run attributes and compare two themes by their
 * font names.
 */
package app.layout;

public class ThemeStyles implements TableLookup, ExtensibleElement, Cloneable
{
	/**
	 * Walks attrs by index and collects resolved names for keys 230, 235, 240 and 270 in a
	 * separate set. They are copied back only after the loop, so the indexed walk sees unchanged
	 * entries. If key 500 appeared, it is removed last.
	 */
	public static void convertAttributes(app.layout.ThemeStyles theme,
			app.layout.TextProperties2 attrs)
	{
		app.layout.LayeredAttributes attrs2 = new app.layout.TextProperties2();
		boolean replaced = false;
		for (int i = 0; i < attrs.getCount(); i++)
		{
			int attrKey = attrs.keyAt(i);
			Object attrValue = attrs.getValue(i);
			// font name keys get their theme references resolved
			if (attrKey == 230 || attrKey == 235 || attrKey == 240 || attrKey == 270)
			{
				String value = app.layout.StringEncoder.resolveName(attrValue, theme);
				attrs2.setLocal(attrKey, app.layout.StringEncoder.fromName(value));
			}
			else if (attrKey == 500)
			{
				replaced = true;
			}
		}
		attrs2.copyAttributesTo(attrs);

		if (replaced)
		{
			attrs.removeKey(500);
		}
	}

	/**
	 * Two references to the same object, including two nulls, are equal, and a single null is not.
	 * Otherwise each key in TextProperties2.fontKeys is read through getString on both themes, and
	 * the first null-safe mismatch ends the loop with false.
	 */
	public static boolean fontsEqual(
			app.layout.ThemeStyles theme1,
			app.layout.ThemeStyles theme2)
	{
		boolean result;
		if (app.core.ObjectUtils.sameRef(theme1, theme2))
		{
			result = true;
		}
		else if (app.core.ObjectUtils.sameRef(null, theme1))
		{
			result = false;
		}
		else if (app.core.ObjectUtils.sameRef(null, theme2))
		{
			result = false;
		}
		else
		{
			result = true;
			int i = 0;
			int[] arrayOfInt = app.layout.TextProperties2.fontKeys;
			int j = arrayOfInt.length;
			for (i = 0; i < j; i++)
			{
				int val = arrayOfInt[i];
				String value1 = theme1.getString(val);
				String value2 = theme2.getString(val);
				if (!app.core.Text2.equalsNullSafe(value1, value2))
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Uses double-checked locking. The volatile field lets the unlocked first check see a fully
	 * loaded theme, and the second check under the lock stops two threads from each loading it.
	 */
	public static app.layout.ThemeStyles getInstance() throws Exception
	{
		if (app.layout.ThemeStyles.instance == null)
		{
			synchronized (app.layout.ThemeStyles.lock)
			{
				if (app.layout.ThemeStyles.instance == null)
				{
					app.layout.ThemeStyles.instance = app.layout.ThemeStyles.loadBuiltInTheme();
				}
			}
		}
		return app.layout.ThemeStyles.instance;
	}

	/**
	 * Opens the embedded theme document, parses it and returns its content node as the theme,
	 * closing the stream in finally. Any failure, including one from close, is rethrown as
	 * IllegalStateException.
	 */
	public static app.layout.ThemeStyles loadBuiltInTheme() throws Exception
	{
		try
		{
			app.core.OutputPosition docStream = app.core.FontUtils2.loadResourceFont(
					"Aspose.Words.Resources.AllStyles2007.docx", app.layout.Document2.class);
			try
			{
				app.layout.Document2 doc = new app.layout.Document2(docStream);
				return doc.getContentNode();
			}
			finally
			{
				docStream.close();
			}
		}
		catch (Exception ex)
		{
			String message = "Cannot load built in theme from an embedded resource.";
			throw new IllegalStateException(message, ex);
		}
	}

	/**
	 * Created on first use, so the deprecated accessors below always find a scheme object.
	 */
	public final app.layout.ShapeBundle getFontScheme()
	{
		if (this.fontScheme == null)
		{
			this.fontScheme = new app.layout.ShapeBundle();
		}
		return this.fontScheme;
	}

	/**
	 * The cache is created with this theme as its owner; copyTheme points a copied cache at the
	 * copy instead.
	 */
	public final app.layout.FormattingSet getFontCache()
	{
		if (this.fontCache == null)
		{
			this.fontCache = new app.layout.FormattingSet(this);
		}
		return this.fontCache;
	}

	public final app.layout.SizeSpec getScriptSettings()
	{
		return this.scriptSettings;
	}

	public final String getThemeName()
	{
		return this.themeName;
	}

	public final void setMajorScheme(app.layout.StyleSpec value)
	{
		this.majorScheme = value;
	}

	public final void setFormatScheme(app.layout.AnchorSet value)
	{
		this.formatScheme = value;
	}

	public final void setScriptSettings(app.layout.SizeSpec value)
	{
		this.scriptSettings = value;
	}

	/**
	 * When the font cache exists and is dirty, the theme is applied to the new document right
	 * away. If the cache was never created, the document is left untouched.
	 */
	public final void setDocument(app.layout.Document2 value)
	{
		this.document = value;
		if (this.fontCache != null && this.fontCache.isDirty() == true)
		{
			this.refreshDocument();
		}
	}

	/**
	 * The 0xFF0000 bits choose the scheme: 0x10000 means major and any other value means minor.
	 * The low 16 bits, 1 to 4, choose the run properties and which script setting supplies the id,
	 * so 0x10002 reads the major scheme's primary value with growSize. Any other low value keeps
	 * 1024, whose low byte 0 matches no script, and returns null.
	 */
	@Override
	@Deprecated
	public String getString(int propertyId)
	{
		app.layout.StyleSpec scheme = (propertyId & 0xFF0000) == 0x10000
				? this.majorScheme
				: this.minorScheme;
		if (scheme == null)
		{
			return null;
		}
		app.layout.RunProperties4 rpr = null;
		int scriptSize = 1024;
		switch (propertyId & 0xFFFF)
		{
		case 1:
			rpr = scheme.tertiaryValue;
			scriptSize = this.scriptSettings.initialSize;
			break;
		case 2:
			rpr = scheme.primaryValue;
			scriptSize = this.scriptSettings.growSize;
			break;
		case 3:
			rpr = scheme.secondaryValue;
			scriptSize = this.scriptSettings.maxSize;
			break;
		case 4:
			rpr = scheme.tertiaryValue;
			scriptSize = this.scriptSettings.initialSize;
			break;
		}
		// the low byte of the language id selects the script tag
		String script = null;
		switch (scriptSize & 0xFF)
		{
		case 1:
			script = "Arab";
			break;
		case 4:
			{
				// Within low byte 4, only 3076, 1028 and 5124 give Hant; 2052, for example, also
				// has low byte 4 but gives Hans.
				if ((scriptSize == 3076)
						|| (scriptSize == 1028)
						|| (scriptSize == 5124))
				{
					script = "Hant";
				}
				else
				{
					script = "Hans";
				}
			}
			break;
		case 13:
			script = "Hebr";
			break;
		case 17:
			script = "Jpan";
			break;
		case 18:
			script = "Hang";
			break;
		case 30:
			script = "Thai";
			break;
		case 42:
			script = "Viet";
			break;
		case 57:
		case 89:
			script = "Deva";
			break;
		case 69:
			script = "Beng";
			break;
		case 70:
			script = "Guru";
			break;
		case 71:
			script = "Gujr";
			break;
		case 72:
			script = "Orya";
			break;
		case 73:
			script = "Taml";
			break;
		case 74:
			script = "Telu";
			break;
		case 75:
			script = "Knda";
			break;
		case 76:
			script = "Mlym";
			break;
		case 80:
			script = "Mong";
			break;
		case 81:
			script = "Tibt";
			break;
		case 83:
			script = "Khmr";
			break;
		case 84:
			script = "Laoo";
			break;
		case 90:
			script = "Syrc";
			break;
		case 91:
			script = "Sing";
			break;
		case 92:
			script = "Cher";
			break;
		case 93:
			script = "Cans";
			break;
		case 101:
			script = "Thaa";
			break;
		case 115:
			script = "Ethi";
			break;
		case 120:
			script = "Yiii";
			break;
		}

		// A script-specific entry in the scheme's value map is used when it has text. Otherwise
		// the run properties' name is the fallback, or null when there are no run properties.
		if (app.core.StringUtils.hasText(script) == true)
		{
			app.layout.NameRef ref = app.core.CacheUtil.find(scheme.getValueMap(), script);
			if ((ref != null) && (app.core.StringUtils.hasText(ref.getValue()) == true))
			{
				return ref.getValue();
			}
		}
		if (rpr != null)
		{
			return rpr.getName();
		}
		else
		{
			return null;
		}
	}

	/**
	 * These deprecated accessors return copies or duplicates of stored entries, and they go
	 * through the lazy getters so a missing scheme or cache is created first.
	 */
	@Override
	@Deprecated
	public app.layout.DrawingShape2 getNote(int index)
	{
		return this.getFontScheme().markerAt(index).copy();
	}

	@Override
	@Deprecated
	public app.layout.StyleProperties5 getRule(int entryIndex)
	{
		return this.getFontScheme().ruleAt(entryIndex).copy();
	}

	@Override
	@Deprecated
	public app.layout.Element2 getTable(int color)
	{
		return this.getFontScheme().endItemAt(color).duplicate();
	}

	@Override
	@Deprecated
	public app.layout.Paint2 getWidth(int offset)
	{
		return this.getFontCache().getSlot(offset).copy();
	}

	@Override
	@Deprecated
	public app.layout.Element2 getFormat(int textEffect)
	{
		return this.getFontScheme().startItemAt(textEffect).duplicate();
	}

	public app.layout.StyleSpec getMajorSchemeValue()
	{
		return this.majorScheme;
	}

	@Override
	@Deprecated
	public app.core.StringKeyMap<app.layout.ObjectState> getExtensions()
	{
		return this.extensions;
	}

	public app.layout.StyleSpec getMinorScheme()
	{
		return this.minorScheme;
	}

	public final String getNameValue()
	{
		return this.name;
	}

	/**
	 * Wraps clone so callers get no checked exception; copyTheme builds on it and then replaces
	 * the fields that must not be shared.
	 */
	public Object copy()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public final void setName(String value)
	{
		this.name = value;
	}

	public final java.util.HashMap<String, app.core.Part> getPartsByName()
	{
		return this.partsByName;
	}

	public final void setThemeName(String value)
	{
		this.themeName = value;
	}

	public final void setThemePart(app.core.Part part, String themeName)
	{
		this.themePart = part;
		this.themeNameText = themeName;
	}

	public final void setMinorScheme(app.layout.StyleSpec value)
	{
		this.minorScheme = value;
	}

	public final String getThemeLabel()
	{
		return this.themeNameText;
	}

	public final app.core.Part getThemePart()
	{
		return this.themePart;
	}

	@Override
	@Deprecated
	public void setExtensions(app.core.StringKeyMap<app.layout.ObjectState> value)
	{
		this.extensions = value;
	}

	/**
	 * Works on a copy so this theme keeps its own part. It writes an a:themeOverride element whose
	 * xmlns:a is the copy's theme label, then copies text from the source part until the reader
	 * reaches themeElements. The rewound buffer becomes the copy's part document, and any failure
	 * is rethrown unchecked.
	 */
	public final app.layout.ThemeStyles createThemeOverride()
	{
		try
		{
			app.layout.ThemeStyles theme = this.copyTheme();
			this.themePart.getDocument().writeLong(0L);
			app.core.XmlReader reader = new app.core.XmlReader(this.themePart.getDocument());
			app.core.ByteBuffer2 buf = new app.core.ByteBuffer2();
			app.core.TextWriter2 writer = new app.core.TextWriter2(buf, false);
			writer.writeLine("a:themeOverride");
			writer.writeAttribute("xmlns:a", theme.themeNameText);
			reader.containsChild("theme");
			reader.containsChild("themeElements");
			// copy everything inside themeElements into the override
			while (!reader.isNamed("themeElements"))
			{
				String line = reader.readTextContent();
				writer.writeLiteral(line);
			}
			writer.finish();
			buf.rewind(0L);
			theme.themePart.setDocument(buf);
			return theme;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Replaces the theme part, font cache, font scheme, both schemes, every named part, the script
	 * settings and the extensions with copies, and gives the copied cache the copy as owner.
	 * formatScheme, document and the string fields stay shared with the source, and themePart must
	 * be set because it is copied without a check.
	 */
	public final app.layout.ThemeStyles copyTheme()
	{
		app.layout.ThemeStyles theme = (app.layout.ThemeStyles) this.copy();
		theme.setThemePart(this.themePart.copyPart(), this.themeNameText);
		if (this.fontCache != null)
		{
			theme.fontCache = this.fontCache.copySet();
			theme.fontCache.setOwner(theme);
		}
		if (this.fontScheme != null)
		{
			theme.fontScheme = this.fontScheme.deepCopy();
		}
		if (this.majorScheme != null)
		{
			theme.majorScheme = this.majorScheme.copyStyle();
		}
		if (this.minorScheme != null)
		{
			theme.minorScheme = this.minorScheme.copyStyle();
		}
		if (this.partsByName != null)
		{
			theme.partsByName = new java.util.HashMap<String, app.core.Part>();
			for (java.util.Map.Entry<String, app.core.Part> kvp : this.partsByName.entrySet())
			{
				String key = kvp.getKey();
				app.core.Part value = kvp.getValue();
				app.core.DictionaryUtil.addUnique(theme.partsByName, key, value.copyPart());
			}
		}
		if (this.scriptSettings != null)
		{
			theme.scriptSettings = this.scriptSettings.copy();
		}
		theme.extensions = app.layout.ExtendableElement.copyMap(this.extensions);
		return theme;
	}

	public final void refreshDocument()
	{
		if (this.document != null)
		{
			app.layout.ThemeColorApplier.applyThemeToGroups(this.document);
		}
	}

	/**
	 * Reads both schemes and the font cache without null checks, so each must exist unless an
	 * operand before it is already true.
	 */
	public final boolean hasCustomScheme()
	{
		return this.majorScheme.isImportant() || this.minorScheme.isImportant() || this.fontCache.isDirty();
	}

	public final app.layout.AnchorSet getFormatScheme()
	{
		return this.formatScheme;
	}

	/**
	 * The namespace of the theme element as read; an unchanged theme is copied as is only when it matches.
	 */
	public final String getNamespaceUri()
	{
		return this.namespaceUri;
	}

	public final void setNamespaceUri(String value)
	{
		this.namespaceUri = value;
	}

	/**
	 * Starts empty rather than null; copyTheme copies each part into a fresh map with addUnique.
	 */
	public java.util.HashMap<String, app.core.Part> partsByName = new java.util.HashMap<String, app.core.Part>();
	public app.layout.SizeSpec scriptSettings;
	public app.layout.AnchorSet formatScheme;
	public app.layout.FormattingSet fontCache;
	public app.layout.ShapeBundle fontScheme;
	public app.layout.Document2 document;
	public app.layout.StyleSpec minorScheme;
	public app.layout.StyleSpec majorScheme;
	public app.core.Part themePart;
	public String themeName;
	public String themeNameText;
	public app.core.StringKeyMap<app.layout.ObjectState> extensions;
	public String name;
	public String namespaceUri;
	/**
	 * Set once by getInstance while holding lock.
	 */
	public static volatile app.layout.ThemeStyles instance;

	public static Object lock = new Object();
};
