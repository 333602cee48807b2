package app.layout;

/**
 * One end of a value scale. ValueScale creates both ends; nothing reads their content yet.
 */
public final class ScalePoint {
}
