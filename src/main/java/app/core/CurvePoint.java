package app.core;

public abstract class CurvePoint {
}
