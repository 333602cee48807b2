package app.core;

public class Gb2312Detector {
}
