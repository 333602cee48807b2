package app.core;

public interface LevelRule {
}
