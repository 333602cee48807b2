package app.core;

public class FallbackRule {
}
