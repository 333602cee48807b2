package app.core;

public class Os2Table {
}
