/*
 * Numbers comments in document order, writes a bracketed marker for each comment reference met in
 * the body, and later writes the collected notes as one block. The constructor records comment ids
 * so that each id's position gives its number N, used in the ids _cmntN and _cmntrefN. addComment
 * queues a comment and writes its marker, which links to #_cmntN. writeCommentsBlock then emits a
 * horizontal rule and one div per queued comment, with optional metadata styles and the comment
 * content. It sets pendingComment so that flushPendingRef can write a marker linking back to
 * #_cmntrefN. The suppressed flag keeps addComment from queuing comments while the block is being
 * written.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.IntList;
import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

/// Writes comment references and annotation texts into the HTML stream.
public final class CommentRenderer
{
    public CommentRenderer(Document2 doc, Renderer contentWriter,
            HyperlinkSink htmlWriter, BookmarkWriter bkmkWriter, ElementLayout shouldRenderCmntRefFn,
            boolean showMetadata)
    {
        writer = contentWriter;
        this.htmlWriter = htmlWriter;
        this.tracker = bkmkWriter;
        this.shouldRenderCmntRefFn = shouldRenderCmntRefFn;
        this.showMeta = showMetadata;
        this.comments = new ArrayList<Comment>();

        // Iterates nodes of kind 19 in document order. Each comment's getLevel value is stored, so
        // its position in indexMap gives the comment's number.
        NodeCollection<Comment> nodeCollection = doc.createIterator(19, true);
        int numComments = nodeCollection.getCount();
        // With no comments, indexMap stays null, so the numbering methods need at least one
        // comment to exist.
        if (numComments > 0)
        {
            this.indexMap = new IntList(numComments);
            for (Comment comment : nodeCollection)
                this.indexMap.add(comment.getLevel());
        }
    }

    /// Returns one-based numeric index of the comment with the specified ID.
    public final int getCommentNumber(int id)
    {
        // Position plus one. If the stored ids are [7, 3, 9], id 3 yields 2.
        return this.indexMap.indexOf(id) + 1;
    }

    public final String getCommentId(int id)
    {
        // For the second comment this gives _cmnt2, which is also the id of its note div written
        // by writeCommentsBlock.
        return Text2.concatObjects("_cmnt", getCommentNumber(id));
    }

    public final String getCommentRefId(int id)
    {
        return Text2.concatObjects("_cmntref", getCommentNumber(id));
    }

    public final String formatCommentMarker(Comment commentNode)
    {
        // The marker joins the comment's initials and its styled number inside square brackets.
        String numStr = NumberStyleMapper.formatNumberStyled(getCommentNumber(commentNode.getLevel()), 0, true);
        return Text2.format("[{0}{1}]", commentNode.getInitial(), numStr);
    }

    public final int skipComment(Comment commentNode)
    {
        // Ends the kind-19 anchor named _cmntrefN unless containsFrame is true for this comment.
        // Returns 0 in every case.
        if (!shouldRenderCmntRefFn.containsFrame(commentNode))
        {
            String refId = getCommentRefId(commentNode.getLevel());
            tracker.emitEnd(refId, 19);
        }
        return 0;
    }

    public final int addComment(Comment commentNode) throws Exception
    {
        // While writeCommentsBlock runs, nothing is queued or written and the result is 0.
        // Otherwise the result is 1 after the marker is written.
        if (this.suppressed)
            return 0;
        // Any open anchor is closed before the reference anchor _cmntrefN is started. The start is
        // skipped when containsFrame is true.
        this.tracker.closeAnchor();
        if (!this.shouldRenderCmntRefFn.containsFrame(commentNode))
        {
            String refId = this.getCommentRefId(commentNode.getLevel());
            this.tracker.emitStart(refId, 19);
        }
        // Queued comments are written in call order by writeCommentsBlock.
        ListUtils.addAndGetIndex(this.comments, commentNode);
        String marker = this.formatCommentMarker(commentNode);
        // The marker links forward to #_cmntN, which is the id of the note's div.
        this.writeCommentBody(marker, Text2.concatObjects("#_cmnt", this.getCommentNumber(commentNode.getLevel())), commentNode.getFormatting());
        return 1;
    }

    public final int startCommentRange(TextSpacing editEnd)
    {
        // The range end's weight is used as the comment id, so the anchor shares the _cmntrefN
        // name with the reference.
        String bookmarkId = this.getCommentRefId(editEnd.getWeight());
        this.tracker.emitEnd(bookmarkId, 32);
        return 0;
    }

    public final int endCommentRange(SizedBox editStart)
    {
        // The range start's size is used as the comment id, giving the same _cmntrefN anchor name.
        String bookmarkId = this.getCommentRefId(editStart.getSize());
        this.tracker.emitStart(bookmarkId, 31);
        return 0;
    }

    public final void writeCommentBody(String commentRef, String test, CharacterFormat2 formatting) throws Exception
    {
        // Opens a link to the target, then writes a span styled with the link color plus the
        // comment's formatting, with the marker as its text, and finally resets the link writer.
        this.htmlWriter.open(test, "", true, false);

        this.writer.getStyle().pushNode("span", 0);

        StyleBuilder3 styleBuilder = new StyleBuilder3();
        styleBuilder.addColorValue("color", LinkStyler.linkColor);

        this.writer.getFormatter().writeCellStyle(formatting, 3, 0, styleBuilder);
        this.writer.getStyle().addEndTag(commentRef);
        this.writer.getStyle().appendText("span");

        this.htmlWriter.reset();
    }

    public final void flushPendingRef() throws Exception
    {
        // Does nothing until writeCommentsBlock sets a comment. The marker links back to
        // #_cmntrefN, and clearing the field means it is written only once.
        if (this.pendingComment != null)
        {
            String marker = this.formatCommentMarker(this.pendingComment);
            String refId = Text2.concatObjects("#_cmntref", this.getCommentNumber(this.pendingComment.getLevel()));
            this.writeCommentBody(marker, refId, this.pendingComment.getFormatting());
            this.pendingComment = null;
        }
    }

    public final void writeCommentsBlock() throws Exception
    {
        // Stays set for the whole block, so comment nodes emitted inside notes are not queued
        // again by addComment.
        this.suppressed = true;
        if (this.comments.size() == 0)
        {
            this.suppressed = false;
        }
        else
        {
            this.writer.getStyle().pushNode("hr", 1);
            StyleBuilder3 hrStyle = new StyleBuilder3();
            // The separator rule is 33 wide, 1 high in unit kind 6, and left-aligned.
            hrStyle.addNumber("width", 33.0D);

            hrStyle.addLength("height", 1.0D, 6);
            hrStyle.addHex("text-align", "left");
            this.writer.getFormatter().writeStyle(hrStyle);
            this.writer.getStyle().appendText("hr");

            for (Comment comment : this.comments)
            {
                this.writer.getStyle().pushNode("div", 0);
                this.writer.getStyle().addAttribute("id", this.getCommentId(comment.getLevel()));
                if (this.showMeta)
                {
                    StyleBuilder3 metaStyle = new StyleBuilder3();
                    if (StringUtils.hasText(comment.getAuthor()))
                    {
                        metaStyle.addAlias("-aw-comment-author", comment.getAuthor());
                    }

                    // The date is written only when it differs from DateTimeValue.defaultValue.
                    if (!DateTimeValue.equalsValue(comment.getState(), DateTimeValue.defaultValue))
                    {
                        metaStyle.addAlias("-aw-comment-datetime", CharUtil.formatDateTime(comment.getState()));
                    }

                    if (StringUtils.hasText(comment.getInitial()))
                    {
                        metaStyle.addAlias("-aw-comment-initial", comment.getInitial());
                    }

                    // A rank other than -1 names a parent comment, which is written as that
                    // comment's _cmntN id.
                    if (comment.getRank() != -1)
                    {
                        metaStyle.addHex("-aw-comment-parent-id", this.getCommentId(comment.getRank()));
                    }

                    if (comment.isOpen())
                    {
                        metaStyle.addHex("-aw-comment-done", "yes");
                    }

                    // The style is written only if at least one metadata entry was added.
                    if (metaStyle.getCount() != 0)
                    {
                        this.writer.getFormatter().writeStyle(metaStyle);
                    }
                }

                // Set before emitting the content, so that flushPendingRef can write this
                // comment's back-link marker.
                this.pendingComment = comment;
                this.writer.emit(comment);
                this.writer.getStyle().appendText("div");
            }

            // Clearing the queue means a later call writes only comments added after this one.
            this.comments.clear();
            this.suppressed = false;
        }
    }

    /**
     * When true, each note div gets -aw-comment-* metadata styles.
     */
    public boolean showMeta;
    public boolean suppressed;
    public Comment pendingComment;
    public IntList indexMap;
    public ArrayList<Comment> comments;
    public ElementLayout shouldRenderCmntRefFn;
    public Renderer writer;
    public BookmarkWriter tracker;
    
    /**
    * Keeps track of active HTML blocks.
    */
    public HyperlinkSink htmlWriter;
}
