/*
 * Wraps a byte array as a key whose equality and hash code follow the bytes' content, so keys
 * built from equal arrays match in hash-based collections. The array is held as given, not copied,
 * so changing it later changes the key's hash.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.BinaryReader;
import app.core.HashUtils;
import app.core.ObjectUtils;

public class ByteArrayKey implements Cloneable {
   public byte[] data;

   public ByteArrayKey() {
   }

   public final byte[] getData() {
      return this.data;
   }

   public final boolean contentEquals(ByteArrayKey obj) {
      return ArrayUtils.equalsBytes(this.data, obj.data);
   }

   @Override
   public boolean equals(Object obj) {
      if (ObjectUtils.sameRef(null, obj)) {
         return false;
      } else if (ObjectUtils.sameRef(this, obj)) {
         return true;
      } else if (obj.getClass() != ByteArrayKey.class) {
         return false;
      } else {
         return this.contentEquals((ByteArrayKey)obj);
      }
   }

   @Override
   public int hashCode() {
      return (int)(HashUtils.hash(this.data) & 4294967295L);
   }

   public ByteArrayKey(byte[] data) {
      this.data = data;
   }

   public ByteArrayKey(BinaryReader reader, int dataLen) throws Exception {
      this.data = reader.readBytes(dataLen);
   }
}
