package app.core;

public class NameTable {
}
