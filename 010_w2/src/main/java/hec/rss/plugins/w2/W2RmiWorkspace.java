/*
 * Remote workspace contract for the W2 plugin, adding to the inherited compute calls a getter and
 * setter for the executable folder and a call that edits the dssout file for a model.
 */
package hec.rss.plugins.w2;

import hec.csinterface.ComputableRmiWorkspace;
import hec.model.ComputeInfo;
import hec.rss.plugins.w2.model.W2Model;

import java.rmi.RemoteException;

public interface W2RmiWorkspace extends ComputableRmiWorkspace
{
	String W2 = "w2";
	String COPY_BC_BATCH_FILE = "copyBc.bat";
	String DSSOUT_NPT_FILE = "dssout.npt";

	public String getExeFolder() throws RemoteException;

	public void setExeFolder(String folder) throws RemoteException;
	
	public boolean editDssOutFile(W2Model w2model, String filePart, ComputeInfo computeInfo) throws RemoteException;

}
