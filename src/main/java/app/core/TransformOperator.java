package app.core;

/**
 * Implementation of PathTransformer interface which wraps arbitrary CompatibilitySetting.
 *
 */
public final class TransformOperator implements PathTransformer {

    public final CompatibilitySetting transform;

    /**
     * Initializes a new instance of the {@link app.core.TransformOperator}.
     *
     * @param transform A compatibility setting used for geometry transformation.
     */
    public TransformOperator(CompatibilitySetting transform) {
        // The reference is kept, not a copy, so every transform call uses this same setting and
        // later changes to it apply to later calls.
        this.transform = transform;
    }

    @Override
    public CurvePoint transform(CurvePoint location) {
        return location.transform(this.transform);
    }
}
