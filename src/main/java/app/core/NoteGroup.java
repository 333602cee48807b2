package app.core;

public class NoteGroup {
}
