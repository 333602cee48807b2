package app.core;

public final class DataDecoder {
    private DataDecoder() {
    }
}
