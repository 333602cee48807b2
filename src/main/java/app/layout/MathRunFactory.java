package app.layout;

import app.core.Layout;

/**
 * Gives the font for a set of run properties (CachedFontProvider keeps one per property set).
 */
public interface MathRunFactory {

	Layout create(ShapeProperties3 fontProps);
}
