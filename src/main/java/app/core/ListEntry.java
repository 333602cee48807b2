package app.core;

public class ListEntry {
}
