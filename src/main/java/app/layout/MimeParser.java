package app.layout;

import app.core.MatchCollection;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Text2;

/**
 A facility that can parse MIME messages into their parts.
 */
public final class MimeParser
{
	//region Public Properties

	/**
	 A pattern that matches supported MIME types found in the content type header.
	 */
	public static RegexUtils supportedTypePattern = new RegexUtils("^(?:multipart/[a-z0-9-]+|(?:text|image)(?:/[^/]*)?)?$", 0);

	//endregion

	//region Public Methods

	/**
	 Parses the given text as a MIME message.

	 @param content
	 The content.

	 @return An object that represents a hierarchy of parsed MIME parts.
	 */
	public static LayoutNode parse(String content) throws Exception
	{
		// Parse the global header
		final ContentInfo info = MimeHeaderParser.parseHeader(content, 0, content.length(), true);

		// Accepts multipart/<subtype>, text or image with an optional subtype, or no type at all.
		// Anything else throws UnsupportedOperationException.
		if (!supportedTypePattern.matches(info.getMimeType()))
		{
			throw new UnsupportedOperationException(
					Text2.format("Specified content type is not supported: {0}.", info.getMimeType()));
		}

		// Create a root node that holds the node of the parsed message
		final ContentInfo rootInfo = new ContentInfo(0);
		// The synthetic kind-3 root is the parent, so that parseParts can inspect getParent(). The
		// method returns the message node, not the root.
		rootInfo.setKind(3);
		final LayoutNode md = new LayoutNode(content, null, rootInfo, 0, content.length());
		final LayoutNode mr= new LayoutNode(content, md, info, 0, content.length());
		md.getChildren().add((mr));
		mr.setText(info.getSrc());

		// Seek for necessary parts
		if (mr.getTree().getKind() != 0)
		{
			parseParts(content, mr);
		}

		return mr;
	}

	/**
	 Parses the parts of the given section into the existing tree of headers.

	 @param content
	 The content.

	 @param input
	 The input.
	 */
	public static void parseParts(String content, final LayoutNode input) throws Exception
	{
		// A kind-1 part with a non-empty source only accepts text/html or multipart/alternative.
		// Any other source throws.
		if (input.getTree().getKind() == 1)
		{
			// Only text/html and multipart/alternative targets are accepted here
			if (input.getTree().getSource().length() != 0 && !"text/html".equals(input.getTree().getSource()) && !"multipart/alternative".equals(input.getTree().getSource()))
			{
				throw new UnsupportedOperationException(Text2.format(
						"Unsupported target content type in a multipart/related structure: {0}.", input.getTree().getSource()));
			}
		}

		// Get all parts within this MIME type, if it's determined as a multi-part or composed type
		if (input.getParent().getTree().isContainer() || input.getParent().getTree().isKindTwo() ||
				input.getParent().getTree().isKindOne() && input.getTree().isKindTwo() ||
				input.getParent().getTree().isKindTwo() && input.getTree().isKindOne())
		{
			// Find the title, which is used for all subparts as boundary, preceded by two dashes (--)
			final String title = input.getTree().getTitle();

			// Seek for all parts that have this boundary marker
			final RegexUtils parts = new RegexUtils(
					Text2.format("^\r*(--{0})(--)?(?:\r?\n)?", RegexUtils.escape(title)), 8);

			// Try matching sections
			final MatchCollection matches = parts.matches(content, input.getStartOffset());

			// Each part starts after its boundary marker and runs up to the next marker. The last
			// part runs to the end of the content.
			for (int i = 0; i < matches.getCount(); i++)
			{
				final RegexMatch match = matches.get(i);

				if (match.isFound())
				{
					// Is there a terminating token?
					if (match.getGroups().getGroup(2).isSuccess())
					{
						// This part is complete - stop processing
						return;
					}

					// If no terminating token exists, it's an inner part
					final int start = match.start() + match.length();

					// Find the length of the part (which extends to the next token, if possible)
					final int length = i < matches.getCount() - 1 ? matches.get(i + 1).start() - start : content.length()
							- start;

					// Analyze the content header and add as a new entry
					final ContentInfo pti = MimeHeaderParser.parseHeader(content, start, length, false);

					final LayoutNode pt = new LayoutNode(content, input, pti, start, length);
					input.getChildren().add((pt));

					// Process parts of parts
					if (pti.isHidden() && pt.getTree().getKind() != 0)
					{
						// Recursion happens only when the header is valid and the kind is
						// non-zero. Invalid parts are still added as leaves.
						parseParts(content, pt);
					}
				}
			}
		}
	}

	//endregion
}
