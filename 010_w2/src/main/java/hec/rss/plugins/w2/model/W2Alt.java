/*
 * Stores an alternative as XML: a name, a description, an index, a last-modified time, a flag for
 * whether to run W2, and a list of W2Model entries. loadDocument and writeFile read and write the
 * same attribute names and the same W2Models/W2Model elements, so a change to one has to be
 * mirrored in the other. saveManagerAs creates a new manager from the proxy list and clones each
 * model into it. It points each clone's control file and DSS mapping files at a new directory,
 * copies the model's W2 directory there, and then saves the copy.
 */
package hec.rss.plugins.w2.model;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiWorkspace;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.model.Manager;
import hec.model.ManagerProxyList;
import hec.model.ManagerProxyListContainer;
import hec.model.XMLManager;
import hec.server.DSSManagerImpl;
import hec.server.RemoteWrapper;

import java.io.BufferedWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class W2Alt extends XMLManager
{
	public void init()
	{
		
	}


	public static final String FILE_EXT = ".w2alt";
	
	
	private boolean _computeW2;
	
	private List<W2Model> _modelList = new ArrayList<W2Model>();
	
	public List<W2Model> getModelList()
	{
		return _modelList;
	}

	public void setComputeW2(boolean computeW2)
	{
		_computeW2 = computeW2;
	}
	
	public boolean shouldComputeW2()
	{
		return _computeW2;
	}
	

	
	protected boolean loadDocument(Document doc)
	{
		// Modified events are muted while the fields are filled; the finally block turns them back
		// on even if parsing throws, and the alternative is then marked unmodified.
		setIgnoreModifiedEvents(true);


		_modelList.clear();

		try
		{
			Element root = doc.getRootElement();
			String name = root.getAttributeValue("Name");
			setName(name);
			loadDescription(root);
		
			String runIt = root.getAttributeValue("runW2");
			// A missing runW2 attribute parses as false.
			_computeW2 = Boolean.parseBoolean(runIt);

			String modTime = root.getAttributeValue("LastModified");
			if(modTime != null)
			{
				_lastModifiedTime = Long.parseLong(modTime);
			}

			String index = root.getAttributeValue("Index");
			if(index != null)
			{
			
				_index = Integer.parseInt(index);
			}

			Element models = root.getChild("W2Models");
			if(models != null)
			{
				// Only children named W2Model are read, and a model whose loadData returns false
				// is dropped.
				List kids = models.getChildren();
				for(int i=0; i<kids.size(); ++i)
				{
					Element kid = (Element) kids.get(i);
					if("W2Model".equals(kid.getName()))
					{
						W2Model model = new W2Model(this);
						boolean ok = model.loadData(kid);
						if(ok)
						{
							_modelList.add(model);
						}
					}
				}
			}

		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}

		setModified(false);

	
		return true;
	}



	public String getUserLabelForW2File(String location, String w2optFilename)
	{
		// Returns the user label from the first model that reports one, or "" when none does.
		for(int i=0; i<_modelList.size(); ++i)
		{
			W2Model w2model = _modelList.get(i);
			if(w2model != null)
			{
				String userLabel = "";
				DssOutData dssOutData = w2model.getUserLabelForW2File(location, w2optFilename);
				if(dssOutData != null)
				{
					return dssOutData.getUserLabel();				
				}
			}
		}
		
		return "";
	}	

	
	public boolean writeFile(Identifier id)
	{
		// A null id is treated as nothing to write and counts as success.
		if(id == null)
		{
			return true;
		}
		hec.io.HecFile file = id.getFile();
		if(file == null)
		{
			System.out.println("writeFile:no File for "+id);
			return false;
		}
			
		java.io.BufferedWriter writer = file.getBufferedWriter();
		if(writer == null)
		{
			System.out.println("writeFile:failed to get writer for "+file);
			return false;
		}

		
		Element root = new Element("W2Alt");
		Document doc = new Document(root);
		
		root.setAttribute("Name", getName());
		
		String desc = getDescription();
		// The description is written only when it is non-empty.
		if(desc !=null && desc.length() > 0)
		{
			saveDescription(root);
		}


		int index = getIndex();
		root.setAttribute("Index", String.valueOf(index));

		long lastMod = getLastModifiedTime();
		root.setAttribute("LastModified", String.valueOf(lastMod));

		root.setAttribute("runW2", String.valueOf(_computeW2));


		Element modelsNode = new Element("W2Models");
		root.addContent(modelsNode);
		

		for(int i=0; i<_modelList.size(); ++i)
		{
			W2Model model = _modelList.get(i);
			model.saveData(modelsNode);
		}
		
		return saveDocument(doc, file);

	}

	
	
	
	public boolean updateModel(W2Model newModel)
	{
		boolean noProblem = true;
		// Every model with the same name is updated in place. The loop stops at the first failed
		// copy and returns false; if no name matches, it returns true.
		for(int i=0; i<_modelList.size(); ++i)
		{
			W2Model oldModel = _modelList.get(i);
			if(oldModel.getName().equals(newModel.getName()) == true)
			{
				if(!oldModel.copyModel(newModel))
				{
					noProblem = false;
					break;
				}
			}
		}
		
		return noProblem;
	}
	
	public W2Model getModel(String modelName)
	{
		W2Model model = null;
		for(int i=0; i<_modelList.size(); ++i)
		{
			model = _modelList.get(i);
			if(model.getName().equals(modelName))
			{
				return model;
			}
		}
		return null;
	}
	
	public Manager saveManagerAs(String directory, String filePrefix, ManagerProxyListContainer container)
	{
		if(container==null)
		{
			// With no container given, the copy is created in the same container as this
			// alternative.
			container = _proxyList.getContainer();
		}
		
		String model = _proxyList.getModel();
		ManagerProxyList proxyList = container.getManagerProxyList(model);
		Manager copy = proxyList.newManager(this.getClass().getName());
		Identifier myNewId = getSaveAsId(directory, filePrefix, copy.getIndex());
		// Gives up before any models are copied or files are touched.
		if(myNewId == null)
		{
			return null;
		}		
		copy.getIdentifier().copy(myNewId);
		copy.getIdentifier().setName(filePrefix + ":" + getName());
		copy.setName(filePrefix + ":" + getName());
		copy.setDescription(getDescription());
		
		W2Alt otherAlt = (W2Alt)copy;
		otherAlt._computeW2 = this._computeW2;
		// A fresh list, so the copy does not share this alternative's model list.
		otherAlt._modelList = new ArrayList<W2Model>(this._modelList.size());
		
		//Copy the W2 models, modifying the W2 path to point to our new directory,
		//then copy the whole directory
		for(int i=0; i<_modelList.size(); ++i)
		{
			W2Model w2model = _modelList.get(i);
			W2Model w2modelCopy = w2model.clone();
			otherAlt._modelList.add(w2modelCopy);
			
			String controlFilename = w2model.getControlFilename();
			
			// A model with no control file is still cloned, but none of its files are moved.
			if(controlFilename == null || controlFilename.length()<1)
			{
				continue;
			}
			String myControlFile = this.makeAbsolutePath(controlFilename);
			String myW2Dir = RMAIO.getDirectoryFromPath(myControlFile);
			String otherAltControlFile = otherAlt.makeAbsolutePath(w2modelCopy.getControlFilename());
			
			String otherW2Dir = RMAIO.getDirectoryFromPath(otherAltControlFile);
			Identifier myW2DirId = new Identifier(myW2Dir);
	
			//Go up one level from the copy's control file directory
			otherW2Dir = RMAIO.getDirectoryFromPath(otherW2Dir);
			
			// For example, if the copy's control file resolves to /p/rss/w2run/w2_con.npt, going
			// up one level gives /p/rss, and with prefix PFX and model ModelA the new directory is
			// /p/rss/PFX-ModelA.
			otherW2Dir = otherW2Dir + "/" + filePrefix + "-" + w2model.getName();
			
			Identifier otherW2DirId = new Identifier(otherW2Dir);
			

			
			//Change all of the files for the new directory
			
			//Change the w2 control file to a relative path
			w2modelCopy.setControlFilename(otherW2Dir + "/" + RMAIO.getFileFromPath(controlFilename));
			w2modelCopy.setControlFilename(otherAlt.getRelativePath(w2modelCopy.getControlFilename()));
		
			// Each DSS mapping keeps its file name but is moved into the new directory, again as a
			// relative path.
			for(int d=0; d<w2model.getDssMapping().size(); ++d)
			{
				W2DssConnection mapping = w2modelCopy.getDssMapping().get(d);
				String fileName = RMAIO.getFileFromPath(mapping.getW2File());
				fileName = otherW2Dir + "/" + fileName;
				fileName = otherAlt.getRelativePath(fileName);
				mapping.setW2File(fileName);
			}
			
			try
			{
				// A failed copy is only printed; the copy is still saved with paths that point
				// into the new directory.
				getFileManager().copyDirectory(myW2DirId, otherW2DirId);	
			}
			catch(RemoteException e)
			{
				System.out.println("saveManagerAs: ****ERROR RemoteException copying W2 directory "+e);
			}
			
		}

		// The copy is saved under the current user id.
		proxyList.saveManager(UserId.getUserId(), otherAlt);
		
		return copy;
	}


	/**
	 * @return the DSS manager of the alternative's workspace; outside a workspace, one on the
	 * folder of the alternative's file
	 */
	public DSSManager getDSSFileManager()
	{
		try
		{
			RemoteWrapper wrapper = getWorkspace();
			// The workspace's DSS manager is used only when the workspace is an RmiWorkspace.
			if(wrapper != null && wrapper.getRemote() instanceof RmiWorkspace)
			{
				return (DSSManager)((RmiWorkspace)wrapper.getRemote()).getDSSFileManager().getRemote();
			}
			return new DSSManagerImpl(RMAIO.getDirectoryFromPath(getIdentifier().getPath()));
		}
		catch(RemoteException e)
		{
			System.out.println("getDSSFileManager: RemoteException " + e);
			return null;
		}
	}

	/**
	 * @param models the models to set
	 */
	public void setW2Models(List<W2Model> models)
	{
		_modelList.clear();
		// A null argument leaves the list empty.
		if(models == null)
		{
			return;
		}		
		_modelList.addAll(models);		
	}
	
}
