package app.core;

/** Block cipher modes, each knowing what initialization vector it takes. */
public enum CipherMode {
    ECB(IvRule.NONE),
    CBC(IvRule.BLOCK),
    CFB8(IvRule.BLOCK),
    CFB64(IvRule.BLOCK),
    CFB128(IvRule.BLOCK),
    OFB64(IvRule.BLOCK),
    OFB128(IvRule.BLOCK),
    CTR(IvRule.UP_TO_BLOCK),
    GCM(IvRule.ANY),
    CCM(IvRule.ANY),
    GMAC(IvRule.ANY),
    CMAC(IvRule.NONE),
    WRAP(IvRule.ANY),
    WRAPPAD(IvRule.ANY);

    private enum IvRule {
        NONE, BLOCK, UP_TO_BLOCK, ANY
    }

    private final IvRule ivRule;

    CipherMode(IvRule ivRule) {
        this.ivRule = ivRule;
    }

    /** The mode's name in an algorithm name such as "AES/CBC/PKCS7Padding". */
    public final String getModeName() {
        return name();
    }

    public final boolean expectsIv() {
        return this.ivRule != IvRule.NONE;
    }

    /**
     * Checks an IV given for this mode against the cipher's block size; a null IV is always
     * accepted (the mode then starts from zeros or is given one later).
     */
    public final void setIv(byte[] iv, int blockSize) {
        if (iv == null) {
            return;
        }
        switch (this.ivRule) {
            case NONE:
                throw new IllegalArgumentException(name() + " mode does not take an IV.");
            case BLOCK:
                if (iv.length != blockSize) {
                    throw new IllegalArgumentException("IV must be " + blockSize + " bytes long.");
                }
                break;
            case UP_TO_BLOCK:
                if (iv.length > blockSize) {
                    throw new IllegalArgumentException("CTR IV must be at most " + blockSize + " bytes long.");
                }
                break;
            default:
                break;
        }
    }

    public final void checkKeyLength(byte[] iv, int blockSize) {
        setIv(iv, blockSize);
    }
}
