package app.core;

public final class CharStringCodec {
    private CharStringCodec() {
    }
}
