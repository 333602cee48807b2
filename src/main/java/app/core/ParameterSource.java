/*
 * Base for objects that give out an AbstractFlag through getParameters.
 */
package app.core;

public abstract class ParameterSource {
  public abstract AbstractFlag getParameters();
}
