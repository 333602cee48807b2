package app.layout;

// l34-skeleton
public interface DoubleOperation {
}
