package app.core;

public class Ibm866Detector {
}
