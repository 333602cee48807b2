package app.core;

public class Iso88597Detector {
}
