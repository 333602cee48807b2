/*
 * Writes a document's macro project into the package: a vbaProject.bin part saved from an
 * OleStorage built on the document properties, an optional signature part, and a vbaData.xml part
 * listing document events and macro names. Nothing is written unless hasPageLayout is true. Event
 * flags come from getPageCountCache as a bit set and macro names from getTempFileNames. Each feeds
 * one section of vbaData.xml, and that part is created only when at least one of them has content.
 */
package app.layout;

import java.util.ArrayList;
import app.core.OleStorage;
import app.core.Part;
import app.core.TextWriter2;
import app.core.NodeCursor;

public final class VbaProjectWriter {

    public static boolean hasEvents(Document2 document) {
        // Any nonzero value counts as having events; writeVbaProject then tests its bits one by
        // one.
        return document.getPageCountCache() != 0;
    }

    public static boolean hasMacroNames(Document2 document) {
        // A null list and an empty list both count as having no names.
        return document.getTempFileNames() != null && document.getTempFileNames().size() > 0;
    }

    /**
     * Writes the element only when bit is set in flags; for example, flags 0x5 write the names for
     * 0x1 and 0x4 and skip 0x2.
     */
    public static void writeEventFlag(int flags, int bit, String name, TextWriter2 writer) {
        if ((flags & bit) != 0) {
            writer.writeSimple(name);
        }
    }

    public static void writeVbaProject(MainDocumentPart mainPart) throws Exception {
        if (!mainPart.getDocument().hasPageLayout()) {
            return;
        }

        // The project part hangs off the main part; the signature and data parts below hang off
        // this project part instead.
        Part vbaPart = mainPart.getPartRegistry().addRelationship(
            mainPart.getMainPart(),
            "vbaProject.bin",
            "application/vnd.ms-office.vbaProject",
            mainPart.getRelationshipTypes().vbaProject());
        new OleStorage(mainPart.getDocument().getDocumentProperties()).save(vbaPart.getDocument());

        Document2 document = mainPart.getDocument();
        if (document.getFontData() != null) {
            Part signaturePart = mainPart.getPartRegistry().addRelationship(
                vbaPart,
                "vbaProjectSignature.bin",
                "application/vnd.ms-office.vbaProjectSignature",
                mainPart.getRelationshipTypes().vbaProjectSignature());
            // The stored bytes are copied without their first 8, so the array must hold at least 8
            // bytes.
            signaturePart.getDocument().write(document.getFontData(), 8, document.getFontData().length - 8);
        }

        document = mainPart.getDocument();
        // vbaData.xml is created only when there is an event or a macro name to put in it.
        if (hasEvents(document) || hasMacroNames(document)) {
            NodeCursor cursor = new NodeCursor<>(null);
            DocumentPartWriter writer = mainPart.createPartWriter(
                vbaPart,
                "vbaData.xml",
                "application/vnd.ms-word.vbaData+xml",
                mainPart.getRelationshipTypes().wordVbaData(),
                cursor);
            cursor.get();
            writer.writeRootStart("wne:vbaSuppData");

            document = mainPart.getDocument();
            // Bits 0x40 and 0x80 have no element in the list below, so they are never written.
            if (hasEvents(document)) {
                writer.writeLabeled("wne:docEvents");
                int events = document.getPageCountCache();
                writeEventFlag(events, 0x1, "wne:eventDocNew", writer);
                writeEventFlag(events, 0x2, "wne:eventDocOpen", writer);
                writeEventFlag(events, 0x4, "wne:eventDocClose", writer);
                writeEventFlag(events, 0x8, "wne:eventDocSync", writer);
                writeEventFlag(events, 0x10, "wne:eventDocXmlAfterInsert", writer);
                writeEventFlag(events, 0x20, "wne:eventDocXmlBeforeDelete", writer);
                writeEventFlag(events, 0x100, "wne:eventDocContentControlAfterInsert", writer);
                writeEventFlag(events, 0x200, "wne:eventDocContentControlBeforeDelete", writer);
                writeEventFlag(events, 0x400, "wne:eventDocContentControlOnExit", writer);
                writeEventFlag(events, 0x800, "wne:eventDocContentControlOnEnter", writer);
                writeEventFlag(events, 0x1000, "wne:eventDocStoreUpdate", writer);
                writeEventFlag(events, 0x2000, "wne:eventDocContentControlContentUpdate", writer);
                writeEventFlag(events, 0x4000, "wne:eventDocBuildingBlockAfterInsert", writer);
                writer.endElement();
            }

            document = mainPart.getDocument();
            if (hasMacroNames(document)) {
                ArrayList<String> names = document.getTempFileNames();
                writer.writeLabeled("wne:mcds");
                // Each name is written twice, upper-cased as the macro name and as given as the
                // name, with fixed bEncrypt and cmg values.
                for (String name : names) {
                    writer.writeLabeled("wne:mcd");
                    writer.writeStatement("wne:macroName", name.toUpperCase());
                    writer.writeStatement("wne:name", name);
                    writer.writeStatement("wne:bEncrypt", "00");
                    writer.writeStatement("wne:cmg", "56");
                    writer.endElement();
                }
                writer.endElement();
            }

            // Completes the data part after both optional sections.
            writer.finish();
        }
    }
}
