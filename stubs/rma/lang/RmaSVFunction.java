/*
 * Stand-in for rma.lang.RmaSVFunction of the outside rma library: a function of a single
 * variable, whose root RmaMath's solvers find.
 */
package rma.lang;

public interface RmaSVFunction
{
	public double evaluate(double x);
}
