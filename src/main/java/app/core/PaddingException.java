package app.core;

public class PaddingException {
}
