/*
 * Holds one relationship's type, target path, content type and option strings as plain public
 * fields.
 */
package app.layout;

public final class RelationshipEntry {
    public String relationshipType;
    public String targetPath;
    public String contentType;
    public String[] options;
}
