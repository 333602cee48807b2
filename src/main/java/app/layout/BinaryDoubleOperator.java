/*
 * Function type that combines two double arguments into one double result.
 */
package app.layout;

public interface BinaryDoubleOperator {
	public double apply(double arg1, double arg2);
}
