package app.core;

public class Node6 {
}
