package app.layout;

import app.core.ByteBlob;
import java.util.ArrayList;

/**
 * Implementations apply the given values to the item in place instead of returning a result.
 */
public interface ElementProcessor {
    void process(ByteBlob item, RenderState state, ArrayList<TypedValue4> values) throws Exception;
}
