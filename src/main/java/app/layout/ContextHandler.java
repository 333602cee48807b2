/*
 * Contract for reading a field's value, building its result, and processing it.
 */
package app.layout;

public interface ContextHandler {
  Object getValue(ContentNode2 field);

  AbstractValue buildResult(ContentNode2 field) throws Exception;

  void process(ContentNode2 field) throws Exception;
}
