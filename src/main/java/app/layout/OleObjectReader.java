package app.layout;

import app.core.UnitConverter2;
import app.core.ByteBuffer2;
import app.core.CharUtil;
import app.core.ClassId;
import app.core.ColorParser;
import app.core.CompoundStorage;
import app.core.OleStorage;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Part;
import app.core.XmlReader;

public final class OleObjectReader {
    public static final StringIndexMap attributeNames = new StringIndexMap("id", "shapeid", "name", "persistPropertyBag", "persistStorage", "persistStream", "persistStreamInit", "data", "classid", "class", "w", "h", "align", "iPersistPropertyBag", "Type", "ProgID", "ShapeID", "DrawAspect", "ObjectID", "Moniker", "UpdateMode", "LinkType", "LockedField", "WordFieldCodes", "FieldCodes");

    public static void readOleObject(PartStore entry) throws Exception {
        XmlTokenReader in = entry.getNumbering();
        String shapeId = null;
        String oleObjectId = null;
        String objectId = null;
        boolean updateAlways = false;
        boolean asIcon = false;
        boolean linked = false;
        String moniker = "";
        String type = null;
        while (in.hasDeclaredAttributes()) {
            int index = attributeNames.indexOf(in.getText());
            if (index != 0) {
                switch (index) {
                    case 14:
                        linked = StringUtils.equalsNormalized(in.getPrefix(), "Link");
                        continue;
                    case 15:
                        type = in.getPrefix();
                        continue;
                    case 16:
                        shapeId = in.getPrefix();
                        continue;
                    case 17:
                        asIcon = StringUtils.equalsNormalized(in.getPrefix(), "Icon");
                        continue;
                    case 18:
                        objectId = in.getPrefix();
                        continue;
                    case 19:
                        moniker = in.getPrefix();
                        continue;
                    case 20:
                        updateAlways = StringUtils.equalsNormalized(in.getPrefix(), "Always");
                        continue;
                    default:
                        in.reportEvent(65536, 4, Text2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", in.getText()));
                        continue;
                }
            }
            oleObjectId = in.getPrefix();
        }
        DrawingShape xShape = (DrawingShape) entry.loadPart(shapeId);
        if (xShape == null) {
            return;
        }
        xShape.setOrder(-2);
        ShapeWrapper2 textContent = xShape.getTextModel();
        textContent.setLocked(updateAlways);
        textContent.setBehindText(asIcon);
        if (type != null) {
            textContent.setName(type);
        }
        if (linked) {
            if (StringUtils.hasText(oleObjectId)) {
                moniker = entry.resolveName(oleObjectId);
            }
            // A link moniker holds the source and, after '!', the item within it
            if (StringUtils.hasText(moniker)) {
                String[] arr = Text2.splitOnChars(moniker, new char[]{'!'});
                textContent.setTitle(arr[0]);
                if (arr.length > 1) {
                    textContent.setDescription(arr[1]);
                }
            }
        } else {
            NamedIndex2 ole = entry.openStream(!StringUtils.hasText(oleObjectId) ? objectId : oleObjectId);
            if (ole != null) {
                int rId = ShapeIds.parseTrailingNumber(objectId);
                if (rId != Integer.MIN_VALUE) {
                    ole.setIndex(rId);
                }
                textContent.setShape(ole);
            }
        }
        while (in.containsChild("OLEObject")) {
            switch (attributeNames.indexOf(in.getText())) {
                case 21:
                    textContent.setWidth(ShapeEnumTables.parseClipboardFormat(in.getLocalName()));
                    break;
                case 22:
                    textContent.setHidden(in.readToggle(true));
                    break;
                case 23:
                case 24: {
                    String hint = in.getLocalName();
                    if (hint.length() <= 0) {
                        textContent.setHeight(0);
                        break;
                    } else {
                        // only a trailing digit from 0 to 5 is taken
                        char lastChar = hint.charAt(hint.length() - 1);
                        if (lastChar < '0' || lastChar > '5') {
                            break;
                        } else {
                            textContent.setHeight(lastChar - '0');
                            break;
                        }
                    }
                }
                default:
                    in.reportError(65536, 4, Text2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", in.getText()));
                    break;
            }
        }
    }

    public static DrawingShape readEmbeddedObject(PartStore entry) throws Exception {
        String shapeId = "";
        String width = "";
        String height = "";
        String uri = "";
        String type = "";
        String name = "";
        XmlTokenReader in = entry.getNumbering();
        while (in.hasDeclaredAttributes()) {
            String val = in.getPrefix();
            int index = attributeNames.indexOf(in.getText());
            if (index != 0) {
                if (index == 1) {
                    shapeId = val;
                } else if (index == 2) {
                    name = val;
                } else {
                    switch (index) {
                        case 7:
                            uri = val;
                            break;
                        case 8:
                            type = val;
                            break;
                        case 9:
                            break;
                        case 10:
                            width = val;
                            break;
                        case 11:
                            height = val;
                            break;
                        case 12:
                        case 13:
                        default:
                            in.reportEvent(65536, 4, Text2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", in.getText()));
                            break;
                    }
                }
            }
        }
        DrawingShape xShape = (DrawingShape) entry.loadPart(shapeId);
        if (xShape == null) {
            xShape = new DrawingShape(entry.getStyles());
            xShape.setOrder(201);
            xShape.setLayoutKind(0);
        }
        if (StringUtils.hasText(width)) {
            xShape.setWidthNoRefresh(UnitConverter2.pointsToPixels(CharUtil.parseDecimal(width)));
        }
        if (StringUtils.hasText(height)) {
            xShape.setHeightNoRefresh(UnitConverter2.pointsToPixels(CharUtil.parseDecimal(height)));
        }
        OleStorage oleObject = null;
        // Inline data carries the control's stream in base64; otherwise the data names a stored part
        if (uri.startsWith("DATA:application/x-oleobject;BASE64,")) {
            byte[] data = ColorParser.decodeBase64(uri.substring("DATA:application/x-oleobject;BASE64,".length()));
            if (type.startsWith("CLSID:")) {
                type = type.substring("CLSID:".length());
            }
            ClassId cls = StringUtils.hasText(type) ? new ClassId(type) : ClassId.EMPTY;
            oleObject = new OleStorage(new CompoundStorage(cls));
            oleObject.getRoot().putStream("\u0003OCXDATA", new ByteBuffer2(data));
        } else {
            byte[] data2 = entry.readBytes(uri);
            if (data2 != null) {
                oleObject = new OleStorage(new ByteBuffer2(data2));
            }
        }
        if (oleObject != null) {
            new OcxNameRecord(name).writeTo(oleObject.getRoot());
            ObjectInfo.createDefault().writeTo(oleObject.getRoot());
            xShape.getTextModel().setShape(new OleEmbedding(xShape.getIndentValue(), oleObject.getRoot()));
        }
        return xShape;
    }

    public static DrawingShape readActiveXObject(PartStore entry) throws Exception {
        String shapeId = "";
        String id = "";
        String name = "";
        XmlTokenReader in = entry.getNumbering();
        while (in.hasDeclaredAttributes()) {
            String val = in.getPrefix();
            int type = attributeNames.indexOf(in.getText());
            if (type != 0) {
                if (type == 1) {
                    shapeId = val;
                } else if (type == 2) {
                    name = val;
                } else {
                    throw new IllegalArgumentException("Parameter name: " + in.getText());
                }
            } else {
                id = val;
            }
        }
        DrawingShape xShape = (DrawingShape) entry.loadPart(shapeId);
        if (xShape == null) {
            xShape = new DrawingShape(entry.getStyles());
            xShape.setLayoutKind(0);
        }
        xShape.setOrder(201);
        XmlPartWriter source = (XmlPartWriter) entry;
        Part p = source.getPartByName(entry.resolveName(id));
        XmlReader xml = new XmlTokenReader(p.getDocument());
        String persistence = xml.findAttribute("persistence", null);
        String classId = xml.findAttribute("classid", null);
        switch (attributeNames.indexOf(persistence)) {
            case 3:
                xShape.getTextModel().setShape(new TextField2(p.getDocument(), "application/vnd.ms-office.activeX+xml", name, new ClassId(classId)));
                break;
            case 4:
            case 5: {
                Part po = source.getPartByName(p.resolveTarget("rId1"));
                OleStorage part;
                if ("persistStorage".equals(persistence)) {
                    part = new OleStorage(po.getZipData());
                } else {
                    part = new OleStorage(new ClassId(classId));
                    part.getRoot().putStream("\u0003OCXDATA", po.getZipData());
                }
                new OcxNameRecord(name).writeTo(part.getRoot());
                ObjectInfo.createDefault().writeTo(part.getRoot());
                xShape.getTextModel().setShape(new OleEmbedding(xShape.getIndentValue(), part.getRoot()));
                break;
            }
            case 6:
                in.reportError(1, 4, Text2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", in.getText()));
                break;
            default:
                throw new IllegalStateException("Invalid persistence value.");
        }
        return xShape;
    }
}
