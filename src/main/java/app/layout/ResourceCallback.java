package app.layout;

/**
 * Receives the parts an HTML writer produces besides its main output, such as the split-off
 * documents of a multi-part save, so the caller can store or package them.
 */
public interface ResourceCallback {
    void save(Resource resource) throws Exception;
}
