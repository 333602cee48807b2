/*
 * Passes the key parameters up to PdfBase; the four reference fields stay null and iterations is
 * set to 0.
 */
package app.core;

public class DerivedKeyInfo extends PdfBase {
    public final ResourceKey algorithm = null;
    public final Algorithms.MacAlgorithm params = null;
    public final Algorithms.X963Kdf prf = null;
    public final byte[] salt = null;
    public final int iterations;

    public DerivedKeyInfo(ResourceKey keyParams) {
        super(keyParams);
        iterations = 0;
    }
}
