package app.layout;

import app.core.StringIndexMap;

/**
 * Reads the extended comments part (w15:commentsEx) that CommentsPart writes: for each comment,
 * the paraId of its first paragraph, the paraId of the comment it replies to, and its done flag.
 * The entries go to the builder's listeners, keyed by paraId; processDocument links them to the
 * comments once the paragraphs carrying those ids are read.
 */
public final class CommentsExtReader {
    /**
     * Position 0 is the element, 1-3 its attributes.
     */
    public static final StringIndexMap NAMES = new StringIndexMap("commentEx", "paraId", "paraIdParent", "done");

    /**
     * Without the part nothing is read; popContext runs only when a part was opened. Ids that do
     * not parse are skipped, as ParagraphPropsParser skips them on the paragraphs.
     */
    public static void readCommentsEx(DocumentParser document) throws Exception {
        XmlCursor r = document.openPart(document.getStylesCache().commentsExtended());
        if (r == null) {
            return;
        }

        while (r.containsChild("commentsEx")) {
            if (NAMES.indexOf(r.getText()) != 0) {
                r.skipElement();
                continue;
            }

            int paraId = Integer.MIN_VALUE;
            int parentId = Integer.MIN_VALUE;
            boolean done = false;
            while (r.hasDeclaredAttributes()) {
                switch (NAMES.indexOf(r.getText())) {
                    case 1:
                        paraId = ShapeIds.parseInt(r.getPrefix());
                        break;
                    case 2:
                        parentId = ShapeIds.parseInt(r.getPrefix());
                        break;
                    case 3:
                        done = r.readBoolean();
                        break;
                    default:
                        break;
                }
            }

            if (paraId != Integer.MIN_VALUE) {
                document.listeners.set(paraId, new ValueFlag(parentId, done));
            }
        }

        document.popContext();
    }
}
