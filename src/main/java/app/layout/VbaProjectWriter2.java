/*
 * Loads the VBA project related to the main part into the document model. When that part exists,
 * its OLE storage root becomes the document's properties, a related font data part is copied in
 * behind an eight-byte header, and a related vbaSuppData XML part is scanned for document event
 * flags and macro names; with no project part nothing further happens.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.OleStorage;
import app.core.Part;
import app.core.StringIndexMap;
import app.core.XmlReader;
import java.util.ArrayList;

public final class VbaProjectWriter2 {
    /**
     * Positions in this list drive the switches below: 0 docEvents, 1 mcds, 2 to 14 the event
     * names, 15 mcd and 17 name.
     */
    public static final StringIndexMap docEventNames = new StringIndexMap("docEvents", "mcds", "eventDocNew", "eventDocOpen", "eventDocClose",
            "eventDocSync", "eventDocXmlAfterInsert", "eventDocXmlBeforeDelete", "eventDocContentControlAfterInsert",
            "eventDocContentControlBeforeDelete", "eventDocContentControlOnExit", "eventDocContentControlOnEnter",
            "eventDocStoreUpdate", "eventDocContentControlContentUpdate", "eventDocBuildingBlockAfterInsert", "mcd",
            "macroName", "name", "menuHelp", "bEncrypt", "cmg");

    public static void writeVbaProject(XmlPartWriter ctx) throws Exception {
        Part projectPart = ctx.findRelatedPart(ctx.getMainPart(), ctx.getStylesCache().vbaProject());
        OleStorage oleStorage = projectPart == null ? null
                : new OleStorage(projectPart.getDocument());

        if (projectPart != null) {
            ctx.getDocument().setProperties(oleStorage.getRoot());
        }
        if (projectPart == null) {
            return;
        }

        Part fontDataPart = ctx.findRelatedPart(projectPart, ctx.getStylesCache().font());
        if (fontDataPart != null) {
            // The array holds the size, then 8, then the part's bytes from offset 8; a 100-byte
            // part gives a 108-byte array.
            int dataSize = (int) fontDataPart.getDocument().getLength();
            byte[] data = new byte[dataSize + 8];
            ArrayUtils.writeIntLE(dataSize, data, 0);
            ArrayUtils.writeIntLE(8, data, 4);
            fontDataPart.getDocument().read(data, 8, dataSize);
            ctx.getDocument().setFontData(data);
        }

        Part vbaSuppPart = ctx.findRelatedPart(projectPart, ctx.getStylesCache().wordVbaData());
        if (vbaSuppPart != null) {
            XmlTokenReader reader = new XmlTokenReader(vbaSuppPart.getDocument());
            while (reader.containsChild("vbaSuppData")) {
                switch (docEventNames.indexOf(reader.getText())) {
                    case 0: { // docEvents
                        Document2 doc = ctx.getDocument();
                        // Each recognised event sets one bit: 1, 2, 4, 8, 16 and 32 for
                        // eventDocNew through eventDocXmlBeforeDelete, then 256 upward for the
                        // rest, so 64 and 128 are never set; eventDocOpen plus eventDocClose gives
                        // 6.
                        int flags = 0;
                        while (reader.containsChild("docEvents")) {
                            switch (docEventNames.indexOf(reader.getText())) {
                                case 2: flags |= 1; break;
                                case 3: flags |= 2; break;
                                case 4: flags |= 4; break;
                                case 5: flags |= 8; break;
                                case 6: flags |= 16; break;
                                case 7: flags |= 32; break;
                                case 8: flags |= 256; break;
                                case 9: flags |= 512; break;
                                case 10: flags |= 1024; break;
                                case 11: flags |= 2048; break;
                                case 12: flags |= 4096; break;
                                case 13: flags |= 8192; break;
                                case 14: flags |= 16384; break;
                                // Other children are skipped so the reader moves past them.
                                default: reader.skipElement(); break;
                            }
                        }
                        doc.setPageCountCache(flags);
                        break;
                    }
                    case 1: { // mcds
                        Document2 doc = ctx.getDocument();
                        // A fresh list is set before reading, so each mcds element replaces names
                        // gathered earlier; readMacroNames adds to this list.
                        doc.setTempFileNames(new ArrayList<>());
                        while (reader.containsChild("mcds")) {
                            if (docEventNames.indexOf(reader.getText()) == 15) { // mcd
                                readMacroNames(reader, doc);
                            } else {
                                reader.skipElement();
                            }
                        }
                        break;
                    }
                    default: reader.skipElement(); break;
                }
            }
        }
    }

    /**
     * Walks the attributes of one mcd element and adds getPrefix() for each attribute matched to
     * index 17; it relies on the list the mcds branch created.
     */
    public static void readMacroNames(XmlReader reader, Document2 doc) {
        while (reader.hasDeclaredAttributes()) {
            if (docEventNames.indexOf(reader.getText()) == 17) { // name
                doc.getTempFileNames().add(reader.getPrefix());
            }
        }
    }
}
