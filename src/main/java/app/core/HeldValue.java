package app.core;

public class HeldValue {
}
