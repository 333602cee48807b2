package app.core;

public class KeyParams {
}
