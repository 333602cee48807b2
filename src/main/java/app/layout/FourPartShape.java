/*
 * Expands one to four input values into four parts, each built by one of four corner sources that
 * a subclass supplies, then rebuilds a four-valued combined value from the collected properties.
 * getParts holds the corner sources in corner order 1 to 4. buildResult pads the input to four
 * values and asks each corner source for its part by index, gathering every result into one list.
 * createCombined then finds each corner's property by that corner's source name, so it relies on
 * buildResult having produced a property under all four names.
 */
package app.layout;

import app.core.IntHolder;

public abstract class FourPartShape extends CompositeFilter {
    /**
     * Null until the first getParts call; after that the same array is reused, so the four corner
     * getters run once per instance unless this field is reset.
     */
    public SourceWrapper[] cachedShapes;

    public FourPartShape(String sourceName) {
        super(sourceName, false);
    }

    public abstract SourceWrapper getCorner1();

    public abstract SourceWrapper getCorner2();

    public abstract SourceWrapper getCorner3();

    public abstract SourceWrapper getCorner4();

    @Override
    public final SourceWrapper[] getParts() {
        return cachedShapes != null ? cachedShapes :
                (cachedShapes = new SourceWrapper[]{getCorner1(), getCorner2(), getCorner3(), getCorner4()});
    }

    @Override
    public final PropertyList buildResult(ElementList2 input, boolean getLastValue) {
        // An empty input, or one with more than four values, cannot be spread over four parts, so
        // the whole result is rejected.
        if (input.getCount() == 0 || input.getCount() > 4) {
            return null;
        }

        StyleSink rnd = new StyleSink();
        SourceWrapper[] shapes = getParts();

        // Padding is done on a new list built from input, not on input itself.
        ElementList2 adjustedInput = new ElementList2(input);

        // The three checks run in sequence, so a short list is padded in steps: [a] becomes [a,a],
        // then [a,a,a], then [a,a,a,a]; [a,b] becomes [a,b,a], then [a,b,a,b]; [a,b,c] becomes
        // [a,b,c,b].
        if (adjustedInput.getCount() == 1) {
            adjustedInput.addItem(adjustedInput.getItem(0));
        }
        if (adjustedInput.getCount() == 2) {
            adjustedInput.addItem(adjustedInput.getItem(0));
        }
        if (adjustedInput.getCount() == 3) {
            adjustedInput.addItem(adjustedInput.getItem(1));
        }

        for (int part = 0; part < 4; part++) {
            IntHolder errorTracker = new IntHolder(0);
            {
                PropertyList set = shapes[part].createFormatted(adjustedInput, part, getLastValue,
                        errorTracker);

                // If any one part fails, the whole result is null and no partial property list is
                // returned.
                if (set == null) {
                    return null;
                }

                rnd.addAll(set);
            }
        }
        return rnd.snapshot();
    }

    @Override
    public final PropertyValueList createCombined(PropertyList rnd) {
        rnd.getCount();
        return new PairComposite(
                rnd.findProperty(getCorner1().getSourceName()).getStyle(),
                rnd.findProperty(getCorner2().getSourceName()).getStyle(),
                rnd.findProperty(getCorner3().getSourceName()).getStyle(),
                rnd.findProperty(getCorner4().getSourceName()).getStyle());
    }
}
