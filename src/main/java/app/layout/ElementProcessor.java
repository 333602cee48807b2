package app.layout;

import app.core.ByteBlob;
import java.util.ArrayList;

/**
 * Implementations add produced elements to outputList instead of returning them.
 */
public interface ElementProcessor {
    void process(ByteBlob item, RenderState state, ArrayList<Element2> outputList) throws Exception;
}
