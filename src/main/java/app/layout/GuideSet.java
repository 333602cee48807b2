package app.layout;

import app.core.*;
import java.util.ArrayList;

/**
 * Holds guide values by name and serves as the name lookup that guide formulas are evaluated
 * against.
 */
public final class GuideSet implements NumericLookup {
    public ItemCollection guideFormulas = new ItemCollectionImpl();
    public HashDictionary<String> guideValues = new HashDictionary<>();
    public ArrayList<Style3> guideListC = new ArrayList<>();
    public ArrayList<Style3> guideListA;
    public ArrayList<Style3> guideListB = new ArrayList<>();

    @Override
    public final double lookupDouble(String energyDifference) {
        double result = guideValues.getValueOrDefault(energyDifference);
        // An unknown guide name is an error, not a default value.
        if (HashDictionary.isNoValue(result))
            throw new IllegalArgumentException(Text2.format("Guide with name '{0}' not found.", energyDifference) + "\r\nParameter name: " + energyDifference);
        return result;

    }

    public final ArrayList<Style3> getGuideListC() {
        return guideListC;
    }

    /**
     * @return the guideListB
     */
    public final ArrayList<Style3> getGuideListB() {
        return guideListB;
    }

    /**
     * Deep-copies all three guide lists and every value entry. guideFormulas is not copied, so the
     * copy keeps the empty collection from the field initializer. guideListA stays null if it was
     * never set.
     */
    public final GuideSet copy() {
        GuideSet newN= new GuideSet();
        newN.guideListC = new ArrayList<>();
        for (Style3 item : guideListC) {
            ListUtils.addAndGetIndex(newN.guideListC, item.deepCopy());
        }
        newN.guideListB = new ArrayList<Style3>();
        for (Style3 item : guideListB) {
            ListUtils.addAndGetIndex(newN.guideListB, item.deepCopy());
        }
        newN.guideValues = new HashDictionary<String>();
        HashDictionary<String>.Enumerator enumerator$=  guideValues.enumerator();
        while (enumerator$.moveNext()) {
            newN.guideValues.addStrict(enumerator$.getKey(), enumerator$.getValue());
        }
        
        if (guideListA != null) {
            newN.guideListA = new ArrayList<>();
            for (Style3 ca : guideListA) {
                newN.guideListA.add(ca.deepCopy());
            }
        }
        return newN;
    }


    /**
     * Computes guide values from formulas (for example, if the 'b' guide has a formula 2*h, and h is defined as 500, then
     * b = 1000). The 'w' and 'h' guides are set first; after these values are set, this method
     * computes dependent guide values from the guide formula definitions.
     * @param w width at which the reference guides are evaluated.
     * @param h height at which the reference guides are evaluated.
     */
    public final void setCanvasSize(double w, double h) {
        // Clearing first stops values from an earlier canvas size from lingering. "w" and "h" must
        // exist before any formula runs, because formulas may refer to them.
        guideValues.clear();
        guideValues.add("w", w);
        guideValues.add("h", h);
        guideListA = guideFormulas.getItems();
        // The lists are evaluated in order A, B, C, so a formula can only use guides from an
        // earlier list or from earlier in its own list.
        evaluateGuides(guideListA);
        evaluateGuides(guideListB);
        evaluateGuides(guideListC);
    }

    public final void evaluateGuides(ArrayList<Style3> gl) {
        for (Style3 gd : gl) {
            // Each value is stored as soon as it is computed, so later guides in the same list can
            // refer to it.
            guideValues.add(gd.getName(), gd.getLink().measure(this));
        }
    }

    public final void addGuideC(String guide, String orig, boolean strict) {
        Style3 gd = guideFormulas.findItem(orig, guide, strict);
        ListUtils.addAndGetIndex(guideListC, gd);
    }

    /**
     * Sets an adjust value: a guide of list B with the same name is replaced in its place, and a
     * new name is added at the end.
     */
    public final void put(String guide, String orig, boolean strict) {
        Style3 gd = guideFormulas.findItem(orig, guide, strict);
        for (int i = 0; i < guideListB.size(); i++) {
            if (Text2.equalsNullSafe(guideListB.get(i).getName(), guide)) {
                guideListB.set(i, gd);
                return;
            }
        }
        ListUtils.addAndGetIndex(guideListB, gd);
    }

    public final void addGuideB(String guide, String orig, boolean strict) {
        Style3 gd = guideFormulas.findItem(orig, guide, strict);
        ListUtils.addAndGetIndex(guideListB, gd);
    }
}
