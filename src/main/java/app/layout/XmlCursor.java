package app.layout;

import app.core.OutputPosition;
import app.core.Part;
import app.core.Relationships;
import app.core.ResourceRef;
import java.util.Map;

/**
 * A reader positioned in one XML part of a package. Beside the token reading it inherits, it
 * keeps the part it reads (with the part's relationships), the warning callback it reports
 * through, the kind of document being read and the parse state shared by the readers of one
 * load. A cursor over an XML fragment (a string) keeps the part of the cursor it was opened from.
 */
public class XmlCursor extends XmlTokenReader {
    public Part part;
    public ParseState parseState;

    /**
     * Reads a part of a document of the given kind, reporting through config.
     */
    public XmlCursor(Part part, ItemVisitor config, int kind, ParseState parseState) throws Exception {
        super(part.getDocument(), config, kind);
        this.part = part;
        this.parseState = parseState;
    }

    /**
     * Reads a part with no warning callback.
     */
    public XmlCursor(Part part, ParseState parseState) throws Exception {
        this(part, null, 0xE, parseState);
    }

    /**
     * Reads a stream that belongs to no part, such as a resource.
     */
    public XmlCursor(OutputPosition stream, ParseState parseState) throws Exception {
        super(stream, null, 0xE);
        this.parseState = parseState;
    }

    /**
     * Reads an XML fragment with the given namespace declarations, in the scope of the part of
     * the cursor it comes from.
     */
    public XmlCursor(XmlCursor scope, ParseState parseState, String xml, Map<String, String> namespaces) {
        super(xml, namespaces);
        this.part = scope == null ? null : scope.getPart();
        this.errorHandler = scope == null ? null : scope.getConfig();
        this.parseState = parseState;
    }

    /**
     * The cursor whose part relative names are resolved against: this one.
     */
    public final XmlCursor getScope() {
        return this;
    }

    public final Part getPart() {
        return this.part;
    }

    /**
     * The name of the part read, or null when reading a stream or fragment of no part.
     */
    public final String getPartName() {
        return this.part == null ? null : this.part.getName();
    }

    public final Relationships getRelations() {
        return this.part == null ? null : this.part.getRelations();
    }

    public final ItemVisitor getConfig() {
        return this.errorHandler;
    }

    public final ParseState getParseState() {
        return this.parseState;
    }

    /**
     * Whether the relationship with this id points outside the package (a linked image or file
     * rather than a part). An unknown id gives false.
     */
    public final boolean isExternalTarget(String relId) {
        Relationships relations = getRelations();
        ResourceRef relation = relations == null ? null : relations.getById(relId);
        return relation != null && relation.isEnabled();
    }

    /**
     * Resolves a target relative to the part read into a part name.
     */
    public final String resolve(String target) {
        return this.part == null ? target : this.part.resolveTarget(target);
    }

    /**
     * The current attribute value read as a border style (a border's w:val). The names are the
     * ValueMaps names in camel case, as EnumParser.lineStyleToXml writes them: "dotDash" is read
     * as "dot-dash" and "balloons3Colors" as "balloons-3-colors".
     */
    @Override
    public int readIntValue2() {
        String name = getPrefix();
        StringBuilder hyphenated = new StringBuilder(name.length() + 4);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)
                    || (Character.isDigit(c) && i > 0 && !Character.isDigit(name.charAt(i - 1)))) {
                hyphenated.append('-');
            }
            hyphenated.append(Character.toLowerCase(c));
        }
        return ValueMaps.parseBorderStyle(hyphenated.toString());
    }
}
