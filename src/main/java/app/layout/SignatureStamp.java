/*
 * Renders a signature stamp as a 192.75 by 96.75 picture and returns its saved bytes. Each public
 * render method fills a fresh GraphicsState6 with drawing items and then hands it to
 * writeDocument. drawHeader lays down the shared frame (a large X, a rule and two text lines), and
 * drawSignatureBlock adds the signer line and the signature image. The render methods then add an
 * invalid-signature marker or a formatted value. Every text line goes through truncateText so it
 * stays on one line of fixed width, and all fonts come from createFont.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.DataNode;
import app.core.DateTimeValue;
import app.core.FloatBits;
import app.core.FontProvider;
import app.core.FontUtils2;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextItem;
import app.core.Layout;
import app.core.ValueHolder4;

public final class SignatureStamp
{
	/**
	 * Stamp for a signature shown as invalid: the normal signer block, plus a small bundled icon
	 * at (7.5, 1.5) sized 10.5 square and a red "Invalid signature" label beside it at (27,
	 * 11.25).
	 */
	public static byte[] renderInvalidSignature(DocumentSettings documentSignatureSettings)
		throws Exception {
		final SignatureInfo store = documentSignatureSettings.getStore();
		String owner = documentSignatureSettings.getOwner();
		String contact = documentSignatureSettings.getContact();
		String commonName = SignatureInfo.extractCommonName(store.getSummaryText());
		byte[] encoded = store.getEncoded();
		final FontResolver settings = documentSignatureSettings.getHost().getDocument2().getSettings();
		GraphicsState6 GraphicsState6 = new GraphicsState6();
		drawSignatureBlock(GraphicsState6, settings, owner, contact, commonName, encoded);
		OutputPosition streamFromName = FontUtils2.loadResourceFont("Aspose.Words.Resources.InvalidSignature.png", app.layout.Document2.class);
		byte[] arr;
		try
		{
			// The resource stream is closed in finally, so it is released even when reading it
			// fails.
			arr = StreamUtils2.toByteArray(streamFromName);
		}
		finally
		{
			streamFromName.close();
		}
		GraphicsState6.add(new DataNode(PointPacker.packFloats(7.5f, 1.5f), FloatBits.packFloats(10.5f, 10.5f), arr));
		final Layout font = createFont(settings, 8.25f);
		GraphicsState6.add(new TextItem(font, Color2.RED, Color2.WHITE, PointPacker.packFloats(27.0f, 11.25f), truncateText("Invalid signature", font), 0.0f));
		return writeDocument(GraphicsState6, settings);
	}

	/**
	 * Same signer block as the invalid variant; when the settings are enabled, the value from
	 * getHashAlgorithm is formatted and printed at (144, 11.25), otherwise no value is drawn.
	 */
	public static byte[] renderSignature(DocumentSettings documentSignatureSettings)
		throws Exception {
		final SignatureInfo store = documentSignatureSettings.getStore();
		String owner = documentSignatureSettings.getOwner();
		String contact = documentSignatureSettings.getContact();
		String commonName = SignatureInfo.extractCommonName(store.getSummaryText());
		byte[] encoded = store.getEncoded();
		DateTimeValue instance = store.getHashAlgorithm();
		boolean enabled = documentSignatureSettings.isEnabled();
		final FontResolver settings = documentSignatureSettings.getHost().getDocument2().getSettings();
		GraphicsState6 GraphicsState6 = new GraphicsState6();
		drawSignatureBlock(GraphicsState6, settings, owner, contact, commonName, encoded);
		if (enabled)
		{
			final Layout font = createFont(settings, 8.25f);
			String format = instance.format();
			GraphicsState6.add(new TextItem(font, Color2.BLACK, Color2.WHITE, PointPacker.packFloats(144.0f, 11.25f), truncateText(format, font), 0.0f));
		}
		return writeDocument(GraphicsState6, settings);
	}

	// Prefers "Segoe UI" and falls back to "Arial" when it is not available.
	public static Layout createFont(final FontProvider fontProvider, final float n)
		throws Exception
	{
		// The name of the font actually returned is compared, normalized, with the requested name;
		// any mismatch triggers one more request for Arial at the same size, and that result is
		// used unchecked.
		final Layout layoutFont = fontProvider.createLayoutFont("Segoe UI", n, 0);
		return (!StringUtils.equalsNormalized(layoutFont.getFontName(), "Segoe UI")) ? fontProvider.createLayoutFont("Arial", n, 0) : layoutFont;
	}

	// Keeps only the first line and shortens it with "..." so it fits the stamp width.
	public static String truncateText(String s, final Layout Layout)
	{
		// Only the text before the first CR or LF is kept, with its trailing whitespace trimmed,
		// so a multi-line value shows just its first line.
		int indexOfAny = Text2.indexOfAny(s, new char[] { '\r', '\n' });
		if (indexOfAny >= 0)
		{
			s = Text2.stripTrailingWhitespace(s.substring(0, indexOfAny));
		}
		float width = Layout.getStringWidth(s);
		// The maximum width is 6 × 30.375 = 182.25, in the units getStringWidth returns.
		float maxWidth = 24.0f / 4.0f * 30.375f;
		if (width <= maxWidth)
		{
			return s;
		}
		float budget = maxWidth - Layout.getStringWidth("...");
		int floorToInt = MathUtil.floorToInt(budget * s.length() / width);
		float prefixWidth = Layout.getStringWidth(s.substring(0, floorToInt));
		int signum;
		// The guess is then walked one character at a time. If it is too wide, it shrinks until it
		// fits; if it is too narrow, it grows until it reaches or passes the budget and steps back
		// one if it overshot. Either way the result is the longest prefix that fits, given widths
		// that grow with length, and an exact fit skips the loop.
		if ((signum = MathUtils.signum(prefixWidth - budget)) != 0)
		{
			for (; signum == MathUtils.signum(prefixWidth - budget); prefixWidth = Layout.getStringWidth(s.substring(0, floorToInt)))
			{
				floorToInt -= signum;
			}
			if (prefixWidth > budget)
			{
				--floorToInt;
			}
		}
		return s.substring(0, floorToInt) + "...";
	}

	/**
	 * Draws the shared frame: an X in size 25 at (6.75, 51), a black bar 192 wide and 1.5 high at
	 * y 56, and the two strings, each truncated, on separate lines at y 68.25 and 80.25.
	 */
	public static void drawHeader(final GraphicsState6 GraphicsState6, final FontProvider fontProvider, final String s, final String s2)
		throws Exception
	{
		float n = 6.75f;
		float n2 = 51.0f;
		Layout font = createFont(fontProvider, 25.0f);
		GraphicsState6.add(new TextItem(font, Color2.BLACK, Color2.WHITE, PointPacker.packFloats(n, n2), "X", 0.0f));
		final PathNode ofRect = PathNode.ofRect(new Rect2(0.0f, 56.0f, 192.0f, 1.5f));
		ofRect.setStyle(new ValueHolder4(Color2.BLACK));
		GraphicsState6.add(ofRect);
		Layout font2 = createFont(fontProvider, 8.25f);
		GraphicsState6.add(new TextItem(font2, Color2.BLACK, Color2.WHITE, PointPacker.packFloats(7.5f, 68.25f), truncateText(s, font2), 0.0f));
		GraphicsState6.add(new TextItem(font2, Color2.BLACK, Color2.WHITE, PointPacker.packFloats(7.5f, 80.25f), truncateText(s2, font2), 0.0f));
	}

	/**
	 * Adds the header, a "Signed by:" line at y 92.25 with s3 filled in, and the image in rawData
	 * at (30.75, 18.75), scaled to height 33.75 with its aspect ratio kept; for example, a 300 ×
	 * 100 image is drawn 101.25 × 33.75.
	 */
	public static void drawSignatureBlock(final GraphicsState6 GraphicsState6, final FontProvider fontProvider, final String s, final String s2, final String s3, byte[] rawData)
		throws Exception
	{
		drawHeader(GraphicsState6, fontProvider, s, s2);
		Layout font = createFont(fontProvider, 8.25f);
		GraphicsState6.add(new TextItem(font, Color2.BLACK, Color2.WHITE, PointPacker.packFloats(7.5f, 92.25f), truncateText(Text2.format("Signed by: {0}", s3), font), 0.0f));
		final LayoutRect info = ImageFormats.readInfo(rawData);
		final float width = info.getWidth();
		final float height = info.getHeight();
		long n = 0L;
		// An image less than 1 high would give an extreme scale factor, so the packed size is left
		// as 0L instead.
		if (!(height < 1.0f))
		{
			n = FloatBits.packFloats(width * (33.75f / height), 33.75f);
		}
		GraphicsState6.add(new DataNode(PointPacker.packFloats(30.75f, 18.75f), n, rawData));
	}

	/**
	 * Draws just the header frame, with no signer line, image or marker.
	 */
	public static byte[] renderHeaderOnly(final DocumentSettings documentSignatureSettings)
		throws Exception
	{
		final FontResolver settings = documentSignatureSettings.getHost().getDocument2().getSettings();
		GraphicsState6 GraphicsState6 = new GraphicsState6();
		drawHeader(GraphicsState6, settings, documentSignatureSettings.getOwner(), documentSignatureSettings.getContact());
		return writeDocument(GraphicsState6, settings);
	}

	public static byte[] writeDocument(final GraphicsState6 GraphicsState6, final FontProvider fontProvider)
		throws Exception
	{
		// Saves through ImageSaver with SaveOptions(103) and fonts not embedded, at the stamp size
		// 192.75 × 96.75. A zero long is written after the image before the bytes are taken, and
		// the buffer is closed in finally.
		final SaveOptions saveOptions = new SaveOptions(103);
		saveOptions.setEmbedFonts(false);
		final ByteBuffer2 buffer2 = new ByteBuffer2();
		try
		{
			ImageSaver.saveImage(GraphicsState6, FloatBits.packFloats(192.75f, 96.75f), buffer2, saveOptions, null, fontProvider);
			buffer2.writeLong(0L);
			return StreamUtils2.toByteArray(buffer2);
		}
		finally
		{
			buffer2.close();
		}
	}
}
