package app.core;

public class IntegerLookup {
}
