/*
 * Holds one manifest file entry: its path, media type, size and optional encryption data. read
 * fills the fields from an XML reader's attributes and its encryption-data child. write emits a
 * manifest:file-entry element. The PackagePart2 constructor takes path, type and size from a
 * package part. The size is written only when encryption data is present.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ManifestEntry
{
  public String fullPath;

  public String mediaType;

  public ManifestEncryptionData encryptionData;

  public int size;

  /**
   * The indices 0 to 3 drive the switches in read: the first three are attribute names, the fourth
   * is a child element name.
   */
  public static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
    "full-path",
    "media-type",
    "size",
    "encryption-data"
    );

  public final String getFullPath() { return this.fullPath; }

  public final String getMediaType() { return this.mediaType; }

  public final int getSize() { return this.size; }

  public final void read(ImportContext context)
  {
    XmlReader reader = context.getXmlReader();
    // Attributes outside the first three names match no case and are ignored; this includes
    // encryption-data used as an attribute.
    while(reader.hasDeclaredAttributes()) {
      switch(ManifestEntry.ATTRIBUTE_NAMES.indexOf(reader.getText())) {
      case 0:
        this.fullPath = reader.getPrefix(); break;
      case 1:
        this.mediaType = reader.getPrefix(); break;
      case 2:
        this.size = reader.readUnsignedValue(); break;
      }
    }
    // While file-entry has further children, only an encryption-data child is parsed. Every other
    // child is skipped as a whole, so the reader stays in step.
    while(reader.containsChild("file-entry")) {
      switch(ManifestEntry.ATTRIBUTE_NAMES.indexOf(reader.getText())) {
      case 3:
        this.encryptionData = new ManifestEncryptionData();
        this.encryptionData.read(reader);
        break;
      default:
        reader.skipElement();
      }
    }
  }

  public final void write(AttributeWriter writer)
  {
    writer.writeLabeled("manifest:file-entry");
    writer.writeAttribute("manifest:media-type", this.mediaType);
    writer.writeNonEmptyAttribute("manifest:full-path", this.fullPath);
    // The size is written only alongside encryption data; an entry without it carries just its
    // media type and path.
    if(this.hasEncryptionData()) {
      writer.writeIntValue("manifest:size", this.size);
      this.encryptionData.write(writer);
    }
    writer.endElement();
  }

  public final boolean hasEncryptionData() {
    return this.encryptionData != null;
  }

  public final String getNormalizedPath() {
    return BorderMerger.toAbsolutePath(this.fullPath);
  }

  public final boolean isDirectory() {
    return BorderMerger.isMainPartName(this.getNormalizedPath());
  }

  public final ManifestEncryptionData getEncryptionData() {
    return this.encryptionData;
  }

  public final void setEncryptionData(ManifestEncryptionData encryptionData) {
    this.encryptionData = encryptionData;
  }

  public ManifestEntry()
  {}

  public ManifestEntry(String string, String string2)
  {
    this.mediaType = string;
    this.fullPath = string2;
  }

  public ManifestEntry(PackagePart2 part) throws Exception
  {
    this.fullPath = part.getBaseName();
    this.mediaType = part.getContentType();
    this.size = (int) part.getStream().getLength();
  }
}
