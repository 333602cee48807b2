package app.layout;

import app.core.FilePaths;
import app.core.Text2;

/**
 * Writes an OpenDocument manifest.
 */
public final class OdfManifestWriter {
    /** Parent writer. */
    public OdfDocumentWriter document;
    /** Manifest writer to use. */
    public OdfXmlWriter manifestWriter;
    /**
     * Initializes the manifest writer.
     *
     * @param writer Parent writer.
     * @throws Exception If writer initialization fails
     */
    public OdfManifestWriter(OdfDocumentWriter writer) throws Exception {
        super();
        document = writer;
        manifestWriter = writer.createXmlWriter("/META-INF/manifest.xml");
    }
    /**
     * Writes the manifest.
     *
     * @param mainMediaType Media type of the package
     * @throws Exception If writing fails
     */
    public final void writeManifest(String mainMediaType) throws Exception {
        manifestWriter.writeManifestStart();
        // The root entry "/" carries the package media type and is written before all other
        // entries.
        manifestWriter.writeElementIfAttributes("manifest:file-entry", 
            "manifest:media-type", mainMediaType, "manifest:full-path", "/");
        for (ManifestEntry entry : document.getPendingParts()) {
            entry.write(document.getXmlWriter());
        }
        // Write content directory for pictures only if at least one file will be embedded
        if (document.getImages().size() > 0) {
            // The folder entry has an empty media type.
            writeFileEntry("", "Pictures/");
        }
        for (ManifestEntry entry : document.getImages()) {
            writeFileEntry(entry.getMediaType(), entry.getFullPath());
        }
        // The ObjectReplacements folder is listed only when hasTabStops is true.
        if (document.hasTabStops()) {
            writeFileEntry("", "ObjectReplacements/");
        }
        for (ManifestEntry entry : document.getFontFiles()) {
            writeFileEntry(entry.getMediaType(), entry.getFullPath());
            // Every font file not of type text/xml is listed a second time under
            // ObjectReplacements.
            if (!"text/xml".equals(entry.getMediaType())) {
                writeFileEntry(entry.getMediaType(), Text2.format("ObjectReplacements/{0}", entry.getFullPath()));
            }
        }
        for (ManifestEntry entry : document.getContentFiles()) {
            // The folder entry is written for every file, so two files in one folder list that
            // folder twice.
            String parentPath = FilePaths.getParentPath(entry.getFullPath());
            // The folder entry comes ahead of the contained file
            writeFileEntry(
                    "application/vnd.oasis.opendocument.formula",
                    Text2.format("{0}/", parentPath));
            writeFileEntry(entry.getMediaType(), entry.getFullPath());
        }
        manifestWriter.finish();
    }
    /**
     * Writes a file entry.
     *
     * @param mediaType
     *            Media type of the file
     * @param fullPath Name of the file with its containing folders
     */
    public final void writeFileEntry(String mediaType, String fullPath) {
        manifestWriter.writeLabeled("manifest:file-entry");
        // Media type is always written, even when empty; full path is omitted when empty.
        manifestWriter.writeAttribute("manifest:media-type", mediaType);
        manifestWriter.writeNonEmptyAttribute("manifest:full-path", fullPath);
        manifestWriter.endElement();
    }
}
