/*
 * Answers getRatio by running FloatBits.unpackHighFloat on the source's span at every call, so
 * later span changes are always reflected.
 */
package app.layout;

import app.core.FloatBits;

final public class ValueFloatAdapter implements ScaleProvider {
    public ContainerUnit source;
    public ValueFloatAdapter(ContainerUnit source) {
        super();
        this.source = source;
    }
    @Override
    final public float getRatio() {
        return FloatBits.unpackHighFloat(this.source.getSpan());
    }
}
