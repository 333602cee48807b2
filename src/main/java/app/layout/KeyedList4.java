package app.layout;

public interface KeyedList4 {
}
