/*
 * Writes one embedded-object frame into the ODF output. Each call first bumps the frame counter
 * and resolves an object href, either by linking a titled file or by copying embedded content into
 * the output package. It then writes a draw:object or draw:object-ole element with a class id,
 * followed by a draw:image element for any replacement picture. The fields objectFile, objectHref
 * and mediaType are cleared at the start of each call and carry results between these steps.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.OleStorage;
import app.core.Text2;
import app.core.XmlReader;

// Exports embedded objects (OLE, ODF insets, generic objects)
public final class ObjectExporter {
    /**
     * Supplies the frame counter, the document base URI, the output package, the list that
     * receives manifest entries, and the XML writer.
     */
    public OdfDocumentWriter context;
    public PackagePart2 objectFile;
    public String objectHref;
    /**
     * Set only when the embedded package's manifest lists an opendocument media type at path "/".
     * It serves as the last fallback when looking up a class id.
     */
    public String mediaType;

    public ObjectExporter(
            OdfDocumentWriter context) {
        this.context = context;
    }

    public final void writeObject(
            DrawingShape shape) throws Exception {
        // Incrementing first means "Object N" and "ObjectReplacements/Object N" share the same
        // number N within one frame.
        context.setFrameCount(context.getFrameCount() + 1);
        ShapeWrapper2 s = shape.getTextModel();
        objectFile = null;
        objectHref = null;
        mediaType = null;
        String cid = "draw:object-ole";
        // Breaking out of this labelled block skips the object element but still reaches the
        // replacement-image step below.
        objectElement:
        {
            if (s.hasTitle()) {
                // A linked object gets a file URL resolved against the base URI, and no package
                // part is written.
                objectHref = BorderMerger.toFileUrl(s.getTitle(), context.getDocument().getBaseUri(), true);
            } else {
                // Embedded object
                String id = Text2.format("Object {0}", context.getFrameCount());
                if (s.getShapeNode() != null) {
                    // Open the object's compound storage
                    OleStorage obj = new OleStorage(s.getShapeNode().getContainer());
                    ByteBuffer2 embeddedOdf = obj.getRoot().openStream("EmbeddedOdf");
                    // An EmbeddedOdf stream marks an ODF package. Its parts are unpacked one by
                    // one instead of the OLE storage being saved whole, and the element becomes
                    // draw:object.
                    if (embeddedOdf != null) {
                        cid = "draw:object";
                        OdfPackage odf = new OdfPackage(embeddedOdf);
                        // Read inner manifest
                        PackagePart2 mf = odf.getEntry("/META-INF/manifest.xml");
                        XmlReader reader = new OdfStreamReader(mf.getStream());
                        while (reader.containsChild("manifest")) {
                            if (!"file-entry".equals(reader.getText())) {
                                reader.skipElement();
                                continue;
                            }
                            String mt = null;
                            String fp = null;
                            // Here getText yields the attribute name and getPrefix its value.
                            while (reader.hasDeclaredAttributes()) {
                                if ("media-type".equals(reader.getText()))
                                    mt = reader.getPrefix();
                                else if ("full-path".equals(reader.getText()))
                                    fp = reader.getPrefix();
                            }
                            // Each XML part except the manifest is copied under the object id. For
                            // example, "content.xml" with id "Object 3" becomes fp "/content.xml"
                            // and href "Object 3/content.xml".
                            if ("text/xml".equals(mt) && fp != null && !fp.endsWith("manifest.xml")) {
                                fp = Text2.format("/{0}", fp);
                                String href = Text2.format("{0}{1}", id, fp);
                                PackagePart2 part = odf.getEntry(fp);
                                context.getPackage().getEntries().add(new PackagePart2(href, part.getStream()));
                                context.getFontFiles().add(new ManifestEntry(mt, href));
                            } else if (mt != null && mt.startsWith("application/vnd.oasis.opendocument.") && "/".equals(fp)) {
                                // Write the file link
                                objectHref = Text2.format("./{0}", id);
                                // The directory entry for the embedded package carries a trailing
                                // slash, as in "Object 3/".
                                context.getFontFiles().add(new ManifestEntry(mt, Text2.format("{0}/", id)));
                                mediaType = mt;
                            }
                        }
                    } else {
                        // Write replacement file
                        objectFile = new PackagePart2(id);
                        // The whole OLE storage becomes one package part named by the id.
                        obj.save(objectFile.getStream());
                    }
                } else if (s.getShapeGroup() != null) {
                    ShapeWrapper2 w = shape.getTextModel();
                    // With no shape node, the storage is rebuilt from the model's name and shape
                    // group, then saved the same way as the OLE case.
                    CompoundStorage root = OleStorageHelper.openPackage(w.getName(), w.getShapeGroup(), true);
                    OleStorage obj = new OleStorage(root);
                    objectFile = new PackagePart2(id);
                    obj.save(objectFile.getStream());
                } else {
                    // Unsupported object: no object element is written
                    break objectElement;
                }
                // objectFile is set only by the two save paths. On the ODF path, objectHref comes
                // from the manifest and stays null if no root entry was found.
                if (objectFile != null) {
                    String href = id;
                    // Objects without a shape group get the OLE object media type; group-based
                    // ones are written as plain octet-stream.
                    String type = s.getShapeGroup() == null ? "application/vnd.sun.star.oleobject" : "application/octet-stream";
                    context.getFontFiles().add(new ManifestEntry(type, id));
                    context.getPackage().getEntries().add(objectFile);
                    objectHref = href;
                }
            }
            String clsid = null;
            if (shape.getTextModel() != null) {
                ShapeWrapper2 model = shape.getTextModel();
                ClassId classId;
                // A linked object has no storage to read, so its class id is looked up from the
                // model name.
                if (model.getShapeNode() == null) {
                    classId = new ClassId(OfficeFormat.getClsid(model.getName()));
                } else {
                    EmbeddedObjectInfo info = BorderMerger.readObjectInfo(model.getShapeNode().getContainer());
                    if (info == null)
                        classId = ClassId.EMPTY;
                    else
                        classId = info.getClassId();
                    // Fall back to the name, then to the media type, when no class id is known
                    if ("00000000-0000-0000-0000-000000000000".equals(classId.toString())) {
                        classId = new ClassId(OfficeFormat.getClsid(model.getName()));
                        // If the name also yields the all-zero id, the media type found in the
                        // embedded manifest is tried last.
                        if ("00000000-0000-0000-0000-000000000000".equals(classId.toString()))
                            classId = new ClassId(OfficeFormat.getClsid(ShapeNames.opendocumentClassName(mediaType)));
                    }
                }
                clsid = classId.toString().toUpperCase();
            }
            writeObjectElement(cid, objectHref, clsid);
        }
        // The replacement picture is handled outside the labelled block, so even unsupported
        // objects still get an image element.
        PictureHolder image = shape.getTextBody();
        if (image.hasImageData()) {
            // Replacement image
            byte[] buf = image.getBytes();
            // Image bytes are stored as a package part whose number matches this frame's object
            // id.
            String href = Text2.format("ObjectReplacements/Object {0}", context.getFrameCount());
            PackagePart2 pi = new PackagePart2(href);
            context.getPackage().getEntries().add(pi);
            pi.getStream().write(buf, 0, buf.length);
            cid = "draw:image";
            writeObjectElement(cid, href, null);
            context.markHasTabStops();
        } else if (image.isSupported()) {
            // Write the file link
            String href = BorderMerger.toFileUrl(image.getExtension(), context.getDocument().getBaseUri(), true);
            cid = "draw:image";
            writeObjectElement(cid, href, null);
        }
    }

    // Writes a draw object element with its xlink attributes
    public final void writeObjectElement(
            String name,
            String href,
            String clsid) {
        // The element is closed with a literal "/>", so it never has children. The xlink
        // attributes mark it as an embedded link loaded on open.
        OdfXmlWriter w = context.getXmlWriter();
        w.writeOpenTag(name);
        w.writeAttribute2("xlink:href", href);
        w.writeAttribute2("xlink:type", "simple");
        w.writeAttribute2("xlink:show", "embed");
        w.writeAttribute2("xlink:actuate", "onLoad");
        w.writeAttribute2("draw:class-id", clsid);
        w.writeLiteral("/>");
    }
}
