package app.core;

public class PointOp {
}
