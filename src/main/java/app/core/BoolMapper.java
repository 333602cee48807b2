package app.core;

public final class BoolMapper {
    private BoolMapper() {
    }
}
