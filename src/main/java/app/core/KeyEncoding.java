/*
 * Base for key encodings that pair a ResourceKey kind with a strength and raw key bytes.
 * Subclasses supply create, which decode calls with this encoding's kind and a copy of the input
 * bytes.
 */
package app.core;

public abstract class KeyEncoding<T extends ValueHolder2> extends ValueHolder2<ResourceKey> implements ByteSource<T> {
   public final int strength;
   public final byte[] keyBytes;

   @Override
   public final byte[] getBytes() {
      // Returns a copy, so changes by the caller do not reach keyBytes; the constructor stores its
      // array without copying.
      return ByteArrays.copyOf(this.keyBytes);
   }

   public abstract T create(ResourceKey kind, byte[] data);

   public KeyEncoding(ResourceKey kind, int strength, byte[] data) {
      super(kind);
      this.strength = strength;
      this.keyBytes = data;
   }

   public T decode(byte[] bytes) {
      return this.create(this.getValue(), ByteArrays.copyOf(bytes));
   }
}
