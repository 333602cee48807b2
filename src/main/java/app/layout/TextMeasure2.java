/*
 * Resolves a token to a number: the parsed value when CharUtil.parseDouble is not NaN, otherwise
 * guides.lookupDouble(data), which treats the token as a name.
 */
package app.layout;

import app.core.*;

public final class TextMeasure2 {


    public static double resolveNumber(String data, NumericLookup guides) {
        double v = CharUtil.parseDouble(data);
        double value;

        if ((Double.isNaN(v))) {
            double u = guides.lookupDouble(data);
            value = u;
        } else {
            value = v;
        }


        return value;

    }
}
