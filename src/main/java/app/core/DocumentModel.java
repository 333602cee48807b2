package app.core;

public interface DocumentModel {
}
