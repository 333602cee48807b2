package app.core;

public class ListCollector {
}
