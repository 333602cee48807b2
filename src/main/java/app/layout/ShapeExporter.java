/*
 * Loads HTML from a stream position into a Document2 when opened, choosing a charset, wrapping the
 * settings as BaseOptions and passing both, with a ResourceLoader2, to HtmlLoader. readPage always
 * returns null and isOpen always returns false, even after open.
 */
package app.layout;

import app.core.OutputPosition;
import app.core.StringEncoder;

public final class ShapeExporter implements StreamSource {
    public ParseSettings shape;
    public OutputPosition context;
    public RenderState3 parentFrame;
    public Document2 drawingState;

    public ShapeExporter(OutputPosition seekableStream, ParseSettings parseSettings, RenderState3 parentFrame, Document2 document2) {
        this.shape = parseSettings;
        this.context = seekableStream;
        this.parentFrame = parentFrame;
        this.drawingState = document2;
    }

    @Override
    public final void open() throws Exception {
        // The charset comes from the settings, else from the parent frame's fill style, else null
        // when there is no parent frame.
        StringEncoder charset = this.shape.getCharset() != null ? this.shape.getCharset() : this.parentFrame != null ? this.parentFrame.getFillStyle() : null;
        ParseSettings parseSettings = this.shape;
        // Settings that are already BaseOptions are reused as they are; any other ParseSettings is
        // wrapped in new BaseOptions.
        BaseOptions baseOptions = parseSettings instanceof BaseOptions ? (BaseOptions) parseSettings : new BaseOptions(this.shape);
        ResourceLoader2 resourceLoader = new ResourceLoader2(baseOptions.getHandlerA(), this.drawingState.getFontSettings());
        resourceLoader.setTimeout(baseOptions.getLimit());
        new HtmlLoader(baseOptions, 50, resourceLoader).loadDocument(this.context, charset, this.drawingState);
    }

    @Override
    public final OutputPosition readPage() {
        return null;
    }

    @Override
    public final boolean isOpen() {
        return false;
    }
}
