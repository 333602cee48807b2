/*
 * Evaluates an include field that pulls in another document. The name comes from the field's
 * result argument or the descriptor, and the target is opened over http(s) or from a local file.
 * With a label, an XML text selection is produced. Otherwise the whole body or one bookmark's
 * range is copied after the field's end marker, and paragraph, page-setup and enabled state are
 * then patched. Any failure ends in an error result rather than an exception.
 */
package app.layout;

import app.core.UrlConverter;
import app.core.Text2;
import app.core.StringUtils;
import app.core.PathUtils;
import app.core.FontUtils2;
import app.core.FileImageFactory;
import app.core.OutputPosition;
import app.core.XmlUtils2;
import app.core.ThrowingRunnable;
import app.core.ComponentLocator;
import app.core.StringKeyMap;
import app.core.CharMap;

public final class IncludeField {

    public ContentNode2 source;
    public FieldDescriptor context;

    public IncludeField(ContentNode2 nextField, FieldDescriptor field) {
        source = nextField;
        this.context = field;
    }
    
    /**
     * The same node serves as both source and descriptor, so it must also be a FieldDescriptor or
     * the cast throws.
     */
    public static RangeHolder open(ContentNode2 field) throws Exception {
        IncludeField loader = new IncludeField(field, (FieldDescriptor) field);
        return loader.resolve();
    }

    /**
     * Yields null both for a null URI and when getLocalPath throws, so callers fall back to the
     * raw name.
     */
    public static String uriString(UrlConverter _uri) {
        if (_uri == null)
            return null;
        try {
            return _uri.getLocalPath();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The message depends on the label: with a label set, the path replaces {0}; without one, the
     * invalid-filename text is used.
     */
    public final RangeHolder errorResult(String path) {
        return new ExportTask(source,
                hasPath()
                ? Text2.format("Error! Word encountered an error while loading the XML file {0}.", path)
                : "Error! Not a valid filename.");
    }

    public final RangeHolder insertDocument(Document2 sourceDoc, String file) throws Exception {
        // The value of property 2250 is read before anything is inserted, so it can be written
        // back afterwards when the page setup is not replaced.
        int lastRsid = (Integer) ((DocumentNode) source.getEndMarker().getAncestorByType(2)).getPropertyStore().getOrDefault(2250);
        // The handle is taken before the tree changes and run in the finally block, so it fires
        // even on the early bookmark-not-defined return or an exception.
        ThrowingRunnable guard = source.getContainer().createEventHandle();
        boolean mergeParagraph = false;
        NodeRange3 range;
        try {
            BookmarkPairs loc = null;
            // With empty text, the whole body is copied, from the first section's first child to
            // the last section's last child; otherwise only the named bookmark's range is copied.
            boolean b = StringUtils.hasText(context.getText());
            if (!b) {
                Node5 end = sourceDoc.getLastSection().findChild().getLastChild();
                Node5 start = sourceDoc.getFirstSection().findChild().getFirstChild();
                // If the first section's body ends in a node of type 8, the inserted content is
                // later merged into the following element.
                mergeParagraph = sourceDoc.getFirstSection().findChild().getLastChild().getNodeType() == 8;
                range = new NodeRange3(start, end);
            } else {
                BookmarkRange bookmark = sourceDoc.getRange().getBookmarks().findBookmark(context.getText());
                if (bookmark == null)
                    return new ExportTask(source, "Error! Bookmark not defined.");
                range = bookmark.getRawRange();
                // Bookmark starts and ends met while copying a bookmark range are collected here,
                // so halves cut off by the range can be dropped afterwards.
                loc = new BookmarkPairs();
            }
            CharMap rc = source.getDocument().getResourceResolver().resolve(file);
            // This local shadows the context field only inside the try block; the isEnabled check
            // further down reads the field again.
            Combiner3 context = new Combiner3(sourceDoc, source
                    .getStart().getDocument2(), rc);
            NodeChainResolver.runWithFlags(range, source.getEndMarker(), context, loc,
                    13);
            if (loc != null)
                loc.removeUnpaired();
        } finally {
            guard.execute();
        }

        if (mergeParagraph) {
            DocumentElement p1 = source.getPosition().getEnclosingTable();
            ParentNode p2 = (DocumentElement) ComponentLocator.asType(p1.getNextSibling(),
                    DocumentElement.class);
            if (p2 != null) {
                Node5 end = p2.getFirstChild();
                Node5 next = null;
                // next is read before the move because insertBefore relinks child, which would
                // otherwise lose the rest of the sibling chain; children keep their order ahead of
                // p2's old first child.
                for (Node5 child = p1.getFirstChild(); child != null; child = next) {
                    next = child.getNextSiblingNode();
                    p2.insertBefore(child, end);
                }
                p2.relocateNodes(p1.getNextSibling(), p2, end);
                p1.removeFromParent();
            }
        }
        
        boolean headersOk = true;
        {
            // Climbs from the field start toward its type-2 ancestor as long as each node is a
            // first child, or a composite with no previous sibling. The result stays true only if
            // the field starts at the very beginning of that ancestor.
            Node5 cur = source.getStart();
            while (true) {
                if (cur.getNodeType() == 2)
                    break;
                if (cur.isFirstChild() || cur.isComposite() && cur.getPreviousSiblingNode() == null)
                    cur = cur.getParent();
                else {
                    headersOk = false;
                    break;
                }
            }
        }

        boolean footersOk = true;
        {
            // The mirror check for the end marker: true only if the field ends at the very end of
            // its type-2 ancestor.
            Node5 cur = source.getEndMarker();
            while (true) {
                if (cur.getNodeType() == 2)
                    break;
                if (cur.isLastChild() || cur.isComposite() && cur.getNextSiblingNode() == null)
                    cur = cur.getParent();
                else {
                    footersOk = false;
                    break;
                }
            }
        }
                
        // When the field fills its whole type-2 ancestor, that ancestor takes a detached clone of
        // the copied content's page setup; otherwise only the saved property 2250 value is
        // restored.
        if (headersOk && footersOk)
            ((DocumentNode) source.getEndMarker().getAncestorByType(2))
                    .setProperties((PageSetup) ((DocumentNode) range.getStart().getNode()
                            .getAncestorByType(2)).getPropertyStore().cloneDetached());
        else
            ((DocumentNode) source.getEndMarker().getAncestorByType(2))
                 .getPropertyStore().setLocal(2250, lastRsid);
        
        if (context.isEnabled()) {
            // Every node of type 22 in the field's range 1 is switched on when the descriptor is
            // enabled.
            for (Node5 first1 : source.getRange(1))
                if (first1.getNodeType() == 22)
                    ((DataRecord2) first1).setEnabled(true);
        }
        
        return new NoOpHandler(source);
    }

    public final boolean hasPath() {
        return !Text2.isNullOrEmpty(context.getLabel());
    }

    public final RangeHolder resolve() throws Exception {
        String rawName = null;

        // The argument at the descriptor's level wins when it has text. Quote characters are
        // stripped and doubled backslashes collapse, so "C:\\x\\a.doc" in quotes becomes
        // C:\x\a.doc.
        MathTextRun resp = source.getResultPart().getArgumentAt(
                context.getLevel());
        if (resp != null && !Text2.isNullOrEmpty(resp.getText()))
            rawName = Text2.stripChar(resp.getText(), '"').replace("\\\\", "\\");
        else
            rawName = context.getName();

        try {
            UrlConverter _uri = PathUtils.toUri(rawName);
            boolean isRemote = false;
            // Only absolute http or https URIs, with the scheme compared in lower case, are
            // fetched remotely; every other form is treated as a local path.
            if (_uri != null && _uri.isAbsolute()) {
                String _type = _uri.getScheme().toLowerCase();
                if ("http".equals(_type) || "https".equals(_type))
                    isRemote = true;
            }
            
            OutputPosition stream = null;
            if (isRemote) {
                stream = FontUtils2.fetchFont(_uri.getUriString());
            } else {
                String localPath;
                if (uriString(_uri) != null)
                    localPath = uriString(_uri);
                else
                    localPath = rawName;
                // A missing file leaves stream null, which is answered with the error result
                // below.
                if (FileImageFactory.isExistingFile(localPath))
                    stream = FileImageFactory.openRead(localPath);
            }
            
            try {
                if (stream == null)
                    return errorResult(rawName);
                if (hasPath()) {
                    String xml = XmlTextUtil.selectText(XmlUtils2.parseDocument(stream, true),
                            context.getLabel(), context.getValue());
                    return new ImageCommand(source, xml);
                }

                // An alpha value of 255 from the charset probe rejects the input with a fixed
                // message instead of loading it.
                if (CharsetMapping.parse(stream).getAlpha() == 255)
                    return new ExportTask(source,
                            "Cannot include document of this type at the moment.");

                return insertDocument(new Document2(stream), rawName);
            } finally {
                // The stream is closed on every path out of the inner block, including the
                // returns.
                if (stream != null)
                    stream.close();
            }
        } catch (Exception e) {
        }
        // Reached when an exception was swallowed above; every failure is reported through
        // errorResult instead of being rethrown.
        return errorResult(rawName);
    }

    public static final class BookmarkPairs implements PairVisitor2 {

        public StringKeyMap<Node5> starts = new StringKeyMap<>();
        public StringKeyMap<Node5> ends = new StringKeyMap<>();

        /**
         * Nodes of type 9 are recorded as starts and type 10 as ends, keyed by name; a later node
         * with the same name replaces the earlier one.
         */
        @Override
        public final void visitPair(Node5 start, Node5 e) {
            if (e.getNodeType() == 9)
                starts.put(((NamedNode) e).getName(), e);
            else if (e.getNodeType() == 10)
                ends.put(((NamedNode) e).getName(), e);
        }

        /**
         * A start whose name has a matching end is kept and its end is struck from ends; a start
         * without one is removed from the tree. Ends still left afterwards have no start and are
         * removed too, so only complete pairs survive.
         */
        public final void removeUnpaired() {
            for (String name: starts.keys())
                if (ends.containsKey(name))
                    ends.remove(name);
                else
                    starts.get(name).removeFromParent();
            for (Node5 remaining: ends.values())
                remaining.removeFromParent();
        }
    }
}
