/*
 * Resource reference holding an id, uri, tag and download uri, built either from values or from a
 * binary stream.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.Text2;

public final class ResourceRef {

   public int id = 0;
   public String uri = "";
   public String tag = "";
   public String downloadUri = "";

   @Override
   public final String toString() {
      return Text2.format("Id:{0}, Uri:{1}, Tag:{2}, DownloadUri:{3}", Integer.valueOf(this.id), this.uri, this.tag, this.downloadUri);
   }

   public ResourceRef(int id, String uri, String tag) {
      this.id = id;
      this.uri = uri;
      this.tag = tag;
   }

   /**
    * The stream order is a skipped unsigned short, the id, then uri, tag and download uri as
    * strings.
    */
   public ResourceRef(BinaryReader reader) throws Exception {
      reader.readUnsignedShort();
      this.id = reader.readUnsignedShort() & 0xffff;
      this.uri = StringCodec.readString(reader);
      this.tag = StringCodec.readString(reader);
      this.downloadUri = StringCodec.readString(reader);
   }
}
