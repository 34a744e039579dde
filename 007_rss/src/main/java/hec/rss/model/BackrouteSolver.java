/*
 * Back-routes flow: computeBackroute adjusts a working series x so that convolving it with the
 * routing weights and adding inflow (propagateResponse) matches the model flow over a window just
 * after aFlowStart. Each pass builds a Gauss-Newton system from a fit term, a first-difference
 * smoothing term, a one-sided bound term and a negative-value penalty, then inverts it and steps
 * x. buildLagMatrix supplies the Jacobian, and shiftSeries is the fallback when the system cannot
 * be inverted. The fields x, y and tmp are work arrays reused between calls, so calls on one
 * instance must not overlap.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.Arrays;

import rma.lang.RmaMath;

public class BackrouteSolver {

	/**
	 * Returns false without touching FlowBuf when an array is null, the lengths of modelFlow and
	 * FlowBuf differ, weights is empty, or model flow in the window is missing (negative
	 * infinity). On success only the window indices of FlowBuf are rewritten. inflowBuf must have
	 * at least FlowBuf.length entries.
	 */
	public boolean computeBackroute(RunTimeStep aRTS, double[] modelFlow,
			double[] inflowBuf, double[] FlowBuf, int aLag, int aFlowStart,
			double[] weights, int direction) {

		if (modelFlow == null || FlowBuf == null || inflowBuf == null)
			return false;

		if (modelFlow.length != FlowBuf.length)
			return false;

		if (weights == null || weights.length < 1)
			return false;

		int numSteps = FlowBuf.length;
		int numHistoryValues = weights.length;

		if (x == null || x.length != numSteps) {
			x = new double[numSteps];
			y = new double[numSteps];
			tmp = new double[numSteps];
		}

		// Config
		boolean converged;
		// The bound weight is 100 times the fit weight, so rows breaking the one-sided bound are
		// pulled back hardest; at most 10 steps are taken.
		double wFit = 1.0;
		double wDiff = 0.1;
		double wBound = 100.0;
		double wPos = 1.0;
		int maxIter = 10;

		// The window spans the weights.length steps after aFlowStart, inclusive at both ends:
		// aFlowStart 5 with three weights gives indices 6 to 8.
		int startIdx = aFlowStart + 1;
		int endIdx = aFlowStart + numHistoryValues;
		int solveStart = startIdx;
		int solveEnd = endIdx;

		// Sanity Check
		for (int i = Math.max(0, startIdx); i < Math
				.min(numSteps, endIdx + 1); i++) {
			if (modelFlow[i] == Double.NEGATIVE_INFINITY)
				return false;
		}

		// initialize x
		for (int i = 0; i < numSteps; i++) {
			// A missing flow is seeded from the model flow aLag steps later, clamped to the last
			// step, or else carried from the previous step; with aLag 2, a missing FlowBuf[3]
			// takes modelFlow[5].
			if (FlowBuf[i] == Double.NEGATIVE_INFINITY) {
				int deam0LaggedIndx = Math.min(i + aLag, numSteps - 1);
				if (modelFlow[deam0LaggedIndx] != Double.NEGATIVE_INFINITY)
					x[i] = modelFlow[deam0LaggedIndx];
				else if (i > 0)
					x[i] = x[i - 1];
			} else {
				x[i] = FlowBuf[i];
			}
		}

		int cols = solveEnd - solveStart + 1;
		int rows = endIdx - startIdx + 1;
		// The solve bounds equal the window bounds, so cols equals rows and kb is 0; window row i
		// maps to series index solveStart + i.
		int kb = cols - rows;
		int nLag = rows;
		converged = false;

		int iter = 0;
		while (!converged && iter < maxIter) {
			// y = z + W*x

			propagateResponse(aFlowStart, weights, x, inflowBuf, y, tmp);

			//r is residual vector
			double[] r = new double[rows];
			double residualNorm = 0.0;
			for (int k = 0; k < rows; k++) {
				int globalIdx = startIdx + k;
				if (globalIdx >= 0 && globalIdx < numSteps) {
					r[k] = y[globalIdx] - modelFlow[globalIdx];
					residualNorm += Math.abs(r[k]);
				}
			}
			double epsilon = 1e-8;

			// matrix = matrix A term 1
			double[] matrix = buildLagMatrix(startIdx, rows, solveStart, cols, aFlowStart, weights);

			// The lag matrix has entry (i, j) = weights[i - j], the derivative of routed flow at
			// window step i with respect to x at window step j; three weights give rows [w0,0,0],
			// [w1,w0,0], [w2,w1,w0].
			double[] U = new double[rows * nLag];
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < nLag; j++) {
					U[i * nLag + j] = matrix[i * cols + j + kb];
				}
			}

			// A1 = U^T * Wf *U
			// wFit is weight function for data fitting
			double[] Wf = new double[rows * rows];
			java.util.Arrays.fill(Wf, 0.0);

			for(int i = 0; i < rows; i++) {
				Wf[i * rows + i] = wFit;
			}

			//temp = Wf*U
			//A1 = U^T*temp
			double[] temp = new double[nLag * rows];
			RmaMath.matMultAB(Wf, U, temp, rows, rows, nLag);
			double[] A1 = new double[nLag * nLag];
			RmaMath.matMultAtB(U, temp, A1, rows, nLag, nLag);

			// Smooth term
			// D is first order difference matrix
			double[] D = new double[rows * nLag];
			java.util.Arrays.fill(D, 0.0);
			for(int i = 0; i < rows; i++) {
				D[i * nLag + i] = 1.0;
				if (i > 0) {
					D[i * nLag + i - 1] = -1.0;
				}
			}

			// Wd diff weight
			double[] Wd = new double[rows * rows];
			java.util.Arrays.fill(Wd, 0.0);
			for(int i = 0; i < rows; i++) {
				Wd[i * rows + i] = wDiff;
			}

			double[] tmpDW = new double[nLag * rows];
			RmaMath.matMultAB(Wd, D, tmpDW, rows, rows, nLag);
			double[] A2 = new double[nLag * nLag];
			RmaMath.matMultAtB(D, tmpDW, A2, rows, nLag, nLag);
			// bound term
			// boundMask = mask for bound on x
			double[] boundMask = new double[rows * nLag];
			java.util.Arrays.fill(boundMask, 0.0);
			for(int i = 0; i < rows; i++) {
				int globalIdx = startIdx + i;
				if (globalIdx >= 0 && globalIdx < numSteps) {
					// A bound row is active where direction times (routed minus model) is not
					// negative, NaN included: direction 1 penalises routed flow at or above the
					// model, and -1 penalises it at or below.
					if (!(direction * (y[globalIdx] - modelFlow[globalIdx]) < 0)) {
						for(int j = 0; j < nLag; j++) {
							boundMask[i * nLag + j] = U[i * nLag + j];
						}
					}
				}
			}

			// bound condition
			// Wb is weight for the bound term
			double[] Wb = new double[rows * rows];
			java.util.Arrays.fill(Wb, 0.0);
			for(int i = 0; i < rows; i++) {
				Wb[i * rows + i] = wBound;
			}

			// temp = Wb*boundMask
			// A3 = boundMask^T * temp
			temp = new double[nLag * rows];
			RmaMath.matMultAB(Wb, boundMask, temp, rows, rows, nLag);
			double[] A3 = new double[nLag * nLag];
			RmaMath.matMultAtB(boundMask, temp, A3, rows, nLag, nLag);

			//Positive x mask
			//the weight term which enforces no negative x
			double[] Up = new double[rows * nLag];
			java.util.Arrays.fill(Up, 0.0);
			for(int i = 0; i < rows; i++) {
				int globalIdx = kb + i + solveStart;
				if (globalIdx >= 0 && globalIdx < numSteps) {
					// Only window values that are negative or NaN get a 1 on the diagonal of Up.
					if (!(x[globalIdx] >= 0))
						Up[i * nLag + i] = 1.0;
				}
			}

			//temp = wPos*Up
			//A4 = Up^T*temp
			double[] Wp = new double[rows * rows];
			java.util.Arrays.fill(Wp, 0.0);
			for(int i = 0; i < rows; i++) {
				Wp[i * rows + i] = wPos;
			}

			temp = new double[nLag * rows];
			RmaMath.matMultAB(Wp, Up, temp, rows, rows, nLag);
			double[] A4 = new double[nLag * nLag];
			RmaMath.matMultAtB(Up, temp, A4, rows, nLag, nLag);

			// total hessian


			double[] H = new double[rows * rows];
			java.util.Arrays.fill(H, 0.0);
			RmaMath.matAddTo(A1, H);
			RmaMath.matAddTo(A2, H);
			RmaMath.matAddTo(A3, H);
			RmaMath.matAddTo(A4, H);

			// H is inverted here and is later multiplied into the gradient as the inverse.
			boolean invertible = RmaMath.invertMatrix(H);

			// On a singular system shiftSeries ends the solve and true is returned, with FlowBuf
			// left as passed in.
			if (!invertible) {
				return shiftSeries(aLag, aFlowStart, x, y);
			}

			// rhs = U^T * Wf * r
			double[] temp1 = new double[nLag * rows];
			RmaMath.matMultAtB(U, Wf, temp1, rows, nLag, nLag);
			double[] rhs1 = new double[nLag];
			RmaMath.matMultAB(temp1, r, rhs1, nLag, rows, 1);

			double[] tempDW = new double[nLag * rows];
			RmaMath.matMultAtB(D, Wd, tempDW, rows, nLag, nLag);

			double[] diff_x = new double[rows];
			// These are the current differences of x, including the step from the value just
			// before the window; weighted by D and Wd, they form the smoothing gradient.
			for (int i = 0; i < rows; i++) {
				int seriesIdx = kb + i + solveStart;
				if (seriesIdx >= 1 && seriesIdx < numSteps) {
					double current = x[seriesIdx];
					double next = x[seriesIdx - 1];
					diff_x[i] = current - next;
				}
			}

			double[] rhs2 = new double[nLag];
			RmaMath.matMultAB(tempDW, diff_x, rhs2, nLag, rows, 1);

			double[] temp2 = new double[nLag * rows];
			RmaMath.matMultAtB(boundMask, Wb, temp2, rows, nLag, nLag);
			double[] r_bound = new double[rows];
			for(int i = 0; i < rows; i++) {
				int GlobalIdx = startIdx + i;
				if (GlobalIdx >= 0 && GlobalIdx < numSteps) {
					if (!(direction * (y[GlobalIdx] - modelFlow[GlobalIdx]) < 0))
						r_bound[i] = (y[GlobalIdx] - modelFlow[GlobalIdx]);
				}
			}

			double[] rhs3 = new double[nLag];
			RmaMath.matMultAB(temp2, r_bound, rhs3, nLag, rows, 1);

			double[] temp3 = new double[nLag * rows];
			RmaMath.matMultAtB(Up, Wp, temp3, rows, nLag, nLag);
			double[] x_pos = new double[rows];
			for(int i = 0; i < rows; i++) {
				int GlobalIdx = kb + i + solveStart;
					if (GlobalIdx >=0 && GlobalIdx < numSteps) {
						if (!(x[GlobalIdx] >= 0))
							x_pos[i] = x[GlobalIdx];
					}
			}

			double[] rhs4 = new double[nLag];
			RmaMath.matMultAB(temp3, x_pos, rhs4, nLag, rows, 1);

			double[] priM = new double[rows];
			RmaMath.matAddTo(rhs1, priM);
			RmaMath.matAddTo(rhs2, priM);
			RmaMath.matAddTo(rhs3, priM);
			RmaMath.matAddTo(rhs4, priM);

			// delta = Hi * rhs
			double[] delta = new double[nLag];
			RmaMath.matMultAB(H, priM, delta, nLag, rows, 1);

			//Update
			boolean anyMove = false;
			double tol = 1e-10;
			for (int i = 0; i < nLag; i++) {
				int globalIdx = kb + i + solveStart;
				if (globalIdx >= 0 && globalIdx < numSteps) {
					// Subtracting the inverse Hessian times the gradient is the Gauss-Newton step;
					// convergence needs every step at or below 1e-10.
					double newVal = x[globalIdx] - delta[i];
					x[globalIdx] = newVal;
					if (Math.abs(delta[i]) > tol)
						anyMove = true;
				}
			}
			iter++;
			if (!anyMove)
				converged = true;
		}

		// Only the solved window is copied out; seeded values outside it stay in x.
		for (int i = 0; i < nLag; i++) {
			int globalIdx = kb + i + solveStart;
			if (globalIdx >= 0 && globalIdx < numSteps)
				FlowBuf[globalIdx] = x[globalIdx];
		}

		return true;
	}

	private boolean shiftSeries(int aLag, int aFlowStart, double[] x, double[] y) {
		int numSteps = x.length;

		// Sets x[i] to the routed flow aLag steps later, holding the last value past the end: with
		// 10 steps and aLag 3, x[8] takes y[9].
		for (int i = 0; i < numSteps; i++) {
			int idx = i + aLag;
			if (idx < numSteps)
				x[i] = y[idx];
			else
				x[i] = (y[numSteps - 1]);
		}
		return true;
	}
	private double[] buildLagMatrix(int startRow, int rows, int startIndex, int cols, int flowStart, double[] flowBuf) {
		double[] U;
		U = new double[rows * cols];
		int nSteps = flowBuf.length;

		for (int j = 0; j < cols; j++) {
			for (int i = 0; i < rows; i++) {
				int srcIdx = i - j;
				if (srcIdx >= 0 && srcIdx < nSteps)
					U[i * cols + j] = flowBuf[srcIdx];
				else
					U[i * cols + j] = 0.0;
			}
		}

		return U;
	}

	private void propagateResponse(int startRow, double[] weights, double[] x, double[] inflow, double[] y, double[] tmp) {

		int numSteps = x.length;
		int kIR = weights.length;

		// copy inflow function to y
		for (int i = 0; i < numSteps; i++) {
			y[i] = inflow[i];
		}

		// Steps before startRow keep plain inflow. Each later step adds lagged x times a weight
		// and skips lags before index 0, so weights {0.5, 0.5} give y[t] = inflow[t] + 0.5 x[t] +
		// 0.5 x[t-1].
		for (int t = startRow; t < numSteps; t++) {
			for (int tau = 0; tau < kIR; tau++) {
				int j = t - tau;
				if (j >= 0) {
					y[t] += x[j] * weights[tau];
				} else {
					continue;
				}
			}
		}

		//copy y to tmp
		for (int i = 0; i < numSteps; i++) {
			tmp[i] = y[i];
		}
	}

	double[] x;
	double[] tmp;
	double[] y;
}
