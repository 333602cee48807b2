package app.core;

public class MarkedContentReference {
}
