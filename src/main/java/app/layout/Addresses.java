package app.layout;

public final class Addresses {
}
