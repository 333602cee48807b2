/*
 * Contract for computing an integer from an evaluation context, possibly throwing.
 */
package app.layout;

public interface Evaluator {
   int evaluate(EvaluationContext context) throws Exception;
}
