package app.core;

import java.util.ArrayList;

/**
 * The /Kids of a page tree: indirect references ("12 0 R") to its pages, in page order.
 */
public class KidList {
    public final ArrayList<String> kids = new ArrayList<>();

    public KidList() {
    }

    public final void add(String reference) {
        kids.add(reference);
    }

    public final int count() {
        return kids.size();
    }

    /** The references separated by single spaces, e.g. "3 0 R 7 0 R". */
    public final String kidsText() {
        return String.join(" ", kids);
    }

    /** Writes the references as a PDF array, e.g. "[3 0 R 7 0 R]". */
    public final void write(PdfWriter writer) throws Exception {
        writer.writeRaw("[");
        writer.writeRaw(kidsText());
        writer.writeRaw("]");
    }
}
