/*
 * Writes document comments into a comments.xml part and, when the exporter's depth is nonzero, a
 * commentsExtended.xml part holding each comment's paragraph id, parent link and done state. The
 * constructor opens the root elements. Each writeComment starts one comment element and pushes the
 * comments writer onto the exporter, so the comment body goes into this part. closeParts ends that
 * element and pops the writer, so every writeComment needs a matching closeParts. finish closes
 * the parts at the end.
 */
package app.layout;

import app.core.CharMap;
import app.core.DateTimeValue;

public final class CommentsPart
{
	/**
	 * Maps each comment's level value to the paragraph id it was given, so a later reply can find
	 * its parent's id.
	 */
	public CharMap commentStore;
	public AbstractDocxExporter document;
	public DocumentPartWriter commentsExtendedPart;
	public DocumentPartWriter commentsPart;

	public CommentsPart(AbstractDocxExporter document) throws Exception
	{
		commentStore = new CharMap();
		this.document = document;
		if (document.getDepth() != 0)
		{
			commentsExtendedPart =
				this.document.createPart(
					"commentsExtended.xml",
					"application/vnd.openxmlformats-officedocument.wordprocessingml.commentsExtended+xml",
					document.getRelationshipTypes().commentsExtended()
				);
			commentsExtendedPart.writeRootStart("w15:commentsEx");
		}

		commentsPart = this.document.createPart(
			"comments.xml",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml",
			document.getRelationshipTypes().comments()
		);
		commentsPart.writeRootStart("w:comments");
	}

	public final void finish()
	{
		commentsPart.finish();
		if (commentsExtendedPart != null)
		{
			commentsExtendedPart.finish();
		}
	}

	public final void writeComment(Comment comment, int id)
	{
		if (commentsExtendedPart != null)
		{
			int paraId = comment.getFirstParagraph().getColumnIndex();
			// A zero column index means the first paragraph has no id yet, so one is generated
			// from its parent's node key.
			if (paraId == 0)
			{
				paraId = document.generateUniqueId(comment.getFirstParagraph().getParent().getNodeKey());
			}

			document.getParagraphIds().add(comment.getFirstParagraph(), paraId);
			commentStore.put(comment.getLevel(), paraId);

			commentsExtendedPart.writeLabeled("w15:commentEx");
			commentsExtendedPart.writeAttribute("w15:paraId", HexUtil.formatHexColor(paraId));
			// A rank of -1 means no parent; a rank not yet recorded in commentStore also writes no
			// parent attribute.
			if (comment.getRank() != -1 && commentStore.containsKey(comment.getRank()))
			{
				commentsExtendedPart.writeAttribute("w15:paraIdParent", HexUtil.formatHexColor(commentStore.get(comment.getRank())));
			}

			commentsExtendedPart.writeOnOffAttribute("w15:done", comment.isOpen());
			commentsExtendedPart.endElement();
		}

		commentsPart.writeLabeled("w:comment");
		commentsPart.writeIntAttribute("w:id", id);
		commentsPart.writeAttribute("w:author", comment.getAuthor());
		if (!DateTimeValue.areEqual(comment.getState(), DateTimeValue.EMPTY))
		{
			commentsPart.writeAttributeObject("w:date", comment.getState());
		}

		commentsPart.writeAttribute("w:initials", comment.getInitial());
		document.pushWriter(commentsPart);
	}

	public final void closeParts()
	{
		commentsPart.endElement();
		document.popWriter();
	}
}
