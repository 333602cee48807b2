/*
 * Bundles a name with a citation format and a bookmark range. The name may be null, and hasName
 * reports whether it is set.
 */
package app.layout;

public final class TypedName
{
  public String name;

  public CitationFormat type;

  public BookmarkRange location;

  public final BookmarkRange getLocation() { return this.location; }

  public final boolean hasName() {
    return this.name != null;
  }

  public final CitationFormat getType() {
    return this.type;
  }

  public final String getName() {
    return this.name;
  }

  public TypedName(String str, CitationFormat type, BookmarkRange location)
  {
    this.name = str;
    this.type = type;
    this.location = location;
  }
}
