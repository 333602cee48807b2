package app.core;

public final class NodeTypes {
}
