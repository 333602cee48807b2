package app.core;

public class DutchNumbers {
}
