package app.core;

public class Gb18030Detector {
}
