package app.core;

public class GroupRegistry {
}
