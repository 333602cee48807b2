package app.layout;

// l34-skeleton
public class ElementNameFilter {
}
