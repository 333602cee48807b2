/*
 * Keyed block transform: set the key, process data either way, or build encrypt and decrypt
 * commands.
 */
package app.core;

public abstract interface BlockTransform {
    public void setKey(byte[] keyBytes);

    public int process(byte[] input, byte[] output, boolean encryptMode);

    public AbstractCommand createEncryptor(ResourceKey key);

    public AbstractCommand createDecryptor(ResourceKey key);
}
