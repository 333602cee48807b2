/*
 * Defers building its BlockTransform until first use: ensureInit asks the CounterRule for a
 * delegate over the source wrapped in UniqueEntropySource and runs a self test on it, after which
 * process and setKey forward to that delegate under the instance lock. createEncryptor and
 * createDecryptor use the delegate without initializing it, so they depend on process or setKey
 * having run first.
 */
package app.core;

public final class LazyCipher implements BlockTransform {
    public BlockTransform delegate;
    public final ResourceKey algorithm;
    public final ImageData wrappedFactory;
    public final CounterRule provider;

    public LazyCipher(ResourceKey resource, ImageData source, CounterRule counterRuleIn) {
        this.algorithm = resource;
        this.wrappedFactory = new UniqueEntropySource(source);
        this.provider = counterRuleIn;
    }

    @Override
    public final int process(byte[] in, byte[] out, boolean isFinal) {
        synchronized (this) {
            ensureInit();
            if (isFinal) {
                SelfTests.runSelfTest(this.algorithm, this.delegate.createDecryptor(this.algorithm));
            }
            // A nonnegative count is reported as the whole input length; a negative one triggers
            // another self test, clears the key with null and retries once, returning that retry's
            // result unchanged.
            int count = this.delegate.process(in, out, isFinal);
            if (count >= 0) {
                return in.length;
            }
            SelfTests.runSelfTest(this.algorithm, this.delegate.createDecryptor(this.algorithm));
            this.delegate.setKey(null);
            return this.delegate.process(in, out, isFinal);
        }
    }

    @Override
    public final AbstractCommand createEncryptor(ResourceKey algorithmIn) {
        return this.delegate.createEncryptor(algorithmIn);
    }

    @Override
    public final AbstractCommand createDecryptor(ResourceKey algorithmIn) {
        return this.delegate.createDecryptor(algorithmIn);
    }

    @Override
    public final void setKey(byte[] bArr) {
        synchronized (this) {
            ensureInit();
            SelfTests.runSelfTest(this.algorithm, this.delegate.createDecryptor(this.algorithm));
            this.delegate.setKey(bArr);
        }
    }

    public final void ensureInit() {
        if (this.delegate == null) {
            this.delegate = this.provider.create(this.wrappedFactory);
            SelfTests.runSelfTest(this.algorithm, this.delegate.createEncryptor(this.algorithm));
        }
    }
}
