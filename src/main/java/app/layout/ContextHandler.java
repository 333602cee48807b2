package app.layout;

/**
 * Every method works on one field. buildResult and process may throw.
 */
public interface ContextHandler {
  Object getValue(DocField field);

  AbstractValue buildResult(DocField field) throws Exception;

  void process(DocField field) throws Exception;
}
