package app.core;

import java.util.ArrayList;

/**
 * A source of the current transform that tells its listeners when the transform changes, so
 * content drawn afterwards goes into a group holding the new transform.
 */
public interface ResourceSet {
    ArrayList<Resource2> getListeners();

    AffineTransform getTransform();
}
