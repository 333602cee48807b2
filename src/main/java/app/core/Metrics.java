package app.core;

public class Metrics {
}
