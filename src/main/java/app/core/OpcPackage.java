package app.core;

import java.util.zip.ZipException;

/**
 * Represents an Open XML package.
 */
public final class OpcPackage extends PackageBase 
{
    /**
     * Tag indices used by the constructor: 0 Default, 1 Override, 2 Extension, 3 ContentType, 4
     * PartName.
     */
    public final static StringIndexMap contentTypeTags = new StringIndexMap("Default",
            "Override", "Extension", "ContentType", "PartName");
    public boolean skipBinaryParts;
    public Listener log;

    public OpcPackage()
    {
    }

    /**
     * Writes all parts of the package to the specified stream as a ZIP archive.
     *
     * @param stream the target stream.
     * @throws Exception An I/O error occurs.
     */
    @Override
    public final void save(OutputPosition stream) throws Exception
    {
        ZipArchiveWriter writer = new ZipArchiveWriter(stream);
        for (Part part : this.getParts())
        {
            part.getDocument().writeLong(0);
            // Entry names are written with '/' trimmed from the part name.
            writer.addEntry(Text2.stripChar(part.getName(), '/'), part.getDocument());
        }
        // close writes nothing; finish writes the central directory.
        writer.finish();
    }

    /**
     * Constructs an Open XML package from the specified stream of bytes. The specified stream is
     * supposed to represent a ZIP archive.
     *
     * @param stream a file or a stream object that contains binary data compatible with the
     *               standard ZIP format.
     * @throws Exception An I/O error occurs.
     */
    public OpcPackage(OutputPosition stream) throws Exception 
    {
        this(stream, false, null);
    }

    /**
     * Constructs an Open XML package from the specified stream of bytes. The specified stream is
     * supposed to represent a ZIP archive.
     *
     * @param stream        a file or a stream object that contains binary data compatible with the
     *                      standard ZIP format.
     * @param skipMedia     will not extract parts of certain content types.
     * @param loggerUnzip2  Logger for unzip exception
     * @throws Exception An I/O error occurs.
     */
    public OpcPackage(OutputPosition stream, boolean skipMedia, Listener loggerUnzip2) throws Exception
    {
        this.log = loggerUnzip2;
        this.skipBinaryParts = skipMedia;

        AutoInflatingStream reader = new AutoInflatingStream(stream);
        try
        {
            while (reader.isAvailable())
            {
                // Backslashes in entry names become '/' and a leading '/' is added. For example,
                // "word\document.xml" becomes "/word/document.xml".
                Part part = new Part("/" + reader.getName().replace("\\", "/"), "", reader.getLength());

                // The part is added before the skip check, so skipped parts stay in the package
                // but their content is never read.
                this.getParts().add(part);

                if (this.skipBinaryParts)
                {
                    int type = ContentTypes.classify(part.getPartName());
                    if (type == 7
                            || type == 2
                            || type == 9
                            || type == 5
                            || type == 40
                            || type == 4
                            || type == 6
                            || type == 34
                            || type == 8
                            || type == 3
                            || type == 42)
                        continue;
                }

                try
                {
                    // A ZipException for one entry is reported to the listener if there is one,
                    // and reading goes on with the next entry.
                    reader.writeTo(part.getDocument());
                    part.getDocument().writeLong(0);
                }
                catch (ZipException ex)
                {
                    if (this.log != null)
                        this.log.onEventWithData(0, 0, "Unable to extract {0} part.", part.getName());
                    else
                        ex.getMessage();
                }
            }
        }
        finally
        {
            // The reader is closed even when an error other than ZipException escapes.
            reader.close();
        }

        StringDictionary typesByName = new StringDictionary('\0');
        Part defaultPart = this.getRequiredPart("/[Content_Types].xml");
        String contentType;
        String typeKey;

        XmlReader doc = new XmlReader(defaultPart.getDocument());
        while (doc.containsChild("Types"))
        {
            // A Default element maps Extension to ContentType, and an Override element maps
            // PartName to ContentType. Elements missing either attribute add nothing, and other
            // elements are skipped.
            int kind = contentTypeTags.indexOf(doc.getText());
            switch (kind)
            {
                case 0: 
                    contentType = null;
                    typeKey = null;
                    while (doc.hasDeclaredAttributes())
                    {
                        kind = contentTypeTags.indexOf(doc.getText());
                        switch (kind)
                        {
                            case 2:
                                typeKey = doc.getPrefix();
                                break;
                            case 3:
                                contentType = doc.getPrefix();
                                break;
                        }
                    }

                    if (StringUtils.hasText(contentType)
                            && StringUtils.hasText(typeKey))
                        typesByName.put(typeKey, contentType);

                    break;
                case 1:
                    contentType = null;
                    typeKey = null;
                    while (doc.hasDeclaredAttributes())
                    {
                        kind = contentTypeTags.indexOf(doc.getText());
                        switch (kind)
                        {
                            case 3:
                                contentType = doc.getPrefix();
                                break;
                            case 4:
                                typeKey = doc.getPrefix();
                                break;
                        }
                    }

                    if (StringUtils.hasText(contentType)
                            && StringUtils.hasText(typeKey))
                        typesByName.put(typeKey, contentType);

                    break;
                default:
                    doc.skipElement();
                    break;
            }
        }

        for (Part part : this.getParts())
        {
            // Look up the content type by name first.
            contentType = typesByName.get6(part.getName());

            // Fall back to the part name.
            if (!StringUtils.hasText(contentType))
                contentType = typesByName.get6(part.getPartName());
            part.setUri(contentType);
        }

        // Parts are loaded only after every part has its content type set.
        this.loadParts();
    }
}
