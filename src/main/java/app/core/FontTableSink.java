package app.core;

public interface FontTableSink {
}
