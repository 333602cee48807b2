package app.layout;

public class ElementNameFilter {
}
