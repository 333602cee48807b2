package app.core;

public abstract class Node3 {
}
