package app.core;

/**
 * Work on a written PDF that can only be done once its last byte (%%EOF) is out: getTarget
 * gives the step that completes it.
 */
public interface XmlValueParser {
    Finishable getTarget();
}
