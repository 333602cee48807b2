package app.core;

public abstract class OutputSink {
}
