package app.core;

public interface MatchablePattern {
}
