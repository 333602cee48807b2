package app.layout;

/** DrawingML enumeration values: the codes the shape model keeps and their XML names. */
public final class ColorParser2 {
}
