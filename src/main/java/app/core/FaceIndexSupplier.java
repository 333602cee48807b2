package app.core;

public class FaceIndexSupplier {
}
