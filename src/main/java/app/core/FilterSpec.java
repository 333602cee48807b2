package app.core;

public class FilterSpec {
}
