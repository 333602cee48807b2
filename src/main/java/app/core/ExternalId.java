/*
 * Holds an XML event made of a name, a public identifier and a system identifier. publicId is
 * exposed through getCharsetName and systemId through getLanguage, and equals reads the other
 * object through that same mapping, so it can match any BaseUriProvider, not only another
 * ExternalId.
 */
package app.core;

public class ExternalId extends AbstractXmlEvent implements BaseUriProvider {
  public final String name, publicId, systemId;

  public final String getLanguage() { return systemId; }

  public final String getCharsetName() { return publicId; }

  public boolean equals(Object other) {
    if (other == this) { return true; }
    if (other == null) { return false; }
    if (!(other instanceof BaseUriProvider)) {
      return false;
    }
    BaseUriProvider n = (BaseUriProvider) other;
    // All four comparisons are null-safe, and the base URI is compared through getBaseURI on both
    // sides, so a subclass override takes part.
    return AbstractXmlEvent.equalsNullSafe(this.name, n.getName()) && AbstractXmlEvent.equalsNullSafe(this.publicId, n.getCharsetName()) && AbstractXmlEvent.equalsNullSafe(this.systemId, n.getLanguage()) && AbstractXmlEvent.equalsNullSafe(this.getBaseURI(), n.getBaseURI());
  }

  public final String getName() { return name; }

  /**
   * XORs the three string hashes, with null fields adding nothing; the base URI is left out. For
   * example, if publicId and systemId are the same string their hashes cancel, leaving only the
   * name's hash.
   */
  public int hashCode() {
    int r = 0;
    if (this.name != null) {
      r ^= this.name.hashCode();
    }
    if (this.publicId != null) {
      r ^= this.publicId.hashCode();
    }
    if (this.systemId != null) {
      r ^= this.systemId.hashCode();
    }
    return r;
  }

  public final int getEventType() { return 14; }

  public String getBaseURI() { return ""; }

  public ExternalId(NamedValue2 loc, String name, String publicId, String systemId) {
    super(loc);
    this.name = name;
    this.publicId = publicId;
    this.systemId = systemId;
  }
}
