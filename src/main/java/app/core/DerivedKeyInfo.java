package app.core;

public class DerivedKeyInfo extends PdfBase {
    /**
     * This class leaves every field null and iterations at zero.
     */
    public final KeyParams algorithm = null;
    public final Algorithms.MacAlgorithm params = null;
    public final Algorithms.X963Kdf prf = null;
    public final byte[] salt = null;
    public final int iterations;

    public DerivedKeyInfo(KeyParams keyParams) {
        super(keyParams);
        iterations = 0;
    }
}
