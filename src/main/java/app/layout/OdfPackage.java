package app.layout;

import java.util.ArrayList;

/**
 * An ODF package
 */
public final class OdfPackage {
    /**
     * Holds the package parts, looked up by absolute path.
     */
    public ShapeRegistry entries = new ShapeRegistry();

    /**
     * Initializes an empty package
     */
    public OdfPackage() {
    }

    /**
     * Initializes a new package from a stream
     *
     * @param stream The stream to initialize from
     */
    public OdfPackage(app.core.OutputPosition stream) throws Exception {
        readEntries(stream);
    }

    /**
     * Gets an entry in the package
     *
     * @param path The path of the entry
     * @return The entry in the package
     */
    public final PackagePart2 getEntry(String path) {
        return entries.get(path);
    }

    /**
     * Writes the package to a stream
     *
     * @param output   The stream to write to
     * @param mimeType The MIME type of the package
     * @throws Exception Any exception
     */
    public final void save(app.core.OutputPosition output, String mimeType) throws Exception {
        writeEntries(output, mimeType, null);
    }

    /**
     * Writes the entries to the output stream
     *
     * @param output        The output stream
     * @param mimeType      The MIME type of the file
     * @param manifestEntry The manifest entry
     * @throws Exception
     */
    public final void writeEntries(app.core.OutputPosition output, final String mimeType, ArrayList<ManifestEntry> manifestEntry) throws Exception {

        app.core.ZipArchiveWriter zipOutput = new app.core.ZipArchiveWriter(output);

        //Add the mimetype entry unless the package already has one.
        if (this.getEntry("/mimetype") == null) {
            // ODF requires the mimetype entry to be stored uncompressed, and here it is written
            // before any other entry.
            zipOutput.addStoredEntry("mimetype", app.core.StringEncoder.getUtf8().getBytes(mimeType));
        }

        //Add the other files
        for (final PackagePart2 part : entries) {
            //Get the entry
            final PackagePart2 entry = part;
            //Seek back to start
            entry.getStream().setPosition(0);

            // Entries matched against the manifest list are stored uncompressed from a byte copy.
            // save passes null as the list.
            if (BorderMerger.hasMatchingFlag(entry, manifestEntry)) {
                //Add the entry as stored bytes
                zipOutput.addStoredEntry(entry.getBaseName(), entry.getStream().toByteArray());
            } else {
                //Add the entry to the zip file
                zipOutput.addEntry(entry.getBaseName(), entry.getStream());
            }
        }
        // Called once, after every entry has been added.
        zipOutput.finish();
    }

    /**
     * Copies each archive entry into memory under its absolute path, in archive order. The input
     * is closed even when reading fails.
     */
    public final void readEntries(app.core.OutputPosition input) throws Exception {
        app.core.AutoInflatingStream zipInput = new app.core.AutoInflatingStream(input);
        try {
            while (zipInput.isAvailable()) {
                final String APOS = BorderMerger.toAbsolutePath(zipInput.getName());
                PackagePart2 part = new PackagePart2(APOS);
                entries.add(part);
                //Extract the file to the memory stream
                zipInput.writeTo(part.getStream());
                // Rewinds so later readers start at the first byte.
                part.getStream().setPosition(0);
            }
        } finally {
            zipInput.close();
        }
    }

    public final ShapeRegistry getEntries() {
        return entries;
    }

}
