/*
 * Reads one altChunk element, loads the document part it points to and queues that document for
 * insertion into the builder's node tree. The id attribute and the matchSrc setting come from the
 * builder's reader. The part bytes go to OfficeFormatDetector, and its result picks the loader.
 * Text already buffered is moved into the chunk or flushed. The current node is closed around a
 * new body node, and addPendingChunk records the result.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.Part;
import app.core.StreamUtils2;
import app.core.StringIndexMap;

public final class AltChunkReader {

    public static final StringIndexMap ALT_CHUNK_ATTRS = new StringIndexMap(
        "id", "altChunk", "altChunkPr", "matchSrc");

    /**
     * The body always ends in the return below, so it repeats only through the continue taken for
     * a nested altChunk, which reads attributes again from the same reader.
     */
    public static void readAltChunk(AbstractDocumentBuilder docBuilder) throws Exception {
        readChunk:
        while (true) {
            XmlTokenReader docIn = docBuilder.getNumbering();
            String chunkId = "";

            // Only the id attribute is kept; every other attribute is reported and otherwise
            // ignored, so a missing id leaves chunkId empty.
            while (docIn.hasDeclaredAttributes()) {
                switch (ALT_CHUNK_ATTRS.indexOf(docIn.getText())) {
                case 0:
                    chunkId = docIn.getPrefix();
                    break;
                default:
                    docIn.reportEvent(16777216, 9, docIn.getText());
                }
            }

            boolean matchSrcPr = false;

            while (docIn.containsChild("altChunk")) {
                switch (ALT_CHUNK_ATTRS.indexOf(docIn.getText())) {
                case 1:
                    // A nested altChunk starts over with its own attributes
                    continue readChunk;
                case 2:
                    // matchSrc is the only altChunkPr child that is read, so a repeated one
                    // overwrites the earlier value; other children are reported.
                    while (docIn.containsChild("altChunkPr")) {
                        switch (ALT_CHUNK_ATTRS.indexOf(docIn.getText())) {
                        case 3:
                            matchSrcPr = docIn.readBooleanValue();
                            break;
                        default:
                            docIn.reportEvent(16777216, 9, docIn.getText());
                        }
                    }
                    break;
                default:
                    docIn.skipElement();
                }
            }

            DocumentParser b = (DocumentParser) docBuilder;
            // The id is resolved to a part name, and the whole part stream is read into memory
            // once, then wrapped in separate ByteBuffer2 objects for detection and loading.
            Part chunkPart = b.getPartByName(b.resolveName(chunkId));
            byte[] chunkBytes = StreamUtils2.toByteArray(chunkPart.getDocument());
            OfficeFormatDetector docType = new OfficeFormatDetector();
            ParentNode prevBody = null;
            RenderState3 docState = docType.readDocument(new ByteBuffer2(chunkBytes), null);

            // A detector result of 255 inserts nothing; 50, the value
            // HtmlCharsetSniffer.detectEncoding stores, and 51 load with loadFromSource after an
            // optional style copy, while any other value goes to the stream constructor.
            if (docState.getAlpha() != 255) {
                int format = docState.getAlpha();
                Document3 doc = b.getStyles();
                ByteBuffer2 chunkStream = new ByteBuffer2(chunkBytes);
                Document2 chunkDoc;

                if (format != 50 && format != 51) {
                    chunkDoc = new Document2(chunkStream);
                } else {
                    chunkDoc = new Document2(false);
                    if (!matchSrcPr) {
                        // Without matchSrc the chunk takes the destination's default formatting
                        doc.getStyleAccess().getParagraphDefaults().copyAttributesTo(chunkDoc.getStyleAccess().getParagraphDefaults());
                        doc.getStyleAccess().getCharacterDefaults().copyAttributesTo(chunkDoc.getStyleAccess().getCharacterDefaults());
                        // The chunk's style with identifier 0 takes merged properties from the
                        // destination's style 0, only when both exist.
                        Style2 docStyle = doc.getStyleAccess().fetchStyle(0, false);
                        if (docStyle != null) {
                            Style2 chunkStyle = chunkDoc.getStyleAccess().getStyleByIdentifier(0);
                            if (chunkStyle != null) {
                                chunkStyle.mergeProps(docStyle.collectProps(65), docStyle.buildRunProps(33));
                            }
                        }
                    }

                    BaseOptions opt = new BaseOptions();
                    opt.applyDefaults();
                    chunkDoc.loadFromSource(chunkStream, opt);
                }

                // This is the last child present before the chunk body is added, and it is handed
                // to RenderContext5.
                Node5 prevNode = b.getCurrentNode().getLastChild();

                // Buffered text becomes a leading TextRun6 in the chunk's first node when that
                // node has type 8, and the buffer is cleared; otherwise finishDocumentBody handles
                // it.
                if (b.getNumbering().getTextBuffer().length() != 0) {
                    Node5 firstNode = chunkDoc.getFirstSection().findChild().getFirstChild();
                    if (firstNode.getNodeType() == 8) {
                        prevBody = (DocumentElement) firstNode;
                    }

                    if (prevBody != null) {
                        String str = b.getNumbering().getTextBuffer().toString();
                        prevBody.insertBeforeFirst(new TextRun6(chunkDoc, str, new TextProperties2()));
                        b.getNumbering().getTextBuffer().setLength(0);
                    } else {
                        b.finishDocumentBody(b.getStyles());
                    }
                }

                boolean inParagraph = b.getCurrentNode().getNodeType() == 8;
                int chunkType;
                // For a current node of type 28 the parent's type decides, and a Worksheet body is
                // built; any other node gets a DocumentElement body.
                if (b.getCurrentNode().getNodeType() == 28) {
                    inParagraph = ((Worksheet) b.getCurrentNode()).getParent().getNodeType() == 8;
                    chunkType = 28;
                } else {
                    chunkType = 8;
                }

                Node5 prevChunkPart = b.getCurrentNode();
                // When the flag is set, the open node is closed, the body is switched in and
                // closed, and a shallow clone of the original node is switched in so content
                // continues in it; otherwise the body is closed right after being switched in.
                if (inParagraph) {
                    b.closeNode(chunkType);
                }

                ParentNode body = chunkType != 28 ? new DocumentElement(b.getStyles()) : new Worksheet(b.getStyles(), 1);
                b.switchNode(body);
                if (body.getNodeType() == 8) {
                    b.setCurrentNode(body);
                    b.getNumbering().setCurrentNode((DocumentElement) body);
                }

                if (inParagraph) {
                    b.closeNode(chunkType);
                    b.switchNode((ParentNode) prevChunkPart.cloneNode(false));
                }

                if (!inParagraph) {
                    b.closeNode(chunkType);
                }

                b.addPendingChunk(new RenderContext5(body, prevNode, chunkDoc, matchSrcPr ? 1 : 0, inParagraph));
            }

            return;
        }
    }

}
