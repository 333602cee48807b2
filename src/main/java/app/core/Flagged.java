package app.core;

public interface Flagged {
}
