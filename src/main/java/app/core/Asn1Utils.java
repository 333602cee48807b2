package app.core;

public final class Asn1Utils {
    private Asn1Utils() {
    }
}
