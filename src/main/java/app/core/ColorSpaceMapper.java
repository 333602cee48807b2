package app.core;

public final class ColorSpaceMapper {
    private ColorSpaceMapper() {
    }
}
