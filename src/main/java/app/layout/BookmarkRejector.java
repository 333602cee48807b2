/*
 * A visitor that, for each element it visits, reports through the shared record that bookmarks are
 * unsupported, and ignores text nodes.
 */
package app.layout;

public final class BookmarkRejector extends NodeVisitor
{
  // Members
  public TextBoxRecord reporter;

  public BookmarkRejector(TextBoxRecord nodesWithBookmarkPresent)
  {
    this.reporter = nodesWithBookmarkPresent;
  }

  @Override
  public final boolean isLeaf(){ return true; }

  @Override
  public final void visitElement(NamedElement element){
    // Reports with code 1 once per visited element, so several elements give several reports.
    reporter.report(1, "Bookmarks are not supported in XAML yet."); }

  @Override
  public final void visitText(NamedNode text)
  { }
}
