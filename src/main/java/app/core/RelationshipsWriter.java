package app.core;

import java.util.ArrayList;

/**
 * Writes the relationships of a package as relationship parts: the package's own into
 * "/_rels/.rels" and each part's into "_rels/NAME.rels" in the part's folder. Parts without
 * relationships get no relationship part; one already in the package is replaced.
 */
public final class RelationshipsWriter {
    public static final String NAMESPACE = "http://schemas.openxmlformats.org/package/2006/relationships";

    public static void write(OpcPackage pkg, boolean pretty) throws Exception {
        ArrayList<Part> sources = new ArrayList<Part>();
        for (Part part : pkg.getParts()) {
            if (!"rels".equals(part.getPartName()) && part.getRelations() != null && part.getRelations().getCount() > 0) {
                sources.add(part);
            }
        }

        if (pkg.rootRelationships.getCount() > 0) {
            writePart(pkg, PackageBase.relsDirectory + "/" + PackageBase.relsExtensionSuffix, pkg.rootRelationships, pretty);
        }
        for (Part part : sources) {
            String name = part.getName();
            String relsName = PackageBase.getParentPath(name) + PackageBase.relsDirectoryPrefix
                    + FilePaths.getFileName(name) + PackageBase.relsExtensionSuffix;
            writePart(pkg, relsName, part.getRelations(), pretty);
        }
    }

    public static void writePart(PackageBase pkg, String name, Relationships relationships, boolean pretty) throws Exception {
        Part part = new Part(name, ContentTypesWriter.RELATIONSHIPS_TYPE);
        TextWriter2 writer = new TextWriter2(part.getDocument(), pretty);
        writer.writeLine("Relationships");
        writer.writeAttribute("xmlns", NAMESPACE);
        for (ResourceRef relationship : relationships) {
            writer.writeLabeled("Relationship");
            writer.writeAttribute("Id", relationship.getIdentifier());
            writer.writeAttribute("Type", relationship.getType());
            writer.writeAttribute("Target", relationship.getTarget());
            // External targets are marked; internal ones are part names relative to the source.
            if (relationship.isEnabled()) {
                writer.writeAttribute("TargetMode", "External");
            }
            writer.endElement();
        }
        writer.finish();
        part.getDocument().writeLong(0L);
        pkg.getParts().add(part);
    }
}
