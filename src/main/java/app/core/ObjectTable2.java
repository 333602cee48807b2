package app.core;

public class ObjectTable2 {
}
