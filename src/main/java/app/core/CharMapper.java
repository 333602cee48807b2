package app.core;

public final class CharMapper {
    private CharMapper() {
    }
}
