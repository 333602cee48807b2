/*
 * Returns the given value unless it is the missing marker (Integer.MIN_VALUE or null), in which
 * case it returns the default, and throws IllegalStateException when the default is missing too.
 */
package app.core;

public final class Defaults2 {

    /**
     * For example, (MIN_VALUE, 5) gives 5 and (7, MIN_VALUE) gives 7.
     */
    public static int getIntOrDefault(int value, int defaultValue) {
        if (value != Integer.MIN_VALUE) {
            return value;
        }

        if (defaultValue == Integer.MIN_VALUE) {
            throw missingDefaultException();
        }

        return defaultValue;
    }

    public static String getStringOrDefault(String value, String defaultValue) {
        if(value != null) {
            return value;
        }

        if(defaultValue == null) {
            throw missingDefaultException();
        }

        return defaultValue;
    }

    public static IllegalStateException missingDefaultException() {
        return new IllegalStateException("A value for the specified key is missing and the default value is not provided.");
    }
}
