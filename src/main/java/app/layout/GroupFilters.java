package app.layout;

public final class GroupFilters {
}
