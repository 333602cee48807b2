/*
 * Saves a laid-out document as an OpcPackage for format ids 20–23 or a FlatOpcPackage for 24–27,
 * and returns the matching content type. convert must run first, because it stores the
 * ElementLayout that every other getter reads. It then lays out all elements, writes the main
 * document part, initializes, writes core properties, finishes, writes the section list through
 * writeParts("/"), writes content types and, for 20–23 only, relationships, and saves to the
 * layout's frame. Part writers call back through addPart, nextId and registerPart/lookupPart while
 * the package is built.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ByteCodec;
import app.core.ComponentLocator;
import app.core.ContentTypesWriter;
import app.core.CorePropertiesWriter;
import app.core.FlatOpcPackage;
import app.core.ObjectHashMap;
import app.core.OpcPackage;
import app.core.PackageBase;
import app.core.Part;
import app.core.RelationshipsWriter;
import app.core.StringDictionary2;
import app.core.StringUtils;
import app.core.Text2;

public final class DocxSaver implements Converter
{
    /**
     * Maps a byte reader built from part data to the first part name registered for it.
     */
    public ObjectHashMap<String> partIds = new ObjectHashMap<String>();
    public ElementLayout context;
    public StringDictionary2 counters = new StringDictionary2();
    public RelationshipTypes appProps;
    public NamespaceUris2 customProps;
    /**
     * Replaced in convert by the package type that the format id selects.
     */
    public PackageBase bodyWriter = new OpcPackage();
    /**
     * Part name for the package root: sections whose part name equals it get no parent part.
     */
    public static String rootPath = "/";
    public TempFileManager packageWriter;

    public DocxSaver()
    {
    }

    public final Document2 getWordDocument()
    {
        return context.context;
    }

    public final ItemVisitor getProperties()
    {
        return context.context.getFontSettings();
    }

    public final DocumentPartWriter addPart(String url, String contentType, String relationshipType) throws Exception
    {
        Part part = bodyWriter.addRelationship(null, url, contentType, relationshipType);
        // The writer takes the current writer options, format code and font settings, so context
        // must already be set by convert.
        return new DocumentPartWriter(part, getOptions().getWriterOptions(), getFormatCode(), getProperties());
    }

    public final void writeParts(String typeName) throws Exception
    {
        // Depth-first: each section whose getPartName equals typeName is written, then the call
        // recurses with the new part's name to write the sections that name it as their part.
        for (PackagePart section : context.context.getSectionList())
        {
            if (Text2.equalsNullSafe(section.getPartName(), typeName))
            {
                // A clash is resolved by inserting 1 before the last dot, once, e.g.
                // /word/media/image.png becomes /word/media/image1.png.
                if (bodyWriter.getParts().contains(section.getName()))
                {
                    int n = section.getName().lastIndexOf(".");
                    section.setName(Text2.insertAt(section.getName(), n, "1"));
                }

                // Flagged sections get only a package-level relationship, with no part or data.
                if (section.isFlagged())
                {
                    bodyWriter.getRelationships().addOrFind(section.getRelationshipType(), section.getName(), true);
                }
                else
                {
                    String partPath = section.getPartName();
                    Part parent = null;
                    // Root sections get a null parent; any other partPath must name a part already
                    // added, which holds for the recursive calls below because their parent part
                    // is added just before.
                    if (!Text2.equalsNullSafe(partPath, rootPath))
                        parent = bodyWriter.getRequiredPart(partPath);
                    if (parent != null && !section.isFlagged())
                    {
                        String partName = PackageBase.makeRelativeUri(parent.getName(), section.getName());
                        parent.getRelations().addNew(section.getTarget(), section.getRelationshipType(), partName, section.isFlagged());
                    }

                    Part part = bodyWriter.addRelationship(parent, section.getName(), section.getContentType(), section.getRelationshipType());
                    part.setDocument(new ByteBuffer2(section.getData()));

                    writeParts(part.getName());
                }
            }
        }
    }

    public final int nextId(String category)
    {
        // The first call for a category returns 1; each call stores its result back under the
        // category for the next call to build on.
        int result = counters.get(category);
        if (StringDictionary2.isAbsent(result))
            result = 0;
        result += 1;
        counters.add(category, result);
        return result;
    }

    public final void registerPart(byte[] partData, String partName)
    {
        // putIfAbsent keeps the name from the first registration of a key and ignores later names
        // for it.
        partIds.putIfAbsent(ByteCodec.newByteReader(partData), partName);
    }

    public final String lookupPart(byte[] partData)
    {
        return partIds.get(ByteCodec.newByteReader(partData));
    }

    public final SaveOptions5 getOptions()
    {
        return (SaveOptions5)context.settings;
    }

    public final RelationshipTypes getAppProps()
    {
        // Created once and cached, so the flag is fixed by the format code at the first call;
        // getCustomProps caches the same way.
        if (appProps == null)
            appProps = new RelationshipTypes(getFormatCode() == 2);
        return appProps;
    }

    public final NamespaceUris2 getCustomProps()
    {
        if (customProps == null)
            customProps = new NamespaceUris2(getFormatCode() == 2);
        return customProps;
    }

    public final PackageBase getPartMap()
    {
        return bodyWriter;
    }

    public final int getFormatCode()
    {
        return ParseState.resolveLevel(context.context.getMetadata(), getOptions());
    }

    public final ElementLayout getContext()
    {
        return context;
    }

    @Override
    public final ContentType convert(ElementLayout layoutContext) throws Exception
    {
        context = layoutContext;
        // When hasPageLayout is true, only ids 21, 23, 25 and 27 pass; 20, 22 and 24 throw the
        // explanatory error, and all others, including 26, throw as unexpected.
        if (context.context.hasPageLayout())
        {
            switch (context.settings.getFormatId())
            {
                case 20:
                case 22:
                case 24:
                    throw new IllegalStateException("This document contains macros (VBA project) and you are attempting to save it in a Macro-Free format. Such document will be invalid if created. You need to either save it in a Macro-Enabled format (.DOCM or .DOTM) or remove macros before saving using the Document.RemoveMacros method.");
                case 21:
                case 23:
                case 25:
                case 27:
                    break;
                default:
                    throw new IllegalStateException("Unexpected save format.");
            }
        }

        // Any id outside 20–27 is rejected here, so the content-type switch below only sees ids
        // 20–27.
        switch (layoutContext.settings.getFormatId())
        {
            case 20:
            case 21:
            case 22:
            case 23:
                bodyWriter = new OpcPackage();
                break;

            case 24:
            case 25:
            case 26:
            case 27:
                bodyWriter = new FlatOpcPackage();
                break;

            default:
                throw new IllegalStateException(Text2.format("Unexpected SaveFormat value {0}.", layoutContext.settings.getFormatId()));
        }
        packageWriter = new TempFileManager(layoutContext);
        try
        {

        context.relayoutAll();

        TempFileManager fileManager = packageWriter;
        new MainDocumentPart(this, fileManager).writeParts();

        DocumentInitializer.initialize(this);

        DocumentPartWriter m_properties = addPart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml", getAppProps().coreProperties());
        BuiltInProperties prop = context.context.getSettings2();

        // The Language and DocumentVersion custom fields are read with getValue().toString(), so
        // both must exist and hold non-null values.
        CorePropertiesWriter.write(m_properties, prop.getTitle(), prop.getSubject(), prop.getCreator(), prop.getKeywords(), prop.getDescription(),
            prop.getLastModifiedBy(), Integer.toString(prop.getRevision()), prop.getCreated(), prop.getModified(), prop.getLastPrinted(),
            prop.getCategory(), prop.getContentStatus(), prop.getCustomField("Language").getValue().toString(), prop.getCustomField("DocumentVersion").getValue().toString());

        DocumentFinalizer.finish(this);

        // Runs after the parts added above, so a section whose name clashes with one of them is
        // renamed.
        writeParts("/");

        ContentTypesWriter.write(bodyWriter, getOptions().getWriterOptions());

        // Only the OpcPackage formats get a separate relationships write; the cast holds because
        // ids 20–23 created an OpcPackage above.
        switch (layoutContext.settings.getFormatId())
        {
            case 20:
            case 21:
            case 22:
            case 23:
                RelationshipsWriter.write(((OpcPackage)bodyWriter), getOptions().getWriterOptions());
                break;
        }
        SaveOptions5 convertOptions = ComponentLocator.find(layoutContext.settings, SaveOptions5.class);
        // When SaveOptions5 carries a file name, the package is first saved to memory and
        // SaveTransform's result is written to the frame; otherwise the package goes straight to
        // the frame.
        if (convertOptions != null && StringUtils.hasText(convertOptions.getFileName()))
        {
            ByteBuffer2 data = new ByteBuffer2();
            bodyWriter.save(data);

            SaveTransform.apply(data, convertOptions.getFileName()).writeTo(layoutContext.frame);
        }
        else
        {
            bodyWriter.save(layoutContext.frame);
        }
        }
        finally
        {
            // Temporary files are removed once the package has been saved or the save has failed.
            packageWriter.deleteAll();
        }

        String contentType;
        // Ids pair up as package and flat variants of the same kind: 20/24, 21/25, 22/26 and
        // 23/27.
        switch (context.settings.getFormatId())
        {
            case 20:
            case 24:
                contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;

            case 21:
            case 25:
                contentType = "application/vnd.ms-word.document.macroEnabled.12";
                break;

            case 22:
            case 26:
                contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
                break;

            case 23:
            case 27:
                contentType = "application/vnd.ms-word.template.macroEnabled.12";
                break;

            default:
                throw new IllegalStateException("Unexpected save format.");
        }

        return new ContentType(contentType);
    }
}
