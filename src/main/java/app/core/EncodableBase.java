package app.core;

public abstract class EncodableBase {
}
