package app.layout;

public final class FootnotePlcf {
}
