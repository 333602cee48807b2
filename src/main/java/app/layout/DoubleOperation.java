package app.layout;

public interface DoubleOperation {
}
