package app.core;

public class HheaTable {
}
