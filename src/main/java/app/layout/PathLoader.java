/*
 * Fills a document range from an external source and puts named markers at its ends. The source is
 * either plain text or a set of nodes.
 */
package app.layout;

import app.core.StringUtils;

public final class PathLoader extends RangeHolder
{
    public String path;
    public ContentSource source;
    
    public PathLoader(final ContentNode2 docField, final String s, final String s2) {
        // A null second string gives a null source, so process does nothing.
        this(docField, s, (s2 == null) ? null : new ContextAdapter(new ExternalNameRef(s2)));
    }
    
    public PathLoader(final ContentNode2 docField, final String path, final ContentSource source) {
        super(docField);
        this.path = path;
        this.source = source;
    }
    
    @Override
    public final void process() throws Exception {
        // Needs a non-empty path and a source; otherwise the range is left unchanged.
        if (StringUtils.hasText(this.path) && this.source != null) {
            // An existing bookmark with this name is deleted first, before new start and end
            // markers carrying the same name are inserted.
            final BookmarkRange at = BidiUtil.findBookmark(this.getRange(), this.path);
            if (at != null) {
                at.deleteBookmark();
            }
            final NodeRange3 nodeRange3 = this.source.getSettings();
            if (nodeRange3 == null) {
                // Without settings the source is read as one string and inserted by a field update
                // task.
                new FieldUpdateTask(this.getRange(), this.source.openStream().getString(), false).run();
            }
            else {
                // With settings, the nodes are added after the range's end marker, using flag
                // value 7.
                this.getRange().applyPart(1);
                this.getRange().ensureSeparator(true);
                NodeChainResolver.runWithFlags(nodeRange3, this.getRange().getEndMarker(), new FieldCodeFilter(nodeRange3, true), null, 7);
            }
            // A start element before the range and an end node after it mark the inserted content
            // with the path name.
            this.getRange().getStart().getParent().insertBefore(new NamedElement(this.getStartParagraph(), this.path), this.getRange().getStart());
            this.getRange().getEndMarker().getParent().insertAfter(new NamedNode(this.getStartParagraph(), this.path), this.getRange().getEndMarker());
        }
    }
}
