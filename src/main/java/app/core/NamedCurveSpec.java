package app.core;

public class NamedCurveSpec {
}
