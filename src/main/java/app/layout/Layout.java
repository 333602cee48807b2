package app.layout;

public class Layout {
}
