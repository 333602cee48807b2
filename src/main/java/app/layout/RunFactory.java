/*
 * Font factory that converts run properties to a native composite key and resolves it with the
 * style id; null properties give a null font.
 */
package app.layout;

import app.core.CompositeKey;
import app.core.FontInfo2;
import app.core.FontResolver2;

public class RunFactory extends GuardedFactory {

    public RunFactory(Object owner) {
        super(owner);
    }

    @Override
    public final FontInfo2 createInstance(String familyName, int styleId, RunProperties4 state, FontResolver2 resolver) {
        if (state == null) {
            return null;
        }
        CompositeKey nativeFont = state.toNative();
        return resolver.resolve(nativeFont, styleId);
    }
}
