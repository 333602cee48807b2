package app.core;

public class IEventSink {
}
