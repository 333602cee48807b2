/*
 * Static helpers that fill a Worksheet sdt with content. insertSdt picks the content, which is a
 * building block's node, a default picture or a symbol run, and hands it to insertNode. insertNode
 * inserts a Document2 (node type 1) through a DocumentEditor at a placeholder, then removes that
 * placeholder. It places any other node by the sdt's markup level after clearing the sdt's
 * existing nodes of that type, wrapping it through insertRowOrCell or insertInlineNode.
 * Unsupported levels or node kinds throw.
 */
package app.layout;

import app.core.FontUtils2;
import app.core.OutputPosition;
import app.core.StringUtils;
import app.core.Text2;

public final class NodeInserter {

    /**
     * A top or bottom border whose font name has no text first receives the checked or unchecked
     * default symbol.
     */
    public static void insertSymbolSdt(final Worksheet sdt) {
        BorderProps borders = (BorderProps) sdt.getTypeHandler();
        if (!StringUtils.hasText(borders.getTopBorder().getFontName())) {
            borders.setTopBorder(CheckBoxSymbol.checkedBox);
        }
        if (!StringUtils.hasText(borders.getBottomBorder().getFontName())) {
            borders.setBottomBorder(CheckBoxSymbol.uncheckedBox);
        }
        TextRun6 textRun = (TextRun6) sdt.getChildAt(21, 0, true);

        // isEnabled selects the top symbol, otherwise the bottom one; the symbol's char code
        // becomes a one-character string.
        final CheckBoxSymbol symbol = borders.isEnabled() ? borders.getTopBorder() : borders.getBottomBorder();
        final String text = Character.toString((char) symbol.getCharCode());

        // An existing type-21 child run only has its text replaced and keeps its properties. A new
        // run gets all four font names and key 400 set before it is inserted.
        if (textRun != null) {
            textRun.setText(text);
        } else {
            textRun = new TextRun6(sdt.getDocument(), text);
            TextProperties2 props = textRun.getRunProperties2();
            props.setFontNames("MS Gothic");
            props.setLocal(400, 1);
            // When the sdt type is 13, insertNode skips copying the sdt's content run properties
            // onto the run, so the properties set here stay.
            insertNode(sdt, textRun);
        }
    }

    /**
     * Clears parent's child collection before appending and returns whatever appendChild returns.
     */
    public static Node5 appendAfterClear(final ParentNode parent, final Node5 node) {
        NodeCollection it = parent.getChildIterator();
        it.clear();
        return parent.appendChild(node);
    }

    public static void insertNode(final Worksheet sdt, final Node5 node) {
        if (node.getNodeType() == 1) {

            final Document3 doc = sdt.getDocument();
            Node5 parent;

            // Markup levels: 1 inline, 2 block, 3 row, 4 cell.
            switch (sdt.getMarkupLevel()) {
                case 2:
                    parent = appendAfterClear(sdt, new DocumentElement(doc));
                    break;
                case 1:
                    parent = appendAfterClear(sdt, new TextRun6(doc));
                    break;
                // At cell level the placeholder is the start marker of the first type-7 child,
                // emptied in place rather than replaced. With no such child or marker, parent
                // stays null and the method returns without inserting.
                case 4:
                    ContentNode4 container = (ContentNode4) sdt.getChildAt(7, 0, false);
                    DocumentElement section = container != null ? container.getStartMarker() : null;
                    if (section != null)
                        section.getChildIterator().clear();
                    parent = section;
                    break;
                // Row level (3) lands here, so a Document2 can't be inserted into a row-level sdt.
                default:
                    throw new IllegalStateException("Unknown markup level.");
            }

            if (parent == null)
                return;

            // The marker's attributes are saved as a detached clone before the insert and set back
            // on the container's start marker after it.
            StyleProperties2 props = null;
            if (sdt.getMarkupLevel() == 4)
                props = (StyleProperties2) ((DocumentElement) parent).getAttributes().cloneDetached();

            // Insert the document's content at the parent.
            DocumentEditor editor = new DocumentEditor(sdt.getMainDocument());
            editor.moveToNode(parent);
            editor.insertDocumentDefault((Document2) node, 0);

            // The node removed afterwards depends on the level. It is the sdt's last child at
            // block level, the type-7 container's last child at cell level, and the placeholder
            // run at inline level.
            if (sdt.getMarkupLevel() == 2)
                parent = sdt.getLastChild();
            else if (sdt.getMarkupLevel() == 4) {
                ContentNode4 container = (ContentNode4) sdt.getChildAt(7, 0, false);
                if (container != null) {
                    if (container.getStartMarker() != null && props != null)
                        container.getStartMarker().setAttributes(props);
                    parent = container.getLastChild();
                }
            }

            parent.removeFromParent();
            return;
        }

        // A run takes a detached copy of the sdt's content run properties, which replaces its own,
        // unless the sdt type is 13.
        if (node.getNodeType() == 21 && sdt.getSdtType() != 13) {
            ((TextRun6) node).setRunProperties((TextProperties2) sdt.getContentRuns().cloneDetached());
        }

        // Existing nodes of the same type under the sdt are cleared first, so a repeated insert
        // replaces the earlier content instead of adding to it.
        sdt.createIterator(node.getNodeType(), true).clear();

        switch (sdt.getMarkupLevel()) {
            case 4:
                // Levels 2 to 4 insert a deep clone made by cloneNodeNoIndex, and level 1 inserts
                // a shallow one, so the caller's node itself is never attached.
                insertRowOrCell(sdt, sdt.getDocument().cloneNodeNoIndex(node, true), false);
                break;
            case 3:
                insertRowOrCell(sdt, sdt.getDocument().cloneNodeNoIndex(node, true), true);
                break;
            case 2:
                Node5 block = sdt.getDocument().cloneNodeNoIndex(node, true);
                if (NodeUtils2.isSpanLike(block)) {
                    sdt.appendChild(block);
                }
                else if (NodeUtils2.isInlineLeaf(block)) {
                    insertInlineNode(block, sdt);
                }
                else {
                    throw new IllegalStateException("Can not insert such node at Block level.");
                }
                break;
            case 1:
                // Inline level takes a shallow clone of only the first child of a span-like
                // composite, or of an inline leaf. The other children are dropped, and an empty
                // composite adds nothing.
                if (NodeUtils2.isSpanLike(node) && node.isComposite()) {
                    ParentNode composite = (ParentNode) node;
                    if (composite.getFirstChild() != null) {
                        sdt.appendChild(sdt.getDocument().cloneNodeNoIndex(composite.getFirstChild(), false));
                    }
                }
                else if (NodeUtils2.isInlineLeaf(node)) {
                    sdt.appendChild(sdt.getDocument().cloneNodeNoIndex(node, false));
                }
                else {
                    throw new IllegalStateException("Can not insert such node at Inline level.");
                }
                break;
            default:
                throw new IllegalStateException("Unknown markup level.");
        }
    }

    /**
     * Rejects nodes that are span-like but not inline leaves. Inline nodes go into the first
     * type-8 child, or into a new DocumentElement appended to the sdt when there is none, so
     * consecutive inline inserts share one wrapper.
     */
    public static void insertInlineNode(final Node5 node, final Worksheet sdt) {
        if (NodeUtils2.isSpanLike(node) && !NodeUtils2.isInlineLeaf(node))
            throw new IllegalArgumentException("Only inline content nodes is expected.");

        ParentNode parent = (DocumentElement)sdt.getChildAt(8, 0, true);
        if (parent == null) {
            parent = new DocumentElement(sdt.getDocument());
            sdt.appendChild(parent);
        }
        parent.appendChild(node);
    }

    public static void insertRowOrCell(final Worksheet sdt, final Node5 node, boolean isRow) {
        // A marker node at row level, or a block-like node at cell level, is appended unchanged.
        if (isRow && NodeUtils2.isMarkerType(node) || !isRow && NodeUtils2.isBlockLike(node)) {
            sdt.appendChild(node);
            return;
        }

        if (NodeUtils2.isSpanLike(node)) {

            // At row level the node is wrapped in a ShapeNode6, with an extra ContentNode4 inside
            // unless the node is block-like. At cell level it is wrapped in a ContentNode4.
            ParentNode container = isRow ? new ShapeNode6(sdt.getDocument()) : new ContentNode4(sdt.getDocument());
            sdt.appendChild(container);

            if (isRow && !NodeUtils2.isBlockLike(node)) {
                ParentNode<Node5> innerContainer = new ContentNode4(sdt.getDocument());
                container.appendChild(innerContainer);
                container = innerContainer;
            }

            container.appendChild(node);
        }
        else if (NodeUtils2.isInlineLeaf(node)) {
            insertInlineNode(node, sdt);
        } else {
            throw new IllegalStateException(Text2.format("Can not insert such node at {0} level", isRow ? "Row" : "Cell"));
        }
    }

    /**
     * A building block takes precedence over the sdt type, and its first child's findChild result
     * is inserted. Otherwise type 10 gets the default picture wrapped in a new DocumentElement and
     * type 13 gets the symbol run. Any other type throws unless allowNull is true, in which case
     * nothing is inserted.
     */
    public static void insertSdt(final Worksheet sdt, boolean allowNull) {
        if (sdt.getBuildingBlock() != null) {
            sdt.getBuildingBlock();
            final Node5 node = sdt.getBuildingBlock().getFirstChild4().findChild();
            insertNode(sdt, node);
        }
        else {
            switch (sdt.getSdtType()) {
                case 10:
                    // Insert default picture placeholder.
                    DocumentElement element = new DocumentElement(sdt.getDocument());
                    // The shape belongs to the freshly loaded document, so it is deep-cloned into
                    // the sdt's document before being appended.
                    element.appendChild(sdt.getDocument().cloneNodeNoIndex(loadDefaultSdtImage(), true));
                    insertNode(sdt, element);
                    break;
                case 13:
                    insertSymbolSdt(sdt);
                    break;
                default:
                    if (!allowNull)
                        throw new IllegalStateException("Unknown sdt type. Please report exception.");
            }
        }
    }

    /**
     * Reads the bundled default-content document on every call and returns its first type-18
     * descendant. The stream is closed in finally, and any failure, including the cast, is wrapped
     * in a RuntimeException.
     */
    public static DrawingShape loadDefaultSdtImage() {
        try {
            OutputPosition stream = FontUtils2.loadResourceFont("Aspose.Words.Resources.SdtImageDefaultContent.docx", Document2.class);
            try {
                final Document2 doc = new Document2(stream);
                return (DrawingShape) doc.getChildAt(18, 0, true);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
