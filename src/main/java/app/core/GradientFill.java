package app.core;

public class GradientFill {
}
