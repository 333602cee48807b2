package app.core;

public class GroupedNode {
}
