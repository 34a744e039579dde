/*
 * Stand-in for the client/server framework's workspace of a model that computes: it runs the
 * compute an alternative describes.
 */
package hec.csinterface;

import hec.model.ComputeInfo;

import java.rmi.RemoteException;

import rma.lang.NestingException;

public interface ComputableRmiWorkspace extends RmiWorkspace
{
	/**
	 * Computes what computeInfo describes.
	 *
	 * @return the compute's return status
	 * @throws NestingException wrapping an error the compute ran into
	 */
	int computeAlternative(ComputeInfo computeInfo) throws RemoteException, NestingException;
}
