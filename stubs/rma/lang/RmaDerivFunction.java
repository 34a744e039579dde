/*
 * Stand-in for rma.lang.RmaDerivFunction of the outside rma library: the derivative function of
 * a system of ordinary differential equations, as integrated by RmaMath.odeint2.
 */
package rma.lang;

public interface RmaDerivFunction
{
	/**
	 * Computes the derivatives at x.
	 * @param x The independent variable (time).
	 * @param y The state at x.
	 * @param dydx Receives dy/dx.
	 * @param h The length of the step being taken.
	 * @param yStart The state at the start of that step.
	 */
	public void evaluate(double x, double[] y, double[] dydx, double h, double[] yStart);
}
