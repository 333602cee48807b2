package app.layout;

public final class Flow6 {
}
