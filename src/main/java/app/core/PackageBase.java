/*
 * Models a package of named parts linked by relationships. loadParts reads the package-level
 * relationship part and each part's own relationship part into Relationships objects. Lookups
 * resolve a relationship's target against its source part's name to find the target part. Adding a
 * relationship creates a new part and records it in the source's relationships, or in the root
 * ones when the source is null. Static helpers convert between relative and absolute part paths,
 * and save is left to subclasses.
 */
package app.core;

public abstract class PackageBase {

    public final Relationships getRelationships() {
        return rootRelationships;
    }

    public final PartCollection getParts() {
        return parts;
    }

    public final void loadParts() throws Exception {
        for (Part part : parts) {
            String name = FilePaths.getFileName(part.getName());
            if ("rels".equals(part.getPartName())) {
                // Only the root relationship part is parsed in this branch: "/_rels/.rels" loses
                // "/_rels" and then ".rels", leaving "/". Other rels parts are reached from their
                // source part in the branch below.
                if ("/".equals(part.getName().replace(relsDirectory, "").replace(relsExtensionSuffix, ""))) {
                    parseRelationships(part, rootRelationships);
                }
            } else if (StringUtils.hasText(name)) {
                // Places the rels part beside its part, so "/word/document.xml" maps to
                // "/word/_rels/document.xml.rels"; a part with no such entry gets no relations.
                String relsName = part.getName().replace(name, relsDirectoryPrefix + name + relsExtensionSuffix);
                if (parts.contains(relsName)) {
                    parseRelationships(getRequiredPart(relsName), part.getRelations());
                }
            }
        }
    }

    public final Part getRelationshipTarget(Part part, String type) {
        Relationships relationships;
        String name;
        // A null part stands for the package itself, using the root relationships and "/" as the
        // base name.
        if (part == null) {
            relationships = rootRelationships;
            name = "/";
        } else {
            relationships = part.getRelations();
            name = part.getName();
        }
        // The first match for the type may be a relative target, so it is resolved against the
        // source name before lookup; a target with no part also gives null.
        ResourceRef relationship = relationships.findByType(type);
        if (relationship != null) {
            return getPart(resolveRelativeUri(name, relationship.getTarget()));
        }
        return null;
    }

    public final Part addRelationship(Part part, String path, String relations, String relationship) throws Exception {
        NodeCursor<String> cursor = new NodeCursor<>(null);
        Part result = addRelationshipInternal(part, path, relations, relationship, cursor);
        cursor.get();
        return result;
    }

    public final Part addRelationshipInternal(Part part, String path, String relations, String relationship, NodeCursor<String> cursor) throws Exception {
        // path is relative to the source part's name; with no source it is used as given.
        String name = part != null ? resolveRelativeUri(part.getName(), path) : path;
        Part result = new Part(name, relations);
        parts.add(result);
        // The relationship is stored with addOrFind under the new part's name, in the source
        // part's relations or in the root ones.
        cursor.set((part != null ? part.getRelations() : rootRelationships).addOrFind(relationship, result.getName(), false));
        return result;
    }

    public final boolean hasRelationship(String type) {
        return rootRelationships.findByType(type) != null;
    }

    public final Part getRequiredRelationshipTarget(String type) {
        Part part = getRelationshipTarget(null, type);
        if (part == null) {
            throw new IllegalStateException(Text2.format("Cannot find target of relationship '{0}'", type));
        }
        return part;
    }

    public final Part getRequiredPart(String name) {
        Part part = getPart(name);
        if (part == null) {
            throw new IllegalStateException(Text2.format("Cannot find part '{0}'.", name));
        }
        return part;
    }

    public final Part getPart(String name) {
        return parts.get(name);
    }

    public abstract void save(OutputPosition stream) throws Exception;

    public static String resolveRelativeUri(String relative, String absolute) {
        // Targets starting with "/" are already absolute, and a target equal to "NULL" under
        // equalsNormalized resolves to an empty name.
        if (absolute.startsWith("/")) {
            return absolute;
        }
        if (StringUtils.equalsNormalized(absolute, "NULL")) {
            return "";
        }
        int totalLength = 0;
        // Each "../" first appends any text before it, then climbs one level. Base
        // "/word/document.xml" with "../media/a.png" starts at "/word/", climbs to "/" and ends as
        // "/media/a.png".
        String paths = getParentPath(relative);
        while (true) {
            int next = absolute.indexOf("../", totalLength);
            // indexOf returns -1 once no "../" remains, which also ends the loop.
            if (next < totalLength) {
                break;
            }
            if (next > totalLength) {
                paths = Text2.concatNullSafe(paths, absolute.substring(totalLength, next - totalLength + totalLength));
            }
            paths = getParentPath(paths);
            totalLength = next + 3;
        }
        return Text2.concatNullSafe(paths, absolute.substring(totalLength, absolute.length() - totalLength + totalLength));
    }

    // Converts an absolute path into one relative to the given path
    public static String makeRelativeUri(String path, String appended) {
        if (!appended.startsWith("/")) {
            return appended;
        }
        int i, pos = 0;
        int end = Math.min(path.length(), appended.length());
        // pos tracks the last "/" of path up to the first differing char, so the shared directory
        // prefix ends there.
        for (i = 0; i < end; i++) {
            if (path.charAt(i) == '/') {
                pos = i;
            }
            if (path.charAt(i) != appended.charAt(i)) {
                break;
            }
        }
        pos++;
        StringBuilder sb = new StringBuilder();
        // Each "/" in path after the shared prefix is one directory to leave. "/word/document.xml"
        // with "/media/a.png" shares only "/", adds one "../" and gives "../media/a.png"; with
        // "/word/media/a.png" the result is "media/a.png".
        for (i = pos; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                Formatter.appendNonNull(sb, "../");
            }
        }
        sb.append(appended, pos, appended.length() - pos + pos);
        return sb.toString();
    }

    public static String getParentPath(String path) {
        if (!StringUtils.hasText(path)) {
            return path;
        }
        if ("/".equals(path)) {
            return path;
        }
        // Scans back for the last "/" that is not the final char and keeps the text up to and
        // including it: "/word/document.xml" gives "/word/", "/word/" gives "/", and "a/" gives
        // "".
        int slash = path.length() - 1;
        int startIndex = slash;
        while (slash >= 0) {
            if (path.charAt(slash) == '/') {
                if (slash < startIndex) {
                    slash++;
                    return path.substring(0, slash - 0);
                }
            }
            slash--;
        }
        return "";

    }

    public static void parseRelationships(Part part, Relationships rels) throws Exception {
        XmlReader reader = new XmlReader(part.getDocument());
        // Walks the children of the Relationships element, skipping whole any child not named
        // Relationship.
        while (reader.containsChild("Relationships")) {
            if (relationshipNames.indexOf(reader.getText()) != 0) {
                reader.skipElement();
                continue;
            }
            // Values restart for each element, so an attribute missing from one element is never
            // taken from the one before.
            String id = null;
            String type = null;
            String target = null;
            boolean mode = false;
            while (reader.hasDeclaredAttributes()) {
                // Attributes are matched by their index in relationshipNames; unknown ones are
                // ignored, and a repeated one keeps its last value.
                switch (relationshipNames.indexOf(reader.getText())) {
                    case 1:
                        id = reader.getPrefix();
                        break;
                    case 2:
                        type = reader.getPrefix();
                        break;
                    case 3:
                        target = reader.getPrefix();
                        break;
                    case 4:
                        // Only the exact value "External" marks the target as external.
                        mode = "External".equals(reader.getPrefix());
                        break;
                }
            }
            // Elements without a non-blank Target are dropped.
            if (StringUtils.hasText(target)) {
                rels.addNew(id, type, target, mode);
            }
        }
    }

    /**
     * These give ".rels", "/_rels" and "_rels/", the pieces loadParts uses to map part names to
     * their rels parts.
     */
    public static String relsExtensionSuffix = Text2.format(".{0}", "rels");
    public static String relsDirectory = Text2.format("{0}_{1}", "/", "rels");
    public static String relsDirectoryPrefix = Text2.format("_{0}{1}", "rels", "/");
    /**
     * Index 0 is the element name, and indexes 1 to 4 are the attributes that parseRelationships
     * switches on.
     */
    public static final StringIndexMap relationshipNames = new StringIndexMap("Relationship", "Id", "Type", "Target", "TargetMode");
    public Relationships rootRelationships = new Relationships("/");
    public PartCollection parts = new PartCollection();
}
