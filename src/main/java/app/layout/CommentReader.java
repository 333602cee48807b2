/*
 * Builds comment annotations and comment range markers in the document tree. readComments walks
 * the children of the comments part, creates one Comment per comment element and registers it with
 * the document. addCommentRangeStart and addCommentRangeEnd read an id from the builder's current
 * element and add a start or end marker node. Both markers take their mode from
 * parseDisplacedFlag.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;

public final class CommentReader
{
	/**
	 * Reads all the comments from the comments part.
	 */
	public static void readComments(DocumentParser document) throws Exception
	{
		String commentsPart = document.getStylesCache().comments();
		XmlCursor r = document.openPart(commentsPart);
		// With no comments part, nothing is read and popContext is not called.
		if (r == null)
			return;

		while (r.containsChild("comments"))
		{
			// Children that are not comment elements are skipped whole.
			if (COMMENT_ELEMENT.indexOf(r.getText()) != 0)
			{
				r.skipElement();
				continue;
			}

			CommentProperties properties = new CommentProperties(r);

			Comment comment = new Comment(document.getStyles(), new TextProperties2());
			comment.setPosition(properties.getId());
			comment.setAuthor(properties.getAuthor());
			comment.setInitial(properties.getInitials());
			// The comment's date is stored through setState.
			comment.setState(properties.getDate());
			ServiceLocator.getImageRegistry();
			document.runWithNode(comment);

			document.registerAnnotation(comment);
		}

		// This is reached only after the part was opened, so each opened part gets one popContext.
		document.popContext();
	}

	public static int parseDisplacedFlag(XmlTokenReader r)
	{
		return OptionTables.parseNavigation(r.findAttribute("displacedByCustomXml", null));
	}

	public static void addCommentRangeStart(AbstractDocumentBuilder nodeBuilder)
	{
		XmlTokenReader r = nodeBuilder.getNumbering();
		String id = r.findAttribute("id", null);
		// A missing or blank id adds no marker.
		if (!StringUtils.hasText(id))
			return;

		TextSpacing rangeStart = new TextSpacing(nodeBuilder.getStyles(), CharUtil.parseInt(id));
		rangeStart.setStyle(parseDisplacedFlag(r));
		nodeBuilder.addNode(rangeStart);
	}

	/**
	 * Reads a comment range end element at the current position and adds it to the document tree.
	 */
	public static void addCommentRangeEnd(AbstractDocumentBuilder nodeBuilder)
	{
		XmlTokenReader r = nodeBuilder.getNumbering();
		String id = r.findAttribute("id", null);
		if (!StringUtils.hasText(id))
			return;

		SizedBox rangeEnd = new SizedBox(nodeBuilder.getStyles(), CharUtil.parseInt(id));
		rangeEnd.setMode(parseDisplacedFlag(r));
		nodeBuilder.addNode(rangeEnd);
	}

	public final static StringIndexMap COMMENT_ELEMENT = new StringIndexMap("comment");
}
