/*
 * A mutable pair of two strings with plain getters and setters, relying on Object's identity
 * equality and hash.
 */
package app.layout;

public class ValuePair {
    public String firstValue;
    public String secondValue;

    public final String getSecondValue() {
        return this.secondValue;
    }

    public final String getFirstValue() {
        return this.firstValue;
    }

    public final void setSecondValue(String str) {
        this.secondValue = str;
    }

    public final void setFirstValue(String str) {
        this.firstValue = str;
    }
}
