/*
 * Routes scanner tokens to seven handlers that share one ParagraphLog, and keeps the last handler
 * that accepted as activeHandler. handle asks the active handler first, then the rest in a fixed
 * priority order, and makes whichever accepts the new active one. endCell and endDrawing reset the
 * paragraph and group state of two of the handlers.
 */
package app.layout;

public final class HandlerChain {
  public RtfDocumentControl rowHandler;
  public SectionHandler bookmarkHandler;
  public ParagraphKeywordHandler cellHandler;
  public RtfTokenHandler drawingHandler;
  public TableCellHandler fieldHandler;
  public TableRowHandler2 footnoteHandler;
  public BorderControlWordHandler objectHandler;
  public ContentFilter activeHandler;

  public HandlerChain(ParagraphLog context) {
    this.rowHandler = new RtfDocumentControl(context);
    this.bookmarkHandler = new SectionHandler(context);
    this.cellHandler = new ParagraphKeywordHandler(context);
    this.drawingHandler = new RtfTokenHandler(context);
    this.fieldHandler = new TableCellHandler(context);
    this.footnoteHandler = new TableRowHandler2(context);
    this.objectHandler = new BorderControlWordHandler(context);
    // cellHandler starts active, so the first token is offered to it before any other.
    this.activeHandler = this.cellHandler;
  }

  public final boolean handle(ByteTokenScanner scanner) throws Exception {
    // A short-circuiting active handler other than drawingHandler ends routing at once with false.
    // Otherwise, when the active handler declines, the order is cell, drawing, footnote, field,
    // object, bookmark, row; tryHandler skips the one already asked.
    return this.activeHandler.isShortCircuit() && this.activeHandler != this.drawingHandler ? false : (this.activeHandler.accepts(scanner) ? true : (this.tryHandler(this.cellHandler, scanner) ? true : (this.tryHandler(this.drawingHandler, scanner) ? true : (this.tryHandler(this.footnoteHandler, scanner) ? true : (this.tryHandler(this.fieldHandler, scanner) ? true : (this.tryHandler(this.objectHandler, scanner) ? true : (this.tryHandler(this.bookmarkHandler, scanner) ? true : this.tryHandler(this.rowHandler, scanner))))))));
  }

  public final boolean tryHandler(ContentFilter handler, ByteTokenScanner scanner) throws Exception {
    if (handler == this.activeHandler) {
      return false;
    } else if (handler.accepts(scanner)) {
      this.activeHandler = handler;
      return true;
    } else {
      return false;
    }
  }

  public final void endCell() throws Exception {
    this.cellHandler.resetParagraph();
  }

  public final void endDrawing() throws Exception {
    this.drawingHandler.resetGroup();
  }
}
