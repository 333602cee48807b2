/*
 * Describes a font either by a name or by an integer theme-font code whose high bits give a group
 * and low bits a region; isThemeFont decides which form is in use, and the accessors throw when
 * asked for the other. The static resolvers turn a font into a name, looking theme codes up in a
 * ThemeStyles and falling back to defaults.
 */
package app.layout;

import app.core.FilterStream;
import app.core.FontUtils;
import app.core.ObjectUtils;
import app.core.StringUtils;
import app.core.Text2;

public final class StringEncoder extends BaseFont implements Duplicable, Cloneable
{

	public static StringEncoder fromName(String name)
	{
		return new StringEncoder(name);
	}

	public static StringEncoder fromThemeFont(int themeFont)
	{
		return new StringEncoder(themeFont);
	}
	public String name;
	public int themeFont = 0;

	public static String resolveName(Object fontValue, ThemeStyles resolver)
	{
		return StringEncoder.resolveName(fontValue, resolver, TextProperties2.getDefaultAsciiFontName());
	}

	public static String resolveName(Object fontValue, ThemeStyles resolver, String defaultMajorFont)
	{
		return StringEncoder.resolveNameOrDefault(fontValue, resolver, defaultMajorFont, TextProperties2.getDefaultAsciiFontName());
	}

	/**
	 * With no resolver, a theme font gets defaultMinorFont; with a resolver that returns no text,
	 * it gets defaultMajorFont. So the three-argument overload above passes the ASCII default as
	 * the minor fallback.
	 */
	public static String resolveNameOrDefault(Object fontValue, ThemeStyles resolver, String defaultMajorFont, String defaultMinorFont)
	{
		if (fontValue == null)
		{
			return null;
		}

		// fontValue must be a StringEncoder, or the cast throws ClassCastException.
		StringEncoder textFont = (StringEncoder)fontValue;

		if (!textFont.isThemeFont())
		{
			return textFont.getName();
		}

		if (resolver == null)
		{
			return defaultMinorFont;
		}

		String name = resolver.getString(textFont.getThemeFont());

		if (StringUtils.hasText(name))
		{
			return name;
		}

		return defaultMajorFont;
	}

	public static boolean isEastAsia(FilterStream stream, StringEncoder textFont)
	throws Exception
	{
		boolean result = false;

		if (textFont != null)
		{
			// For theme fonts, MajorEastAsia (65539) masks to 3 and counts as East Asian, while
			// MinorBidi (131074) masks to 2 and does not; named fonts are checked against the
			// stream.
			if (textFont.isThemeFont())
			{
				// The low 16 bits hold the font region; 3 is EastAsia.
				result = (textFont.getThemeFont() & 0xffff) == 3;
			}
			else
			{
				result = FontUtils.isEastAsianFont(stream, textFont.getName());
			}
		}

		return result;
	}

	public StringEncoder(String name)
	{
		// A name without text would leave the font empty by isEmpty's test.
		if (!StringUtils.hasText(name))
		{
			throw new IllegalStateException("Empty name.");
		}

		this.name = name;
	}

	public StringEncoder(int themeFont)
	{
		this.themeFont = themeFont;
	}

	@Override
	public final boolean isEnabled()
	{
		return false;
	}

	public final Object cloneSpec()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public final boolean isThemeFont()
	{
		// A nonzero code with no name text means a theme font; a name with text always wins, so a
		// font with both fields set reports as named.
		return this.themeFont != 0 && !StringUtils.hasText(this.name);
	}

	/**
	 * True for a font that is neither named nor a theme font (fromThemeFont(0)).
	 */
	public final boolean isEmpty()
	{
		return this.themeFont == 0 && !StringUtils.hasText(this.name);
	}

	public final int getThemeFont()
	{
		if (isThemeFont())
		{
			return this.themeFont;
		}
		else
		{
			throw new IllegalStateException("Inaccessible because font is defined by font name.");
		}
	}

	public final String getName()
	{
		if (isThemeFont())
		{
			throw new IllegalStateException("Inaccessible because font is defined by theme font.");
		}
		else
		{
			return name;
		}
	}

	@Override
	public final int hashCode()
	{
		// Builds the hash from the same two fields that equals compares, so equal fonts hash
		// alike.
		return Text2.format("{0}{1}", this.name, this.themeFont).hashCode();
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj instanceof StringEncoder)
		{
			StringEncoder other = (StringEncoder)obj;
			boolean result = ObjectUtils.sameRef(this, other);

			if (!result && !ObjectUtils.sameRef(null, this) && !ObjectUtils.sameRef(null, other))
			{
				result = Text2.equalsNullSafe(this.name, other.name) && this.themeFont == other.themeFont;
			}

			return result;
		}

		return false;
	}

	@Override
	public final Duplicable copy()
	{
		// cloneSpec rethrows a clone failure unchecked, so copy never returns null.
		return (StringEncoder)this.cloneSpec();
	}

	@Override
	public final String toString()
	{
		if (this.isThemeFont())
		{
			// Codes outside the listed values, such as a region combined with an unlisted group,
			// throw rather than print; for example, 65537 is Major (65536) plus Ascii (1).
			switch (this.themeFont)
			{
				case 1:
					return "Ascii";

				case 2:
					return "Bidi";

				case 3:
					return "EastAsia";

				case 4:
					return "HAnsi";

				case 16711680:
					return "GroupMask";

				case 65536:
					return "Major";

				case 65537:
					return "MajorAscii";

				case 65538:
					return "MajorBidi";

				case 65539:
					return "MajorEastAsia";

				case 65540:
					return "MajorHAnsi";

				case 131072:
					return "Minor";

				case 131073:
					return "MinorAscii";

				case 131074:
					return "MinorBidi";

				case 131075:
					return "MinorEastAsia";

				case 131076:
					return "MinorHAnsi";

				case 0:
					return "None";

				case 65535:
					return "RegionMask";
			}

			throw new IllegalArgumentException("Parameter name: Unknown ThemeFont value, please update ThemeFontHelper.ToString().");
		}
		else
		{
			return this.name;
		}
	}
}
