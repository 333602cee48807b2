/*
 * Key-encoding base that stores a fixed bit count; its final create override passes the given
 * algorithm key and key bytes, plus the stored bits, to the subclass's createInstance.
 */
package app.core;

public abstract class BinaryObject<T extends BinaryObject> extends KeyEncoding implements TypedCollection2 {
    public final int bits;

    public BinaryObject(ResourceKey keyAlgorithm, int blockSize, byte[] key, int bits) {
        super(keyAlgorithm, blockSize, key);
        this.bits = bits;
    }

    public abstract T createInstance(ResourceKey keyAlgorithm, byte[] key,
                              int bits);

    @Override
    public final ValueHolder2 create(ResourceKey keyAlgorithm, byte[] key) {
        return createInstance(keyAlgorithm, key, bits);
    }
}
