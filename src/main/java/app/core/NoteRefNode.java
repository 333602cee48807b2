package app.core;

public class NoteRefNode {
}
