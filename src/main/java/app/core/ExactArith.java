package app.core;

public final class ExactArith {
}
