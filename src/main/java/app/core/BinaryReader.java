package app.core;

public class BinaryReader {
}
