package app.layout;

public final class DefaultEpFactory extends StructuredEpFactory {

    @Override
    public final boolean isStructured() {
        return false;
    }

    @Override
    public final NullableDouble derive(NullableDouble previous, int skipped) {
        // The previous value is ignored; the result holds only the skipped count.
        return new NullableDouble(skipped);
    }
}
