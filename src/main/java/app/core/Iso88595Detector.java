package app.core;

public class Iso88595Detector {
}
