package app.core;

public class IntCallback {
}
