package app.core;

public class Koi8rDetector {
}
