package app.core;

public class EntryIterator {
}
