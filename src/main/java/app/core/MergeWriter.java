package app.core;

public class MergeWriter {
}
