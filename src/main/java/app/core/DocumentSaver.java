package app.core;

public abstract class DocumentSaver {
}
