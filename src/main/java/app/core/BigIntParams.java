package app.core;

public final class BigIntParams {
}
