package app.layout;

import app.core.OpcPackage;
import app.core.OutputPosition;
import app.core.Part;

/**
 * Reads a zip package of the DOCX family (formats 20 to 23) into a document: the main document
 * part and the parts it relates to through the part reader ServiceLocator makes, then the
 * package-level parts (core, extended and custom properties), and keeps the other root
 * relationships with their parts in the document's section list so a save writes them back.
 */
public final class StreamImporter {
    public OutputPosition stream;
    public Document2 document;
    public ParseSettings options;
    public OpcPackage pkg;
    public ParseState state;
    public RelationshipTypes partNames;

    public StreamImporter(OutputPosition stream, Document2 document, ParseSettings options) {
        this.stream = stream;
        this.document = document;
        this.options = options;
    }

    /**
     * The main part is found through the transitional officeDocument relationship, else through
     * the strict one, which marks the document strict (level 2) before anything is read.
     */
    public final void run() throws Exception {
        pkg = new OpcPackage(stream);
        if (document.getMetadata() == null) {
            document.setMetadataOptions(new ParseState());
        }
        state = document.getMetadata();

        Part mainPart = pkg.getRelationshipTarget(null, RelationshipTypes.uriOf(0, false));
        if (mainPart == null) {
            mainPart = pkg.getRelationshipTarget(null, RelationshipTypes.uriOf(0, true));
            if (mainPart == null) {
                throw new CorruptDocumentException("The package has no main document part.");
            }
            state.raiseToTwo();
        }
        partNames = new RelationshipTypes(state.isMaximal());

        ServiceLocator.newPartWriter(pkg, mainPart, document, options, state).processDocument();

        CorePropertiesReader.readCoreProperties(this);
        AppPropertiesReader.readAppProperties(this);
        DocumentPropertiesReader.readCustomProperties(this);

        RelationshipWalker.collectRelationships(pkg.getRelationships(), pkg, document.getSectionList());
    }

    /**
     * Opens the target of the package's root relationship of the given type; null when the
     * package has none.
     */
    public final XmlCursor openPart(String relationshipType) throws Exception {
        Part part = pkg.getRelationshipTarget(null, relationshipType);
        if (part == null) {
            return null;
        }
        part.getDocument().writeLong(0);
        return new XmlCursor(part, options.getHandlerB(), 9, state);
    }

    public final RelationshipTypes getPartNames() {
        return partNames;
    }

    public final Document2 getDocument() {
        return document;
    }
}
