/*
 * Writes text spans as word-processing XML runs through the exporter's writer. writeHeader opens a
 * run: it writes any field content and move ranges the properties carry, then the run element with
 * revision attributes, then passes the properties to DefaultHandler.writeMathRun. writeTrailer
 * closes the run again, and runDepth counts open runs so that a trailer without a header writes
 * nothing. writeRun(StructuredNode) walks the span text, flushing pending text through writeText
 * and turning control characters into their own elements. Where a direction element or a hyphen
 * splits the text, it closes the current run and opens a new one.
 */
package app.layout;

import app.core.BidiControls;
import app.core.CharUtil;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;

public final class RunWriter extends RubyWriter {
  /**
   * 0 selects footnote references for code 2; any other value selects endnote references.
   */
  public int noteType = 0;
  public int runDepth;
  public AbstractDocxExporter exporter;

  public RunWriter(AbstractDocxExporter exporter) {
    this.exporter = exporter;
  }

  public final void setNoteType(int noteType) {
    this.noteType = noteType;
  }

  @Override
  public final void writeHeader(StructuredNode span) throws Exception {
    writeRun(span.getRunProperties2(), span, true);
  }

  @Override
  public final void writeTrailer(TextProperties2 runProperties) throws Exception {
    // No run is open, so an unmatched trailer ends no elements.
    if (!(this.runDepth > 0)) {
      return;
    }
    TextWriter2 str = this.exporter.getWriter();
    // Closes the run element first, then one element for each node flag, checking the same flags
    // writeRun checked when opening.
    str.endElement();
    if (runProperties.hasShapeNode()) {
      str.endElement();
    }
    if (runProperties.hasTableNode()) {
      str.endElement();
    }
    if (runProperties.hasRunNode()) {
      str.endElement();
    }
    if (runProperties.hasFieldNode()) {
      str.endElement();
    }
    this.runDepth--;
  }

  public final void writeRun(TextProperties2 runProperties, IndexedObjectStore container, boolean requestNewRun) throws Exception {
    // Counted before anything is written, pairing with the decrement in writeTrailer.
    this.runDepth++;
    DocumentPartWriter body = this.exporter.getWriter();
    if (runProperties.hasTableNode()) {
      body.writeFieldContent(runProperties.getTableNode(), this.exporter.getPosition());
    }
    if (runProperties.hasShapeNode()) {
      body.writeFieldContent(runProperties.getShapeNode(), this.exporter.getPosition());
    }
    if (runProperties.hasRunNode()) {
      body.writeMoveRange(runProperties.getRunNode(), this.exporter.getPosition());
    }
    if (runProperties.hasFieldNode()) {
      body.writeMoveRange(runProperties.getFieldNode(), this.exporter.getPosition());
    }
    // When the writer is nested the run is m:r, otherwise w:r.
    body.writeLabeled(body.isNested() ? "m:r" : "w:r");
    if (requestNewRun) {
      // Revision attributes are written only for new runs: w:rsidRPr from local 30, and w:rsidR
      // only when key 40 is set and its string differs from the writer's own rsid.
      body.writeNonEmptyAttribute("w:rsidRPr", ShapeIds.integerToString(runProperties.getLocal(30)));
      if (runProperties.hasKey(40)) {
        String rsidString = ShapeIds.integerToString(runProperties.getOutlineLevel());
        if (!Text2.equalsNullSafe(rsidString, body.getRsid())) {
          body.writeNonEmptyAttribute("w:rsidR", rsidString);
        }
      }
    }
    DefaultHandler.getInstance().writeMathRun(runProperties, container, false, this.exporter);
  }

  public final void writeText(String text, int start, int end, boolean isDeletance) {
    // Empty or reversed ranges write nothing, so two adjacent controls leave no empty text element
    // between them.
    if (start >= end) {
      return;
    }
    DocumentPartWriter writer = this.exporter.getWriter();
    // A pending field wins and gives w:instrText or w:delInstrText; otherwise deleted text is
    // w:delText only outside nested content, nested text is m:t, and the rest is w:t. E.g. deleted
    // text that is nested gives m:t.
    writer.writeLabeled(this.exporter.isFieldPending() ? isDeletance ? "w:delInstrText" : "w:instrText" : isDeletance && !writer.isNested() ? "w:delText" : writer.isNested() ? "m:t" : "w:t");
    // An edge space marks the element with xml:space preserve so the space is kept.
    if (text.charAt(start) == ' ' || text.charAt(end - 1) == ' ') {
      writer.writeAttribute("xml:space", "preserve");
    }
    // end - end + start equals start, so this is text[start, end).
    writer.writeText(text.substring(end - end + start, end));
    writer.endElement();
  }

  @Override
  public final void writeRun(StructuredNode str) throws Exception {
    String text = str.getText();
    // Key 885 hands the whole span to the ruby writer and skips everything else.
    if (str.getRunProperties2().hasKey(885)) {
      writeRuby(this.exporter, str);
      return;
    }
    if (!StringUtils.hasText(text)) {
      return;
    }
    // A span starting with code 1 writes nothing.
    if (text.charAt(0) == 1) {
      return;
    }
    // Each character becomes its own run holding a w:sym with the complex font's name and the
    // character's hex code; e.g. two characters give two runs.
    if (str.isSimpleText()) {
      for (int i = 0; i < text.length(); i++) {
        writeHeader(str);
        DocumentPartWriter writer = this.exporter.getWriter();
        writer.writeElementIfAttributes("w:sym", "w:font", StringEncoder.resolveName(str.getRunProperties2().getComplexFontObject(), this.exporter.getStyle().getContentNode()), "w:char", CharUtil.toHex(text.charAt(i)));
        writeTrailer(str.getRunProperties2());
      }
      return;
    }
    // A leading embedding control opens no run here, because its case below opens the run after it
    // writes the direction element.
    if (!BidiControls.isEmbeddingControl(text.charAt(0))) {
      writeHeader(str);
    }
    String content = str.getText();
    boolean embedded = str.isEmbedded();
    TextWriter2 writer2 = this.exporter.getWriter();
    // Start of the text not yet written; each handled control flushes text up to itself and moves
    // this index past itself.
    int lastWrittenTextIndex = 0;
    // Control characters end the pending text and become their own run elements.
    for (int i2 = 0; i2 < content.length(); i2++) {
      // E.g. "ab\tc" writes w:t "ab" and w:tab, and the loop's tail then writes w:t "c";
      // characters without a case stay in the pending text.
      switch (content.charAt(i2)) {
        case 2:
          writeText(content, lastWrittenTextIndex, i2, embedded);
          this.exporter.getWriter().writeSimple(this.noteType == 0 ? "w:footnoteRef" : "w:endnoteRef");
          lastWrittenTextIndex = i2 + 1;
          break;
        case 3:
          writeText(content, lastWrittenTextIndex, i2, embedded);
          writer2.writeSimple("w:separator");
          lastWrittenTextIndex = i2 + 1;
          break;
        case 4:
          writeText(content, lastWrittenTextIndex, i2, embedded);
          writer2.writeSimple("w:continuationSeparator");
          lastWrittenTextIndex = i2 + 1;
          break;
        case '\t':
          writeText(content, lastWrittenTextIndex, i2, embedded);
          this.exporter.getWriter().writeSimple("w:tab");
          lastWrittenTextIndex = i2 + 1;
          break;
        case 11:
        case 12:
        case 14:
          writeText(content, lastWrittenTextIndex, i2, embedded);
          char c = content.charAt(i2);
          String clear = null;
          int h = str.getRunProperties2().getLineRule();
          // Only a code-11 break with a nonzero line rule gets a clear value.
          if (c == 11 && h != 0) {
            clear = ValueParser.getClearValue(h);
          }
          // Code 11 with line rule 0 is a plain w:br; other codes take their type from
          // ValueParser.getBreakType.
          if (c == 11 && h == 0) {
            this.exporter.getWriter().writeSimple("w:br");
          } else {
            this.exporter.getWriter().writeElementIfAttributes("w:br", "w:type", ValueParser.getBreakType(c, true), "w:clear", clear);
          }
          lastWrittenTextIndex = i2 + 1;
          break;
        case '\r':
          writeText(content, lastWrittenTextIndex, i2, embedded);
          writer2.writeSimple("w:cr");
          lastWrittenTextIndex = i2 + 1;
          break;
        case 5:
          writeText(content, lastWrittenTextIndex, i2, embedded);
          writer2.writeSimple("w:annotationRef");
          lastWrittenTextIndex = i2 + 1;
          break;
        case 30:
          // Hyphen controls go through writeTextSegment, which also splits the run unless the
          // control is the first character, so the hyphen element starts a new run.
          writeTextSegment(content, lastWrittenTextIndex, i2, str);
          writer2.writeSimple("w:noBreakHyphen");
          lastWrittenTextIndex = i2 + 1;
          break;
        case 31:
          writeTextSegment(content, lastWrittenTextIndex, i2, str);
          writer2.writeSimple("w:softHyphen");
          lastWrittenTextIndex = i2 + 1;
          break;
        case 8234:
        case 8235:
        case 8237:
        case 8238: {
          writeText(content, lastWrittenTextIndex, i2, embedded);
          // The current run is closed first, so the direction element is written between runs.
          writeTrailer(str.getRunProperties2());
          char control = content.charAt(i2);
          // 8234 and 8235 give w:dir, while 8237 and 8238 give w:bdo; 8235 and 8238 are rtl and
          // the others ltr.
          String tag = Text2.format("w:{0}", control != 8235 && control != 8234 ? "bdo" : "dir");
          String direction = control != 8235 && control != 8238 ? "ltr" : "rtl";
          this.exporter.getWriter().writeAttributesIfAnyNonEmpty(tag, "w:val", direction);
          // The tag is recorded on the enclosing table's paragraph tag stack instead of being
          // ended here.
          this.exporter.getParagraphTagStack(str.getEnclosingTable()).push(tag);
          lastWrittenTextIndex = i2 + 1;
          // A new run opens only if more text follows and it is not another embedding control,
          // matching the check before the loop.
          if (lastWrittenTextIndex < content.length() && !BidiControls.isEmbeddingControl(content.charAt(lastWrittenTextIndex))) {
            writeHeader(str);
          }
          break;
        }
        case 8236:
          // The control itself is written as a one-character text segment, which closes and
          // reopens the run after it when more text follows.
          writeTextSegment(content, lastWrittenTextIndex, i2, str);
          writeTextSegment(content, i2, i2 + 1, str);
          lastWrittenTextIndex = i2 + 1;
          break;
      }
    }
    // Flushes the remaining text and closes the last run.
    writeText(content, lastWrittenTextIndex, content.length(), embedded);
    writeTrailer(str.getRunProperties2());
  }

  public final void writeTextSegment(String text, int lastWrittenTextIndex, int endIndex, StructuredNode span) throws Exception {
    writeText(text, lastWrittenTextIndex, endIndex, span.isEmbedded());
    // There is no split at index 0, so a control at the start of the span stays in the first run.
    if (endIndex != 0 && endIndex < text.length()) {
      writeTrailer(span.getRunProperties2());
      writeHeader(span);
    }
  }
}
