package app.core;

public class Encoder {
}
