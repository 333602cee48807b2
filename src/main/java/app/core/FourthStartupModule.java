/*
 * Declares an empty public class; it holds no state and runs no code.
 */
package app.core;

public class FourthStartupModule {
}
