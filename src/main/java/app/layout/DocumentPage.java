package app.layout;

import java.util.ArrayList;

/**
 * The page FramePositioner measures frames on: the shapes laid out on it, and the page setup of
 * the document's first section, whose margins and gutters bound the frame.
 */
public final class DocumentPage {
    public final Document2 document;
    public final PageContent content = new PageContent();

    public DocumentPage(Document2 document) {
        this.document = document;
    }

    public PageContent getContent() {
        return content;
    }

    /** The page setup of the document's first section. */
    public GlyphPoints getLayout() {
        return document.getFirstSection().getLayoutContext();
    }

    /** The shapes placed on the page, in the order they were added. */
    public static final class PageContent {
        public final ArrayList<DrawingElement> shapes = new ArrayList<DrawingElement>();

        public ArrayList<DrawingElement> getShapes() {
            return shapes;
        }
    }
}
