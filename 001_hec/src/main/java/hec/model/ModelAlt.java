package hec.model;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializable;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.ModelReference;
import hec.lang.WorkspaceNameFactory;
import hec.supplemental.model.ProgramOrderItem;
import hec.watershed.model.Condition;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.LongVector;

/**
 * <b>ModelAlt </b> encapsulates one alternative of a model <br>
 * Specifically the ordered list of Configuration ids to run <br>
 * the ModelReference for the model and its Alternative Id <br>
 * One complete run is assembled from the Alternatives. <br>
 *
 */
public class ModelAlt extends Manager implements Serializable,
    AsciiSerializable {

  /**
   * Extension for writing runs to a file
   */
  public final static String FILE_EXT = ".malt";

  /**
   * List of configuration object id's which must be in this alternatives workspace.
   * Note that CommonDataObject does not Clone ids, so we have to do it.
   */
  private LongVector _configurationIds = new LongVector();

  /**
   * Transient, common data Condition, used to get data following deserialization
   */
  private transient Condition condition;

  /**
   * Index from the ProgramOrderItem, index of the program item assigned to this alternative
   */
  private int _programIndex;

  /**
   * Unique identifier for this alternative object
   */
  private String _altId;

  /**
   * Reference to the model being used by this alternative, also includes reference to the scenario
   */
  private ModelReference _modelRef;

  /**
   * Transient Manager used to communicate between a Model plugin and PluginManager
   */
  private transient Manager manager;

  /**
   * Default ctor
   */
  public ModelAlt() {
    super();
  } // ctor


  /**
   * When read from file, this method is called
   * to allow the class to perform any necessary
   * initialization after class was read in.
   */
  public void init() {
  } // init

  /**
   * The alternative has a list of DataObject ids, this method finds the
   * associated DataObject and returns it.  If no alternative is found, the
   * alternative is deleted from the list of ids.
   * @return vector of DataObject
   */
  public Vector getConfigurations() {
    // Walks the id list backwards so that removing a stale id at index i does not shift the ids
    // still to be visited; each object found goes in front, so the vector keeps the stored order.
    int ct = _configurationIds.size();
    Vector retVector = new Vector(ct);
    // Ids are resolved only against the Condition common data list of this alternative's
    // container, so an id of any other type is treated as missing and dropped.
    CommonDataList cdl = 
            _proxyList.getContainer().getCommonDataList("hec.watershed.model.Condition", "");
    DataObject dobj;
    long id;
    for (int i = ct-1; i >= 0; i--){
      id = _configurationIds.get(i);
      dobj = cdl.findObjectById(id, "hec.watershed.model.Condition");
      if (dobj == null){
        // Dropping an unresolved id changes the stored list without calling setModified, so the
        // pruning is not flagged for saving.
        _configurationIds.remove(i);
      }
      else{
        retVector.add(0, dobj);
      }
    }
    // Capacity was sized for every id; trimming releases the slots left unused by ids that were
    // removed.
    retVector.trimToSize();
    return retVector;
  }// getConfigurations

  /**
   * Get the ids of the configurations used by this Manager
   * @return vector of long ids or configurations
   */
  public LongVector getConfigurationIds() {
    // Returns a copy so callers cannot change the stored ids behind the modified flag.
    return (LongVector) _configurationIds.clone();
  }

  /**
   * Add a Condition to the alternative _configurationsIds list at position 0
   * Dont add the Condition if its already in the list
   * <br>This method will only manipulate the _configurationIds list
   * It will not do anything in common data to update the Condition object
   * @param con Condition to be prepended to the ID list
   */
  public void insertConfiguration(Condition con) {
    if (con == null) {
      return;
    }
    long id = con.getId();
    // Duplicate ids are refused, so each Condition appears at most once however often it is
    // inserted.
    if (_configurationIds.contains(id)) {
      return;
    }
    // Position 0 makes this Condition the first id in the list.
    _configurationIds.insertElementAt(id, 0);
    setModified(true);
  }

  /**
   * Add a Condition to the end of the alternative _configurationsIds List
   * Dont add the Condition if its already in the list
   * <br>This method will only manipulate the _configurationIds List
   * It will not do anything in common data to update the Condition object
   * @param con the Configuration to be added to the id's list
   */
  public void addConfiguration(Condition con) {
    if (con == null) {
      return;
    }
    long id = con.getId();
    // Same duplicate rule as insertConfiguration; an id already present keeps its current
    // position.
    if (_configurationIds.contains(id)) {
      return;
    }
    _configurationIds.add(id);
    setModified(true);
  }

  /**
   * Set the configuration ids for this alternative to the input vector. This
   * method will only modify the _configurationsIds list. It will not do
   * anything in common data to update the Condition object.
   *
   * @param confs vector of Condition's.
   */
  public void setConfigurations(Vector confs) {
    _configurationIds.clear();
    // Marked modified before the null check, so passing null still counts as a change that empties
    // the list.
    setModified(true);
    if (confs == null) {
      return;
    }
    int ct = confs.size();
    _configurationIds.ensureCapacity(ct);
    Object o;
    for (int i = 0; i < ct; i++) {
      o = confs.get(i);
      // Elements that are not Condition objects are skipped without error, and duplicates in the
      // input are not removed here.
      if (o instanceof Condition) {
        _configurationIds.add(((Condition) o).getId());
      }
    }
    _configurationIds.trimToSize();
  }

  /**
   * Set the program order item index that this alternative goes with
   * @param poi ProgramOrderItem that is used in this alternative
   */
  public void setProgramIndex(ProgramOrderItem poi) {
    if (poi == null){
      // -1 marks that no program order item is assigned.
      _programIndex = -1;
      return;
    }
    _programIndex = poi.getIndex();
  } // setProgramIndex

/**
 * Get the program index of the program order item assigned to this alternative
 * @return int index of the program order item assigned to this alternative
 */  public int getProgramIndex() {
    return _programIndex;
  } // getProgramIndex

  /**
   * Assigned this object ModelParameters.  ModelRefernece contains all information for the model type
   * and specific instance of the model used in this ModelAlt.
   * @param ref - Reference to the model
   */
  public void setModelRef(ModelReference ref) {
    // Stores a copy, so later changes to the caller's reference do not reach this alternative.
    _modelRef = new ModelReference(ref);
  } // setModelRef

  /**
   * Return the ModeReference object for this ModelAlt object.
   * @return ModelReference - reference to the model used
   */
  public ModelReference getModelRef() {
    return _modelRef;
  }

  /**
   * Set the id for this alternative
   * @param id String - id for this alternative
   */
  public void setAltId(String id) {
    _altId = id;
  }

  /**
   * Return the String identifier for this ModelAlt
   * @return String - unique identifier for this ModelAlt
   */
  public String getAltId() {
    return _altId;
  }


  /**
   * Read ModelAlt from a file, return true if it works
   * @param id Identifier for this ModelAlt, contains name of the file to read
   * @return true if the read is successful
   */
  public boolean readFile(Identifier id) {
    boolean res = false;
    if (id == null) {
      return false;
    }
    HecFile hfile = id.getFile();
    if (hfile == null) {
      return false;
    }
    // Any IOException is caught and logged, so callers only see false and never an exception.
    System.out.println("opening " + hfile.getPath());
    try {
      BufferedReader reader = hfile.getBufferedReader();
      AsciiDeserializer deserializer = new AsciiDeserializer(reader);
      deserializer.deserializeObject(this);
      // The reader is closed only on success; after an exception it is left to the stream owner.
      reader.close();
      return true;
    }
    catch (IOException ioe) {
      System.out.println("readFile: IOException reading " + hfile.getPath() + " Error " + ioe);
    }
    return res;
  } // readFile

  /**
   * Saves ModelAlt to a file to a file
   * @param id Identifier for this ModelAlt, contains name of the file to save
   * @return true if the save is successful
   */
  public boolean writeFile(Identifier id) {
    boolean res = false;
    if (id == null) {
      return false;
    }
    HecFile hfile = id.getFile();
    if (hfile == null) {
      return false;
    }
    // Reloading is switched off while the file is written and switched back on in the finally
    // block, even when the write fails or returns early.
    setReloadOk(false);
    try {
      BufferedWriter writer = hfile.getBufferedWriter();
      if (writer == null) {
        return false;
      }
      System.out.println("writing " + hfile.getPath());
      // The superclass writes its own data for the same identifier before this object's fields are
      // serialized.
      super.writeFile(id);
      AsciiSerializer serializer = new AsciiSerializer(writer);
      serializer.serializeObject(this);
      writer.close();
      // The modified flag is cleared only after the write completes, so a failed save leaves the
      // object marked as changed.
      setModified(false);
      res = true;

    }
    catch (IOException ioe) {
      System.out.println("writeFile: IOException writing " + hfile.getPath() + " Error " + ioe);
    }
    finally {
      setReloadOk(true);
    }
    return res;
  } // writeFile

  /**
   * Return true if the parameter manager has been modified, do not check children alts
   * @return true if the model manager is not null and has been modified
   */
  public boolean isManagerModified() {
    // With no manager loaded there is nothing unsaved, so this reports false.
    if (manager == null){
      return false;
    }
    return manager.isModified();
  }// isManagerModified

  /**
   * Save the manager used to edit this alternative to file, do not do the Programs
   * @return true if all data sets are successfully saved
   */
  public boolean saveModelManager() {
    if (manager == null) {
      // No manager loaded means there is nothing to save, which counts as success.
      return true;
    }
    return manager.saveChildManagers();
  } // saveModelManager

  /**
   * Reload the saved data into this manager
   * @return See description.
   */
  public boolean reloadModelManager() {
    if (manager == null) {
      // Same rule as saving: with no manager loaded the reload counts as successful.
      return true;
    }
    return manager.reLoadChildManagers();
  } // reloadModelManager

  /**
   * Returns the name of this Object as a string
   * @return the name of this Object as a string
   */
  public String toString() {
    return getName();
  }


  /**
   * Create a manager for the data input file, return the manager
   * The alternative as well as the model contains a reference to 4 datafiles at a minimum
   * This method should be called to read the actual data at the end of the Model Wizard process
   * @param alternativeName name of the alternative being created
   * @param modelProxy proxy of the manager that will be saved and associated with this ModelAlt object
   * @param cont container for duplicating files that reside in the manager
   * @return Manager  - manager holding the created data input file.
   */
  public Manager createDataFiles(String alternativeName, ManagerProxy modelProxy, ManagerProxyListContainer cont) {
    // The alternative id becomes the id of the copied manager.
    String tmpId = _altId;
    Manager refAlt = null;
    if (modelProxy == null) {
      return null;
    }
    refAlt = modelProxy.loadManager(modelProxy.getClassName(), modelProxy.getId());
    if (refAlt == null) {
      return null;
    }
    Manager mm2 = refAlt.saveManagerAs(alternativeName, tmpId, cont);
    // The source manager is unloaded before the copy is checked, so it is released whether or not
    // the copy succeeded.
    modelProxy.unloadManager();
    if (mm2 == null) {
      return null;
    }
    return mm2;
  }// createDataFiles

  /**
   * Use the manager with model referece id in container cont to update this manager with
   * current data.
   * @param cont manager proxy list container where the ModelRefence manager is located
   * @return true if refreshing the data was successful
   */
  public boolean refreshDataFile(ManagerProxyListContainer cont){
    ModelReference modelRef = getModelRef();
    // A workspace name that cannot be resolved falls back to "supplemental"; the same fallback is
    // used wherever a manager is opened or unloaded.
    String wksap = WorkspaceNameFactory.getWorkspaceName(modelRef.wkspName, true);
    if (wksap == null) {
      wksap = "supplemental";
    }
    // The source manager is opened by the reference's id, while this alternative's own manager is
    // found by newId in getManager.
    Manager refManager = cont.openManager(wksap, modelRef.className, modelRef.id);
    if (refManager == null){
      System.out.println("refreshDataFiles: failed to find original manager for  " + modelRef);
      return false;
    }
    Manager mm = getManager();
    if (mm == null){
      System.out.println("refreshDataFiles: failed to find my manager for " + modelRef);
      // The opened source manager is unloaded on every path after a successful open.
      cont.unloadManager(wksap, refManager.getIdentifier());
      return false;
    }
    if (refManager.isModified()){
      // Unsaved changes in the source manager are written to its file before this manager
      // refreshes from it.
      refManager.writeFile(refManager.getIdentifier());
    }
    boolean res = mm.refreshData(refManager);
    cont.unloadManager(wksap, refManager.getIdentifier());
    return res;
  }// refreshDataFile


  private static boolean _showId = false;
  /**
   * Show or hide the Configuration Id
   * @param flag Boolean show the ID if true, hide the ID if false
   */
  public static void showId(boolean flag) {
    _showId = flag;
  } // showId

  /**
   * Opens this alternative's manager on first use and caches it; a failed open leaves the cache
   * null, so the next call tries again.
   */
  public Manager getManager(){
      if (manager != null){
          return manager;
      }
      ModelReference mref = getModelRef();
      ManagerProxyListContainer cont = _proxyList.getContainer();
      String wksap = WorkspaceNameFactory.getWorkspaceName(mref.wkspName, true);
      if (wksap == null){
          wksap = "supplemental";
      }
      // Opened by newId, the id of this alternative's own copy of the model data.
      manager =  cont.openManager(wksap, mref.className, mref.newId);
      if (manager == null){
          System.out.println("getManager:failed to open " + wksap +
                  " Manager class " + mref.className +
                  " id="+mref.newId);
      }
      return manager;
  }// getManager

  /**
   * Return the ManagerProxy of the model manager referenced by this alternative
   * @return ManagerProxy for the model manager, or null if there is no model reference
   */
  public ManagerProxy getManagerProxy(){
    ModelReference mref = getModelRef();
    if (mref == null){
      return null;
    }
    ManagerProxyListContainer cont = _proxyList.getContainer();
    String wksap = WorkspaceNameFactory.getWorkspaceName(mref.wkspName, true);
    if (wksap == null){
      wksap = "supplemental";
    }
    // Looks up the proxy only; unlike getManager this neither loads the manager nor caches it.
    return cont.getManagerProxy(wksap, mref.className, mref.newId);
  }

  /**
   * Method called by the ManagerProxyListContainer prior to the items unloading
   * This method should be overridden to free any resources, especially files open.
   * This method should be used to free resources in preparation for garbage collection
   */
  public void unloading(){
    // Nothing to release when the manager was never opened.
    if (manager == null){
        return;
    }
    ModelReference mref = getModelRef();
    ManagerProxyListContainer cont = _proxyList.getContainer();
    String wksap = WorkspaceNameFactory.getWorkspaceName(mref.wkspName, true);
    if (wksap == null){
      wksap = "supplemental";
    }
    // The cached field is left set after the unload.
    cont.unloadManager(wksap, manager.getIdentifier());
  }

  /**
   * Method called by the ManagerProxyListContainer prior to the items deleting.
   * This method should be overridden to delete any necessary files under the no longer used directory
   * It should capture and handle all exceptions itself so that the deleting process can continue.
   */
  public void deleting(){
    Identifier id = getIdentifier();
    HecFile hfile = id.getFile();
    String name = hfile.getPath();
    // The delete goes through getFileManager; a failure or RemoteException is only reported as a
    // warning, so deletion of other items continues.
    if ((hfile != null) && (hfile.exists())){
      try{
        if (!(getFileManager().deleteFile(name))){
          printWarningMessage(getName() + ".deleting: Failed to delete *.rsys file " + name);
        }
      }
      catch(java.rmi.RemoteException ex){
        printWarningMessage(getName() + ".deleting: Error deleting *.rsys file" + name + " Error:"+ex);
      }
    }
    // The backup file is the main file's path with ".bak" appended.
    name = name.concat(".bak");
    File backFile = new File(name);
    if ((backFile != null) && (backFile.exists())){
      try{
        if (!(getFileManager().deleteFile(name))){
          printWarningMessage(getName() + ".deleting: Failed to delete *.malt file " + name);
        }
      }
      catch(java.rmi.RemoteException ex){
        printWarningMessage(getName() + ".deleting: Error deleting *.malt file" + name + " Error:"+ex);
      }
    }

  }// deleting


/**
 * Gets the object for the field.
 * Override this method to provide custom access to the fields.
 *
 * @param field the field to get the object for
 * @return the object for this field
 */
public Object getFieldObject(Field field) {
  try {
    // Reflective access is tried first; fields it cannot reach are handed to the superclass.
    return field.get(this);
  } catch (IllegalAccessException e) {
    return super.getFieldObject(field);
  }
}

/**
 * Sets the object for the field.
 * Override this method to provide custom access to the fields.
 *
 * @param field  the field to set the oobject to
 * @param object the object to set for this field
 * @return true if object is consumed
 */
public boolean setFieldObject(Field field, Object object) {
  try {
    field.set(this, object);
    return true;
  } catch (IllegalAccessException e) {
    return super.setFieldObject(field, object);
  } catch (IllegalArgumentException e) {
    return super.setFieldObject(field, object);
  }

}

} // ModelAlt
