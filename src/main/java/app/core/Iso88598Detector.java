package app.core;

public class Iso88598Detector {
}
