package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * Writes rendered pages as an XPS package into an OpcPackage; the package flavour of
 * FixedDocumentWriter. Each page is a FixedPage part of its own ("/Documents/1/Pages/N.fpage"),
 * listed with its link targets by the FixedDocument part, which the FixedDocumentSequence part
 * references. Images and fonts (obfuscated) become parts under "/Resources/" that the pages
 * require, outline entries go to the document structure part, and the document properties to the
 * core properties part. complete writes everything but the pages, then the content types and the
 * relationship parts.
 */
public final class ContentParser extends DocumentWriterBase {
    public static final String SEQUENCE_PART = "/FixedDocumentSequence.fdseq";
    public static final String DOCUMENT_PART = "/Documents/1/FixedDocument.fdoc";
    public static final String STRUCTURE_PART = "/Documents/1/Structure/DocStructure.struct";
    public static final String CORE_PART = "/docProps/core.xml";
    public static final String SEQUENCE_TYPE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
    public static final String DOCUMENT_TYPE = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String PAGE_TYPE = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String STRUCTURE_TYPE = "application/vnd.ms-package.xps-documentstructure+xml";
    public static final String CORE_TYPE = "application/vnd.openxmlformats-package.core-properties+xml";

    public OpcPackage outputPackage;
    public EncoderSettings context;
    /**
     * Starts at 1 and goes up only in close.
     */
    public int pageNumber = 1;
    public Part pagePart;
    public XamlElementWriter pageWriter;
    public XpsPageWriter builder;
    /**
     * The current page's size as setPacked got it: width in the low, height in the high 32 bits,
     * both as float bits.
     */
    public long pageSize;
    public ArrayList<String> linkTargets = new ArrayList<>();
    public ArrayList<Part> pageParts = new ArrayList<>();
    public ArrayList<Long> pageSizes = new ArrayList<>();
    public ArrayList<ArrayList<String>> pageTargets = new ArrayList<>();
    public ArrayList<String> resourceNames = new ArrayList<>();
    public ArrayList<PointOp> outline = new ArrayList<>();

    public ContentParser(OpcPackage outputPackage, EncoderSettings settings) {
        super("/Resources", settings.getQuality(), settings.getSource(), true);
        this.outputPackage = outputPackage;
        this.context = settings;
    }

    public final EncoderSettings getContext() {
        return this.context;
    }

    /**
     * The properties go to the core properties part; their generator name also goes into each
     * page as a comment.
     */
    public final void configure(Metrics properties) {
        setSettings(properties);
    }

    public final XpsPageWriter getBuilder() {
        return this.builder;
    }

    /**
     * XPS fonts are stored obfuscated, under names made of the GUID that is their key.
     */
    @Override
    public final boolean isObfuscatedFont() {
        return true;
    }

    /**
     * Needs an open page: the font becomes a resource the current page requires.
     */
    @Override
    public final String getFontName(FontInfo2 font) throws Exception {
        String name = resolveFontName(font);
        this.pagePart.getRelations().addOrFind(getFontMetrics().getRequiredResource(), name, false);
        return name;
    }

    /**
     * Formats XPS can't show are converted to PNG first. Every call adds an image part, which the
     * current page requires.
     */
    @Override
    public final String imageName(byte[] imageData) throws Exception {
        byte[] data = getFontBuilder().normalize(imageData);
        String name = super.imageName(data);
        Part part = new Part(name, ContentTypes.getMimeType(ImageFormats.detectFormat(data)));
        part.getDocument().write(data, 0, data.length);
        this.outputPackage.getParts().add(part);
        this.pagePart.getRelations().addOrFind(getFontMetrics().getRequiredResource(), name, false);
        return name;
    }

    public final void open(float width, float height) throws Exception {
        this.pagePart = new Part(Text2.format("/Documents/1/Pages/{0}.fpage", this.pageNumber), PAGE_TYPE);
        this.outputPackage.getParts().add(this.pagePart);
        this.pageWriter = new XamlElementWriter(this.pagePart.getDocument());
        this.builder = new XpsPageWriter(this, this.pageWriter);
        this.builder.beginPage(this.pageNumber, width, height);
        this.linkTargets = new ArrayList<>();
    }

    public final void setPacked(long size) {
        this.pageSize = size;
    }

    /**
     * Ends the page that open started and keeps its size and link targets for the
     * FixedDocument.
     */
    public final void close() {
        this.builder.endGroup();
        ListUtils.addAndGetIndex(this.pageParts, this.pagePart);
        ListUtils.addAndGetIndex(this.pageSizes, this.pageSize);
        ListUtils.addAndGetIndex(this.pageTargets, this.linkTargets);
        ++this.pageNumber;
    }

    /**
     * Each name is written once per document, as a named path on the page current at its first
     * use, and becomes a link target of that page.
     */
    public final void handleNode(NameFormatter target) throws Exception {
        if (!this.resourceNames.contains(target.getName())) {
            String name = bookmarkName(target.getName());
            this.builder.writeNamedPath(name, target.getOffset());
            ListUtils.addAndGetIndex(this.resourceNames, target.getName());
            ListUtils.addAndGetIndex(this.linkTargets, name);
        }
    }

    /**
     * An outline entry points at a link target of its own name.
     */
    public final void handleItem(PointOp entry) throws Exception {
        handleNode(entry);
        ListUtils.addAndGetIndex(this.outline, entry);
    }

    /**
     * Call after the last page.
     */
    public final void complete() throws Exception {
        Part document = new Part(DOCUMENT_PART, DOCUMENT_TYPE);
        XamlElementWriter writer = new XamlElementWriter(document.getDocument());
        writer.writeLine("FixedDocument");
        writer.writeAttribute("xmlns", getEncoderStrategy().getNamespaceUri());
        for (int index = 0; index < this.pageParts.size(); ++index) {
            writer.writeLabeled("PageContent");
            writer.writeAttribute("Source", PackageBase.makeRelativeUri(DOCUMENT_PART, this.pageParts.get(index).getName()));
            long size = this.pageSizes.get(index);
            writer.setDoubleAttribute("Width", XpsPageWriter.clampPageSize(Float.intBitsToFloat((int) size)));
            writer.setDoubleAttribute("Height", XpsPageWriter.clampPageSize(FloatBits.unpackHighFloat(size)));
            if (!this.pageTargets.get(index).isEmpty()) {
                writer.writeLabeled("PageContent.LinkTargets");
                for (String target : this.pageTargets.get(index)) {
                    writer.writeLabeled("LinkTarget");
                    writer.writeAttribute("Name", target);
                    writer.endElement();
                }
                writer.endElement();
            }
            writer.endElement();
        }
        writer.finish();
        this.outputPackage.getParts().add(document);

        Part sequence = new Part(SEQUENCE_PART, SEQUENCE_TYPE);
        writer = new XamlElementWriter(sequence.getDocument());
        writer.writeLine("FixedDocumentSequence");
        writer.writeAttribute("xmlns", getEncoderStrategy().getNamespaceUri());
        writer.writeLabeled("DocumentReference");
        writer.writeAttribute("Source", PackageBase.makeRelativeUri(SEQUENCE_PART, DOCUMENT_PART));
        writer.endElement();
        writer.finish();
        this.outputPackage.getParts().add(sequence);
        this.outputPackage.getRelationships().addOrFind(getFontMetrics().getFixedRepresentation(), SEQUENCE_PART, false);

        if (!this.outline.isEmpty()) {
            Part structure = new Part(STRUCTURE_PART, STRUCTURE_TYPE);
            writer = new XamlElementWriter(structure.getDocument());
            writer.writeLine("DocumentStructure");
            writer.writeAttribute("xmlns", getEncoderStrategy().getDocumentStructureUri());
            writer.writeLabeled("DocumentStructure.Outline");
            writer.writeLabeled("DocumentOutline");
            writer.writeAttribute("xml:lang", "en-us");
            for (PointOp entry : this.outline) {
                writer.writeLabeled("OutlineEntry");
                // Outline levels count from 1.
                writer.writeAttribute("OutlineLevel", Integer.toString(entry.getLevel() + 1));
                writer.writeAttribute("OutlineTarget", Text2.format("{0}#{1}",
                        PackageBase.makeRelativeUri(STRUCTURE_PART, DOCUMENT_PART), bookmarkName(entry.getName())));
                writer.writeAttribute("Description", entry.getName());
                writer.endElement();
            }
            writer.finish();
            this.outputPackage.getParts().add(structure);
            document.getRelations().addOrFind(getFontMetrics().getDocumentStructure(), STRUCTURE_PART, false);
        }

        Part core = new Part(CORE_PART, CORE_TYPE);
        Metrics properties = getSettings();
        CorePropertiesWriter.write(new TextWriter2(core.getDocument(), false), properties.getTitle(), properties.getSubject(),
                properties.getAuthor(), properties.getKeywords(), null, null, null, properties.getCreationDate(),
                properties.getModificationDate(), null, null, null, null, null);
        this.outputPackage.getParts().add(core);
        this.outputPackage.getRelationships().addOrFind(getFontMetrics().getCoreProperties(), CORE_PART, false);

        for (Map.Entry<String, GlyphMapper> font : getFontCache()) {
            this.outputPackage.getParts().add(FontDeobfuscator.deobfuscateFont(font.getValue(), font.getKey()));
        }
        ContentTypesWriter.write(this.outputPackage, false);
        RelationshipsWriter.write(this.outputPackage, false);
    }
}
