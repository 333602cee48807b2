package app.core;

public class LzwDecoder {
}
