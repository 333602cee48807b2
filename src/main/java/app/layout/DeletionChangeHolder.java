package app.layout;

public final class DeletionChangeHolder {
}
