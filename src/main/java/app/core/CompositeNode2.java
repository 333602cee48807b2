package app.core;

public class CompositeNode2 {
}
