/*
 * Turns plain strings into text runs, splitting them by bidi level when the document's spelling
 * cache reports bidi. collectSingleLine rejects text containing a category-15 character, then
 * either emits one run with the supplied format or passes a bidi paragraph to collectRuns, which
 * sets or clears key 265 per run. Sinks decide where runs go: RunCollector links them under one
 * parent as a range, ListRunCollector keeps a list, and WriterRunSink inserts into an editor and
 * supplies its current format. writeText writes straight to an editor, and the shared instance is
 * the EmptyEffect handed to BidiParagraph.
 */
package app.layout;

import app.core.BidiCategories;
import app.core.EmptyEffect;
import app.core.BidiParagraph;
import app.core.CharCursor;
import app.core.ConstantOrder;
import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Token;
import java.util.ArrayList;

// ----- TextRuns -----
/**
 * Helpers for translating plain strings into bidi aware run sequences stored inside the document
 * model.
 */
public final class TextRuns implements EmptyEffect {

  /**
   * This instance is passed to BidiParagraph as its effect argument, which routes level fixes
   * through apply().
   */
  public static TextRuns INSTANCE = new TextRuns();

  public interface RunSink {

    void accept(TextRun6 run) throws Exception;
  }

  public static void collectSingleLine(
      String text,
      Document2 doc,
      RunSink sink,
      ThrowingSupplier formatSupplier,
      boolean highlight)
      throws Exception {
    boolean hasBreak = false;
    // One category-15 character rejects the whole text before any run is created, so the sink
    // never receives partial output.
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      if (BidiCategories.getCategory(ch) == 15) {
        hasBreak = true;
        break;
      }
    }

    if (hasBreak) {
      throw new IllegalArgumentException("A single-line text was expected." + "\r\nParameter name: text");
    }

    EncodingSettings cache = doc.getSpellingCache();
    boolean bidi = cache.isBidi();
    if (bidi) {

      // highlight picks 1 or 0 as the paragraph's direction argument.
      BidiParagraph paragraph = new BidiParagraph(text, highlight ? 1 : 0, INSTANCE);
      collectRuns(paragraph, doc, sink, formatSupplier);
    } else {
      // Without bidi, the whole text becomes one run, even when it is empty.
      TextRun6 run = new TextRun6(doc, text, formatSupplier.get());
      sink.accept(run);
    }
  }

  public static void collectRuns(
      BidiParagraph para, Document2 doc, RunSink sink, ThrowingSupplier formatSupplier)
      throws Exception {
    for (Token run : para.getRuns()) {
      // Runs with empty text are skipped. Key 265 is set to TRUE for odd-kind runs and removed for
      // the others, so each run's format matches its own kind whatever the supplier returned
      // earlier.
      if (StringUtils.hasText(run.getText())) {

        TextProperties2 fc = formatSupplier.get();

        boolean b0 = run.isOddKind();
        if (b0) {
          fc.setLocal(265, BoolEx.TRUE);
        } else {
          fc.removeKey(265);
        }

        TextRun6 run2 = new TextRun6(doc, run.getText(), fc);
        sink.accept(run2);
      }
    }
  }

  public static final class RunCollector implements RunSink {

    public TextRun6 first;
    public TextRun6 last;

    public RunCollector() {}

    @Override
    public final void accept(TextRun6 run) {
      // The first run only sets first and last. Each later run is inserted after last in last's
      // parent, and a DocumentElement is created to hold last when it has no parent, so all runs
      // end up as siblings.
      if ((first == null)) {
        first = run;
      }

      if ((last == null)) {
        last = run;
        return;
      }

      ParentNode parent = last.getParent();

      if ((parent == null)) {
        parent = new DocumentElement(last.getDocument2());

        parent.insertAfter(last, null);
      }

      parent.insertAfter(run, last);

      last = run;
    }

    public final NodeRange3 build() {
      // The result is null only when no run was accepted, for example bidi text whose runs all
      // have empty text.
      if ((first == null) || (last == null)) {
        return null;
      }

      return new NodeRange3(first, last);
    }
  }

  public static final class ListRunCollector implements RunSink {

    public ArrayList<TextRun6> runs = new ArrayList<TextRun6>();

    public ListRunCollector() {}

    @Override
    public final void accept(TextRun6 run) {
      ListUtils.addAndGetIndex(runs, run);
    }

    public final ArrayList<TextRun6> getRuns() {
      return runs;
    }
  }

  /**
   * This class acts as both sink and format supplier, so runs are inserted at the editor and take
   * the editor's current run format.
   */
  public static final class WriterRunSink implements RunSink, ThrowingSupplier {

    public DocumentEditor target;

    public WriterRunSink(DocumentEditor target) {
      this.target = target;
    }

    @Override
    public final void accept(TextRun6 run) {
      target.insertNode(run);
    }

    @Override
    public final TextProperties2 get() {
      return target.getCurrentRun();
    }
  }

  public static NodeRange3 parseRuns(
      String text, Document2 doc, ThrowingSupplier formatSupplier, boolean highlight)
      throws Exception {
    RunCollector collector = new RunCollector();
    collectSingleLine(text, doc, collector, formatSupplier, highlight);
    return collector.build();
  }

  public static ArrayList<TextRun6> parseRunList(
      String text, Document2 doc, ThrowingSupplier formatSupplier, boolean highlight)
      throws Exception {
    ListRunCollector collector = new ListRunCollector();
    collectSingleLine(text, doc, collector, formatSupplier, highlight);
    return collector.getRuns();
  }

  public static void writeTextPlain(DocumentEditor writer, String text) throws Exception {
    writeText(null, writer, text);
  }

  public static void writeTextWithMarkup(ContentNode2 settings, DocumentEditor writer, String text)
      throws Exception {
    writeText(settings, writer, text);
  }

  public static void writeText(ContentNode2 settings, DocumentEditor writer, String text) throws Exception {
    // settings may be null, as writeTextPlain passes. It only chooses the order for
    // splitParagraphs, defaulting to ConstantOrder.of(false).
    Document2 doc = writer.getDocument();
    EncodingSettings cache = doc.getSpellingCache();
    boolean bidi = cache.isBidi();
    if (!bidi) {
      StringBuilder run = new StringBuilder();
      for (int i = 0; i < text.length(); i++) {
        char ch = text.charAt(i);
        // Each U+2002 is written by its own insertText call after the pending text is flushed. For
        // example, "a", U+2002, "b" gives three calls.
        if ((ch != '\u2002')) {
          run.append(ch);
          continue;
        }

        if (run.length() > 0) {
          writer.insertText(run.toString());
          run = new StringBuilder();
        }

        char ch2 = text.charAt(i);
        writer.insertText(Character.toString(ch2));
      }

      if (run.length() > 0) {
        writer.insertText(run.toString());
      }
    } else {

      ArrayList<BidiParagraph> items =
          BidiParagraph.splitParagraphs(
              text, settings != null ? settings.getConstantOrder() : ConstantOrder.of(false), INSTANCE);
      WriterRunSink sink = new WriterRunSink(writer);
      for (BidiParagraph item : items) {
        collectRuns(item, writer.getDocument(), sink, sink);
        // A paragraph break follows only items whose separator has text, so a final item without a
        // separator adds no break.
        if (StringUtils.hasText(item.getSeparator())) {
          writer.insertParagraph();
        }
      }
    }
  }

  @Override
  public final void apply(BidiParagraph para, CharCursor[] info) {
    int levelValue = para.getParagraphLevel();
    // Only the low 8 bits of the paragraph level are kept as the starting level.
    levelValue = levelValue & 0xFF;
    int baseLevel = levelValue;

    for (CharCursor infoItem : info) {
      // A cursor whose end is 8 or 11 gets the current level as its start. Any other cursor's
      // start becomes the level for the cursors that follow. For example, with base 0, a cursor
      // with start 1 and end 3 followed by one with end 8 sets the second start to 1.
      int type = infoItem.getEnd();
      boolean brk = (type == 8) || (type == 11);
      if (brk) {
        infoItem.setStart(baseLevel);
      } else {
        baseLevel = infoItem.getStart();
      }
    }
  }
}
