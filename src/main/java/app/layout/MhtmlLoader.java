/*
 * Loads a MIME web archive into a document. load turns the raw bytes into a string and MimeParser
 * builds a tree of parts. collectImages then caches image resources, and walkPart walks the tree,
 * inserting HTML, plain text and images through the DocumentEditor. Each resource goes into a
 * ResourceLoader2 under several names so links in the HTML can find it. HTML and text candidates
 * gather in rootParts until a non-container part under a container picks one through findPart. The
 * modified flag makes flushDocument separate each new insertion from earlier content.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.DictionaryUtil;
import app.core.IdentitySet;
import app.core.ImageFormats;
import app.core.ListUtils;
import app.core.PathUtils;
import app.core.ReaderSource;
import app.core.OutputPosition;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a MIME web page archive (MHT).
 */
public final class MhtmlLoader {

    public BaseOptions context;
    public HtmlLoader writer;
    public ResourceLoader2 resources;

    public DocumentEditor document;
    /**
     * Set after content is inserted; flushDocument acts only when it is true, and nothing resets
     * it here.
     */
    public boolean modified;

    /**
     * The whole archive, one char per byte, as read by load.
     */
    public String html;
    /**
     * Parts collectImages found to hold images; compared by identity, and used by walkPart to
     * treat octet-stream parts as images.
     */
    public IdentitySet<LayoutNode> pendingImages = new IdentitySet<LayoutNode>();
    /**
     * Candidate root parts gathered while walking; cleared each time one is chosen.
     */
    public ArrayList<LayoutNode> rootParts = new ArrayList<LayoutNode>();

    public MhtmlLoader(BaseOptions context) {
        this.context = context;
    }

    /** Returns the part of the target path after the root it shares with the base path,
     * or null, if either path has no drive or the paths share no common root. */
    public static String relativePath(String base, String target) {
        if (!PathUtils.hasDrive(base) || !PathUtils.hasDrive(target)) {
            return null;
        }

        String[] baseSplit = Text2.splitOnChar(base, '/');
        String[] targetSplit = Text2.splitOnChar(target, '/');
        StringBuilder sub = new StringBuilder();
        // Walks both segment lists while they match, rebuilding the shared prefix with a '/' after
        // each segment. If paths C:/a/b/x.htm and C:/a/c/y.png pass the drive check, they share C:
        // and a, giving C:/a/ and a result of c/y.png.
        int i = 0;
        while (i < baseSplit.length && i < targetSplit.length 
                && Text2.equalsNullSafe(baseSplit[i], targetSplit[i])) {
            Formatter.appendNonNull(sub, baseSplit[i]);
            sub.append('/');
            i++;
        }

        String subPath = sub.toString();
        if (!StringUtils.hasText(subPath)) {
            return null;
        }

        // The prefix ends in '/', so it can be longer than the target. Base C:/a/b with target
        // C:/a gives C:/a/, five chars against four, so the whole target is returned.
        if (subPath.length() < target.length()) {
            return target.substring(subPath.length());
        }

        return target;
    }

    /**
     * Prefers the part whose href equals location, when location has text, then the first HTML
     * part, then the first candidate. rootParts must not be empty, which walkPart checks before
     * calling.
     */
    public LayoutNode findPart(String location) {
        rootParts.size();
        if (StringUtils.hasText(location)) {
            for (LayoutNode p : rootParts) {
                if (Text2.equalsNullSafe(p.getTree().getHref(), location)) {
                    return p;
                }
            }
        }

        // Pick the HTML part
        for (LayoutNode p : rootParts) {
            if (p.getTree().isHtml()) {
                return p;
            }
        }
        return rootParts.get(0);
    }

    /**
     * Does nothing when the part has no body. Otherwise it flushes earlier content and decodes
     * with the charset parsed from the part's alt text, or with the reader's default when none is
     * found.
     */
    public void insertTextPart(LayoutNode bu) throws Exception {
        ByteBuffer2 textPart = bu.parseDocument();
        if (textPart != null) {
            flushDocument();

            StringEncoder encoding = TransferDecoder.parseContentType(bu.getTree().getAltText());
            ReaderSource reader;
            if (encoding != null) {
                reader = new ReaderSource(textPart, encoding);
            } else {
                reader = new ReaderSource(textPart);
            }
            document.insertText(reader.readToEnd());
            modified = true;
        }
    }

    public void showPage(LayoutNode bu) throws Exception {
        String href = bu.getRootText();
        // The base URI becomes the href's directory when the href has a file extension, else the
        // href itself, so relative links in the page resolve against it.
        if (href.length() != 0) {
            // Set the base URL for the document
            document.getDocument().setBaseUri((PathUtils.hasFileExtension(href) 
                    ? PathUtils.getDirectory(href) : href));
        }

        StringEncoder decoder = bu.parseCharset();
        ByteBuffer2 htmlPart = bu.parseDocument();
        // Nothing is loaded or flagged when the part has no body; the charset read above is passed
        // to HtmlLoader for decoding.
        if (htmlPart != null) {
            flushDocument();
            writer.loadInto(htmlPart, decoder, document);
            modified = true;
        }
    }

    /**
     * Scans descendants marked external, using the parent's title as a location key. The first
     * HTML part with a src fixes that location's src, which image parts met later under the same
     * location take as their text. An image met before its HTML part does not get it.
     */
    public void collectImages(LayoutNode bu) throws Exception {
        HashMap<String, String> childLocations = new HashMap<String, String>();
        for (LayoutNode part : bu.getDescendants()) {
            if (part.getTree().isExternal()) {
                ContentInfo mimeInfo = part.getTree();
                String location = part.getParent().getTree().getTitle();

                // Remember the source of the first HTML part for its location
                if ("text/html".equals(mimeInfo.getMimeType()) 
                        && !Text2.isNullOrEmpty(mimeInfo.getSrc())) {
                    if (!childLocations.containsKey(location)) {
                        DictionaryUtil.addUnique(childLocations, location, mimeInfo.getSrc());
                    }
                } else {
                    // Cache image resources
                    if (mimeInfo.isImage()) {
                        if (childLocations.containsKey(location)) {
                            // Remember the original location for child resources
                            part.setText(childLocations.get(location));
                        }
                        // Cache the image resource for later
                        saveResource(part, null);
                        pendingImages.add(part);
                    }

                    if (mimeInfo.isOctetStream() && mimeInfo.hasLink()) {
                        ByteBuffer2 resource = part.parseDocument();
                        // Octet-stream parts are kept only when their bytes are a supported image;
                        // the parsed bytes go to saveResource so it does not parse them again.
                        if (PictureFormats.isSupportedImage(resource)) {
                            // Cache the image resource for later
                            saveResource(part, resource);
                            pendingImages.add(part);
                        }
                    }
                }
            }
        }
    }

    public void walkPart(LayoutNode bu) throws Exception {
        // A part with a non-zero kind walks its hidden children first, so their candidates reach
        // rootParts before this part chooses among them.
        if (bu.getTree().getKind() != 0) {
            // Process the nested parts first
            for (LayoutNode p : bu.getChildren()) {
                if (p.getTree().isHidden()) {
                    walkPart(p);
                }
            }

            // A non-container part directly under a container picks a candidate by its own href,
            // clears rootParts for the next group, and shows the pick as HTML or inserts it as
            // plain text.
            if (bu.getParent().getTree().isContainer() && !bu.getTree().isContainer()) {
                if (rootParts.size() == 0) {
                    // Failing here keeps findPart from being called on an empty list.
                    throw new IllegalStateException(
                            "Root resource is not found in a multipart structure.");
                }

                // Find the handled part
                LayoutNode root = findPart(bu.getTree().getHref());
                rootParts.clear();

                // Remember the original location
                if (bu.getTree().getSrc().length() != 0) {
                    // The parent's text takes the chosen part's src, but only when this part has a
                    // src of its own.
                    bu.getParent().setText(root.getTree().getSrc());
                }

                if (root.getTree().isHtml()) {
                    showPage(root);
                } else if (root.getTree().isPlainText()) {
                    insertTextPart(root);
                }
            }
        } else if (bu.getTree().isHtml()) {
            // HTML parts not named attachment are stored as resources. Under a kind-one or
            // kind-two parent they also become candidates, and under a container they are shown at
            // once.
            if (!"attachment".equals(bu.getTree().getName())) {
                saveResource(bu, null);

                LayoutNode parent = bu.getParent();
                if (parent.getTree().isContainer() || rootParts.size() == 0) {
                    // Remember the original location
                    if (bu.getTree().getSrc().length() != 0) {
                        parent.setText(bu.getTree().getSrc());
                    }
                }

                if (parent.getTree().isKindOne() || parent.getTree().isKindTwo()) {
                    ListUtils.addAndGetIndex(rootParts, bu);
                }

                if (parent.getTree().isContainer()) {
                    showPage(bu);
                }
            }
        } else if (bu.getTree().isPlainText() && bu.getParent().getTree().isKindOne()) {
            // Plain text under a kind-one parent becomes a candidate unless it is an attachment.
            if (!"attachment".equals(bu.getTree().getName())) {
                ListUtils.addAndGetIndex(rootParts, bu);
            }
        } else if (bu.getParent().getTree().isKindOne() || bu.getParent().getTree().isKindTwo()) {
            // Other parts under a kind-one or kind-two parent are only stored as resources, not
            // inserted.
            saveResource(bu, null);
        } else if (bu.getParent().getTree().isContainer()) {
            // An octet-stream part counts as an image only if collectImages put it in
            // pendingImages, so collectImages must run first.
            boolean isImage = bu.getTree().isImage()
                    || bu.getTree().isOctetStream() && pendingImages.contains(bu);
            if ("attachment".equals(bu.getTree().getName())) {
                // Attachments are inserted only when they are images whose bytes match some image
                // format; other attachments are dropped.
                if (!isImage || !PictureFormats.isAnyImage(bu.parseDocument())) {
                    return;
                }
            }

            // Images, parts with an empty MIME type and text parts are inserted; other types under
            // a container are skipped.
            if (isImage || bu.getTree().getMimeType().length() == 0 || bu.getTree().isText()) {
                if (isImage) {
                    ByteBuffer2 resource = bu.parseDocument();
                    if (resource != null) {
                        DrawingElement shape;
                        // An unsupported format still gets a shape, from the no-image picture with
                        // a warning, so the part keeps its place in the document.
                        if (PictureFormats.isSupportedImage(resource)) {
                            flushDocument();
                            shape = document.insertImageFromStream(resource);
                        } else {
                            // Format not supported, insert a placeholder image instead
                            Warnings.reportAt(document.getDocument().getFontSettings(),
                                    16777216, 16,
                                    "Unsupported image format.");
                            flushDocument();
                            shape = document.insertImage(ImageFormats.loadNoImage());
                        }

                        if (shape != null) {
                            // Level 1 is set for both the real image and the placeholder; modified
                            // is set only when a shape was created.
                            shape.getParentAdapter().getAttributes().setLevel(1);
                            modified = true;
                        }
                    }
                } else {
                    insertTextPart(bu);
                }
            }
        }
    }

    /**
     * Stores a linked part's bytes under each name a link could use: cid: plus href, src, alias
     * when it differs, src minus the root text, src relative to the root, and rel when it differs
     * from src. A null swfPart makes it parse the part itself.
     */
    public void saveResource(LayoutNode bu, ByteBuffer2 swfPart) throws Exception {
        if (!bu.getTree().hasLink()) {
            return;
        }

        // Try to save the data for future use
        ByteBuffer2 dataPart = swfPart;
        if (dataPart == null) {
            dataPart = bu.parseDocument();
        }
        if (dataPart == null) {
            return;
        }

        dataPart.writeLong(0);

        byte[] bibuff = dataPart.readAllBytes();

        // When reading gives a different byte count than the buffer's length, the full contents
        // from toByteArray are used instead.
        if (bibuff.length != dataPart.length()) {
            bibuff = dataPart.toByteArray();
        }

        // Bind data slot
        if (bu.getTree().getHref().length() != 0) {
            resources.putOverride("cid:" + bu.getTree().getHref(), bibuff);
        }

        if (bu.getTree().getSrc().length() != 0) {
            resources.putOverride(bu.getTree().getSrc(), bibuff);

            if (!bu.getTree().getSrc().equals(bu.getTree().getAlias())) {
                resources.putOverride(bu.getTree().getAlias(), bibuff);
            }

            // See if there is anything in the common root
            if (bu.getRootText().length() != 0 
                    && bu.getTree().getSrc().startsWith(bu.getRootText())) {
                // With root text site and src site//img/a.png, the index starts after site, skips
                // both slashes and stores img/a.png. A src that is only the root and slashes
                // stores nothing extra.
                int nextIndex = bu.getRootText().length();
                int totalLength = bu.getTree().getSrc().length();
                while (nextIndex < totalLength && bu.getTree().getSrc().charAt(nextIndex) == '/') {
                    // Skip directory trails
                    nextIndex++;
                }

                if (nextIndex < totalLength) {
                    String altPath = bu.getTree().getSrc().substring(nextIndex);
                    resources.putOverride(altPath, bibuff);
                }
            }

            // Remove as much of the common root as possible
            String localLink = relativePath(bu.getRootText(), bu.getTree().getSrc());
            if (StringUtils.hasText(localLink)) {
                resources.putOverride(localLink, bibuff);
            }
        }

        if (bu.getTree().getRel().length() != 0 
                && !Text2.equalsNullSafe(bu.getTree().getRel(), bu.getTree().getSrc())) {
            resources.putOverride(bu.getTree().getRel(), bibuff);
        }
    }

    public void load(OutputPosition inputSite, Document2 baseBuilder) throws Exception {
        // Read the stream as one string, one character per byte
        StringBuilder htmlPartBuilder = new StringBuilder();
        // Each byte becomes one char from 0 to 255, so the archive's bytes reach MimeParser
        // unchanged. Reading stops when read returns 0 or less.
        byte[] tmpBlockInt = new byte[4096];
        int tmpBCountInt = inputSite.read(tmpBlockInt, 0, 4096);
        while (tmpBCountInt > 0) {
            for (int jInt = 0; jInt < tmpBCountInt; jInt++) {
                htmlPartBuilder.append((char) (tmpBlockInt[jInt] & 0xFF));
            }
            tmpBCountInt = inputSite.read(tmpBlockInt, 0, 4096);
        }

        html = htmlPartBuilder.toString();

        // The resource loader and HtmlLoader exist before the walk because saveResource and
        // showPage use them.
        resources = new ResourceLoader2(context.getHandlerA(), baseBuilder.getFontSettings());
        resources.setTimeout(context.getLimit());
        writer = new HtmlLoader(context, 51, resources);

        // Parse the archive structure
        LayoutNode root = MimeParser.parse(html);
        document = new DocumentEditor(baseBuilder);

        // collectImages must come before walkPart so pendingImages is filled when walkPart
        // classifies octet-stream parts.
        collectImages(root);
        walkPart(root);
    }

    /**
     * Before new content follows earlier content, this breaks the current paragraph when it has
     * content, then adds a placeholder and clears the header/footer. It does nothing until
     * something has been inserted.
     */
    public void flushDocument() throws Exception {
        if (modified) {
            if (document.getCurrentParagraph().hasLastChild()) {
                document.insertBreak(0, false);
            }
            // Push the current content
            document.insertPlaceholder();
            document.getHeaderFooter().clear();
        }
    }
}
