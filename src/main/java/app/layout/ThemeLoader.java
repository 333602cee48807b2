/*
 * Supplies the default theme styles, parsed once from a bundled resource and shared by all
 * instances through a static volatile field.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.FontUtils2;
import app.core.Part;
import app.core.OutputPosition;
import app.core.StreamUtils2;

public final class ThemeLoader implements ContentSource3
{
	//Lazy field
	public static volatile ThemeStyles theme;

	public static Object themeLock = new Object();

	//Reads the theme from theme1.xml and caches it for further use.
	@Override
	public final ThemeStyles getContent() throws Exception
	{
		// The field is tested again under themeLock so that only one thread parses, and if loading
		// throws, theme stays null and the next call tries again. The placeholder part holding an
		// empty document element gives the parser a host part, while the theme reader is pushed as
		// its context.
		if (ThemeLoader.theme == null)
		{
			synchronized (themeLock)
			{
				if (ThemeLoader.theme == null)
				{
					OutputPosition themeStream = FontUtils2.loadResourceFont("Aspose.Words.Resources.theme1.xml", Document2.class);
					try
					{
						themeStream.writeLong(0L);
						XmlCursor themeReader = new XmlCursor(themeStream, new ParseState());

						Part themePart = new Part("document.xml", "test");
						themePart.setDocument(new ByteBuffer2());
						StreamUtils2.writeAscii("<document />", themePart.getDocument());
						themePart.getDocument().writeLong(0L);

						XmlPartWriter parser = ServiceLocator.newParser(themePart);

						//Push pre-loaded theme1.xml into the parser context.
						parser.pushContext(themeReader);
						ThemeLoader.theme = ThemeReader.writeDefaultTheme(parser);
					}
					finally
					{
						themeStream.close();
					}
				}
			}
		}
		return ThemeLoader.theme;
	}
}
