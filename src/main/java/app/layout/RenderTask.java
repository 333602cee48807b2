/*
 * Stream source whose open loads MHTML content from the output position into the document. It uses
 * the settings directly when they are already BaseOptions and wraps them otherwise; isOpen always
 * reports false and readPage always returns null.
 */
package app.layout;

import app.core.OutputPosition;

public final class RenderTask implements StreamSource {

    public ParseSettings settings;

    public OutputPosition stream;

    public Document2 document;

    public RenderTask(OutputPosition stream, ParseSettings settings, Document2 document) {
        this.settings = settings;
        this.stream = stream;
        this.document = document;
    }

    @Override
    public final void open() throws Exception {
        BaseOptions options;
        if (settings instanceof BaseOptions)
            options = (BaseOptions)settings;
        else
            options = new BaseOptions(settings);
        MhtmlLoader imp = new MhtmlLoader(options);
        imp.load(stream, document);
    }

    @Override
    public final boolean isOpen() {
        return false;
    }

    @Override
    public final OutputPosition readPage() {
        return null;
    }
}
