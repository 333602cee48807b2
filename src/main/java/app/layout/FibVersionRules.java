package app.layout;

public final class FibVersionRules {
}
