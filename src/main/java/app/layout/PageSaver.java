/*
 * Saves a document page by page. savePages converts each page of the configured range into its own
 * output, which is either a target supplied through the callback or a file named after the page
 * number. findPageContext returns the frame of the RangeConfig found in the save options, or null
 * when there is none.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.FileImageFactory;
import app.core.FilePaths;
import app.core.OutputPosition;
import app.core.StringUtils;
import app.core.Text2;

public final class PageSaver {
    public static Visitor findPageContext(SaveFormat options) {
        RangeConfig rendOpts = ComponentLocator.find(options, RangeConfig.class);
        if (rendOpts != null) {
            return rendOpts.getFrame();
        }
        return null;
    }

    public static ContentType savePages(Visitor callback, ElementLayout context, Converter method) throws Exception {
        RangeConfig options = (RangeConfig)context.settings;
        IntRange range = options.getRange();
        // This is the number of pages left from the first requested one; 10 pages with a range
        // minimum of 3 leave 7. A result of zero or less throws.
        int pageCount = context.context.getPageCount() - range.getMin();
        if (pageCount <= 0) {
            throw new IllegalStateException("Page index of the first page to render must be less than document page count.");
        }
        // getMax acts as a count. With a max of 5 and 7 pages left, 5 pages are written, numbered
        // 3 to 7. A max of 0 or less converts nothing, and null is returned.
        int pagesToRender = Math.min(range.getMax(), pageCount);
        ContentType result = null;
        for (int i = 0; i < pagesToRender; ++i) {
            int currentPageNumber = range.getMin() + i;
            StyleDefinition2 pageArgs = new StyleDefinition2();
            pageArgs.setOutlineLevel(currentPageNumber);
            String outputFileName = context.title;
            // Without a title the name starts empty. Otherwise it joins the parent path, a
            // backslash, the base name, an underscore, the page number and the extension.
            pageArgs.setName(!StringUtils.hasText(outputFileName) ? "" : Text2.format("{0}\\{1}_{2}{3}", FilePaths.getParentPath(outputFileName), FilePaths.getBaseName(outputFileName), currentPageNumber, FilePaths.getExtension(outputFileName)));
            callback.visit(pageArgs);
            // After the callback has run, either a name or a style reference must exist; otherwise
            // the page has nowhere to be written.
            if (!(StringUtils.hasText(pageArgs.getName()) || pageArgs.hasStyleRef())) {
                throw new IllegalStateException("Document page file cannot be written. When saving the document either output file name should be specified or custom streams should be provided via PageSavingCallback. Please see documentation for details.");
            }
            ElementLayout pageContext = new ElementLayout(context.context, context.frame, pageArgs.getName(), context.settings);
            RangeConfig pageOptions = (RangeConfig)pageContext.settings;
            // Each page context is limited to one page, starting at currentPageNumber.
            pageOptions.setLimit(1);
            pageOptions.setStart(currentPageNumber);
            if (pageArgs.hasStyleRef()) {
                OutputTarget snapshot = pageArgs.createSnapshot();
                try {
                    pageContext.frame = snapshot.getOrCreateTarget();
                    result = method.convert(pageContext);
                }
                finally {
                    // finish runs after the conversion, even when the conversion throws.
                    snapshot.finish();
                }
            } else {
                // Without a style reference, the page goes to a file opened under the name, and
                // the stream is closed in finally.
                OutputPosition stream = FileImageFactory.open(pageArgs.getName(), 2);
                try {
                    pageContext.frame = stream;
                    result = method.convert(pageContext);
                }
                finally {
                    stream.close();
                }
            }
        }
        // Only the last page's conversion result is returned.
        return result;
    }
}
