/*
 * Reads one signature reference from an XmlReader and exposes its parts. The constructor stores
 * the URI attribute, then walks the children of Reference. It takes the digest value and the
 * digest method's Algorithm attribute, hands Transforms to the TransformChain, and skips anything
 * else. The valid flag and the transform resolver are set only through their setters.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;
import app.core.XmlReader;

public final class SignatureReference {
   public String uri;
   public boolean valid;
   public Resolver transform;
   public String algorithm;
   public String digestValue;
   public TransformChain transformChain = new TransformChain();
   public static final StringIndexMap FIELD_NAMES = new StringIndexMap("DigestValue", "DigestMethod", "Transforms");

   public SignatureReference(XmlReader reader) {
      this.uri = reader.findAttribute("URI", null);

      while (reader.containsChild("Reference")) {
         String elementName = reader.getText();
         // Indexes follow the order DigestValue, DigestMethod, Transforms; any other index falls
         // to the default branch, and that element is skipped.
         int index = FIELD_NAMES.indexOf(elementName);
         switch (index) {
            case 0:
               this.digestValue = reader.getLocalName();
               break;
            case 1:
               this.algorithm = reader.findAttribute("Algorithm", "");
               break;
            case 2:
               this.transformChain.readTransforms(reader);
               break;
            default:
               reader.skipElement();
         }
      }
   }

   public final String getPath() {
      // Unescapes XML entities first, then keeps only the text before the first '?'; for example,
      // "part.xml?x=1" gives "part.xml".
      String[] parts = Text2.splitOnChar(XmlEntities.unescapeXml(this.uri), '?');
      return parts[0];
   }

   public final String getUri() {
      return this.uri;
   }

   public final boolean isExternal() {
      // A same-document reference starts with '#'; any other URI counts as external.
      return !this.uri.startsWith("#");
   }

   public final boolean isValid() {
      return this.valid;
   }

   public final void setValid(boolean valid) {
      this.valid = valid;
   }

   public final void setTransform(Resolver transform) {
      this.transform = transform;
   }

   public final TransformChain getTransformChain() {
      return this.transformChain;
   }

   public final String getAlgorithm() {
      return this.algorithm;
   }

   public final String getDigestValue() {
      return this.digestValue;
   }
}
