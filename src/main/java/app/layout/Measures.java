package app.layout;

/**
 * An immutable measure: one number, such as the 75 percent scale of the scaled standard formats.
 * Equal numbers give equal measures.
 */
public final class Measures {
    public final double value;

    public Measures(double value) {
        this.value = value;
    }

    public static Measures of(double value) {
        return new Measures(value);
    }

    public final double getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Measures && Double.compare(((Measures) other).value, this.value) == 0;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return Double.toString(this.value);
    }
}
