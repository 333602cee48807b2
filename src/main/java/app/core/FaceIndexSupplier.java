package app.core;

/**
 * A place fonts are found, such as a folder or a stream: it lists the font sources it holds and
 * the face index given to the fonts read from it.
 */
public abstract class FaceIndexSupplier {
    public abstract Source[] getSources() throws Exception;

    public abstract int getFaceIndex();
}
