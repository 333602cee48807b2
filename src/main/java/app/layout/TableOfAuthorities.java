/*
 * Field node that builds a table of authorities. It reads its switches from the result part,
 * checks the optional bookmark and the category number, and collects matching entries from the
 * main document. It then writes an optional heading plus one formatted paragraph per entry into
 * the field result. A failed check or an empty entry list returns an ExportTask with a message in
 * place of content; success returns a NoOpHandler. Separators fall back to defaults when their
 * switch is absent.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.ThrowingRunnable;
import java.util.ArrayList;
import java.util.Iterator;

public class TableOfAuthorities extends ContentNode2 implements NameLookup {

  /**
   * The order of the names fixes the indexes that indexOf groups, so inserting a name would move
   * later switches into another group.
   */
  public static final StringIndexMap switches = new StringIndexMap(
     "\\f", "\\p", "\\h", "\\b", "\\c", "\\d", "\\e", "\\g", "\\l", "\\s");

  // 1 for switches without an argument, 2 for switches that take one, 0 for unknown switches.
  @Override
  @Deprecated
  public int indexOf(String switchName) {
    switch(switches.indexOf(switchName)) {
    case 0:
    case 1:
    case 2:
      return 1;
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 9:
      return 2;
    default:
      return 0;
    }
  }

  /**
   * Null gives the default unchanged. A non-null value is passed through StringUtils.truncate with
   * 15.
   */
  public static String valueOrDefault(String value, String defaultValue) {
    return value == null ? defaultValue : StringUtils.truncate(value, 15);
  }

  public String getCategory() {
    return this.getResultPart().getSwitchText("\\c");
  }

  public String getFirstSeparator() {
    return this.getResultPart().getSwitchText("\\e");
  }

  public String getSeparator() {
    return this.getResultPart().getSwitchText("\\l");
  }

  public String getRangeSeparator() {
    return this.getResultPart().getSwitchText("\\g");
  }

  public boolean hasFormat() {
    return this.getResultPart().isKnown("\\f");
  }

  public String getSearchKey() {
    return this.getResultPart().getSwitchText("\\s");
  }

  public String getDelimiter() {
    return this.getResultPart().getSwitchText("\\d");
  }

  public boolean hasHeading() {
    return this.getResultPart().isKnown("\\h");
  }

  public boolean hasPageNumbers() {
    return this.getResultPart().isKnown("\\p");
  }

  @Override
  public final RangeHolder createResult() throws Exception {
    BookmarkRange bookmark = null;
    // With \b present, three cases end in an error: no name, a name whose bookmark is not found,
    // or a bookmark whose start has no ancestor of type 3. An empty name skips the lookup and so
    // also reports an undefined bookmark.
    if(this.getResultPart().isKnown("\\b")) {
      String bookmarkName = this.getBookmark();
      if(bookmarkName == null) {
        return new ExportTask(this, "Error! No bookmark name given.");
      }

      if(!Text2.equalsNullSafe(bookmarkName, "")) {
        BookmarkRange range = this.getStart().getDocument().getRange().getBookmarks().findBookmark(bookmarkName);
        bookmark = range != null?(range.getStart().getAncestorByType(3) != null?range:null):null;
      }

      if(bookmark == null) {
        return new ExportTask(this, "Error! Bookmark not defined.");
      }
    }

    // The category text must parse to a positive number; anything that parses to 0 or less ends in
    // an error.
    int categoryNumber = CharUtil.parseInt(this.getCategory());
    if(categoryNumber <= 0) {
      return new ExportTask(this, "Error! Category number not found.");
    } else {
      String searchKey = this.getSearchKey();
      // With \s present, a one-shot registration for this field is queued on the document before
      // the entries are collected.
      if(searchKey != null) {
        OneShotRegistration registration = new OneShotRegistration(this.getDocument(), new ElementHandler6(this));
        this.getDocument().enqueue(registration);
      }

      // The category goes in as its text, not the parsed number. bookmark stays null when \b is
      // absent, and searchKey may be null.
      ArrayList<Bookmarks> entries = FieldScanner.collectEntries(this.getStart().requireMainDocument(), this.getCategory(), bookmark, searchKey, this.getDocument());
      if(entries.size() == 0) {
        return new ExportTask(this, "No table of authorities entries found.");
      } else {
        // The handle is executed in the finally block, so it runs whether writing the entries
        // completes or throws.
        ThrowingRunnable restore = this.getContainer().createEventHandle();

        try {
          DocumentEditor editor = TextLayoutUtil.makeSegment(this);
          if(this.hasHeading()) {
            // The heading text is looked up by category number through the main document's codec
            // and is written in a run prepared with 46. Entry runs use 44.
            String heading = this.getStart().requireMainDocument().getSpellingCache().getCodec().getCategoryName(categoryNumber);
            TextLayoutUtil.prepareRun(this, editor, 46);
            TextLayoutUtil.adjustFirstLine(editor, null);
            editor.insertText(heading);
          }

          boolean pageNumbers = this.hasPageNumbers();
          // Absent switches give a tab for \e, ", " for \l, "-" for \d and an en dash for \g.
          String firstSeparator = valueOrDefault(this.getFirstSeparator(), ControlChars.CHAR_TAB);
          String separator = valueOrDefault(this.getSeparator(), ", ");
          String delimiter = valueOrDefault(this.getDelimiter(), "-");
          String rangeSeparator = valueOrDefault(this.getRangeSeparator(), "\u2013");
          // A single merge operator is shared by every entry. It is built from the field
          // document's styles and the \f flag.
          FlagMergeOperator mergeOperator = new FlagMergeOperator(this.getStart().getEnclosingTable().getDocument2().getStyleAccess(), this.hasFormat());
          Iterator<Bookmarks> entryIterator = entries.iterator();

          while(entryIterator.hasNext()) {
            Bookmarks entry = entryIterator.next();
            TextLayoutUtil.prepareRun(this, editor, 44);
            TextLayoutUtil.adjustFirstLine(editor, null);
            // Each entry gets a new filter chain: the field-code filter for that entry's document
            // first, then the shared merge operator.
            FilterChain filters = new FilterChain();
            filters.addFilter(new FieldCodeFilter(entry.getDocument(), true));
            filters.addFilter(mergeOperator);
            // A writer node is attached so the entry's document is run into it. It is removed
            // after the entry's runs are inserted, and the next entry attaches its own.
            Node5 writerNode = TextLayoutUtil.attachWriter(editor);
            NodeChainResolver.run(entry.getDocument(), writerNode, filters, null);
            // The first separator goes between the entry text and its rendered runs, which are
            // built with the page-number flag and the other three separators.
            editor.insertText(firstSeparator);
            Iterator<TextRun6> runIterator = entry.render(editor.getDocument(), pageNumbers, separator, delimiter, rangeSeparator).iterator();

            while(runIterator.hasNext()) {
              TextRun6 run = runIterator.next();
              editor.insertNode(run);
            }

            writerNode.removeFromParent();
          }
        } finally {
          restore.execute();
        }

        return new NoOpHandler(this);
      }
    }
  }

  public String getBookmark() {
    return this.getResultPart().getSwitchText("\\b");
  }

}
