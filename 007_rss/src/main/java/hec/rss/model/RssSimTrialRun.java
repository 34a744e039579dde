/*
 * Lazily resolves the "rss" model alternative and its system from the proxy list, caching each in
 * a transient field and registering this run as a modifiable listener on both. Changes on either
 * one are reported to listeners as a change of the "rss" ModelAlt. Deleting removes the system and
 * alternative managers, then the trial file, its .bak copy, and the matching log file and its .bak
 * copy, warning on each failure instead of stopping.
 */
package hec.rss.model;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.ModelReference;
import hec.lang.UserId;
import hec.model.ModelAlt;
import hec.model.SimulationTrialRun;

import java.io.File;
import java.lang.reflect.Field;

import rma.lang.Modifiable;

public class RssSimTrialRun extends SimulationTrialRun implements RssSimulationRun {

  /**
   * Transient, so after deserialization it is null and is resolved again on first access.
   */
  protected transient RssSystem _rssSystem;
  protected transient RssAlt _rssAlt;

  public RssSimTrialRun(){

  }

  public RssSimTrialRun(boolean loaded){
    super(loaded);
  }

  /**
   * Only changes from the cached alternative or system are forwarded; any other source is ignored.
   */
  public void modifiedStateChanged(Modifiable mod, boolean modified){
    ModelAlt malt = null;
    if(mod == _rssAlt || mod == _rssSystem){
      malt = getModelAlt("rss");
    }

    if(malt != null) {
      notifyModifiableListeners(malt, modified);
    }
  }


  public RssAlt getRssAlt(){
    if(_rssAlt != null){
      return _rssAlt;
    }
    ModelAlt _malt = this.getModelAlt("rss");
    if(_malt != null){
      ModelReference ref = _malt.getModelRef();
      if(ref == null){
        return null;
      }
      else{
        // The manager is found by the reference's lowercased workspace name, class name and newId;
        // a null result leaves the cache empty, so the next call tries again.
        _rssAlt = (RssAlt)this._proxyList.openManager(ref.wkspName.toLowerCase(), ref.className, ref.newId);
        if(_rssAlt != null){
          _rssAlt.addModifiableListener(this);
        }
      }

    }
    return _rssAlt;
  }

  public RssSystem getRssSystem(){
    if(_rssSystem != null){
      return _rssSystem;
    }
    RssAlt rssAlt = getRssAlt();
    // Here _rssSystem is still null, so this returns null.
    if(rssAlt == null)
      return _rssSystem;

    _rssSystem = rssAlt.getSystem();
    if(_rssSystem !=null){
      _rssSystem.addModifiableListener(this);
    }
    return _rssSystem;
  }

  public void deleting(){
    //delete all the managers that are associated with us
    if(getRssSystem() != null) {
      // The system goes first because getRssSystem depends on getRssAlt; clearing the alternative
      // first would make the system lookup open it again.
      this._proxyList.getManager(_rssSystem.getIdentifier()).deleteManager();
      _rssSystem = null;
    }
    if(getRssAlt() != null) {
      this._proxyList.getManager(_rssAlt.getIdentifier()).deleteManager();
      _rssAlt = null;
    }
    HecFile file = this.getIdentifier().getFile();
    if(file == null) {
      return;
    }
    String fname = file.getPath();

    if(file != null) {
      try {
        if(file.exists()){
          boolean deleted = getFileManager().deleteFile(fname);
          if(!deleted){
    	      printWarningMessage(getName() + ".deleting: Failed to delete Trial's *.trun file " + fname);
          }
        }
      }catch(java.rmi.RemoteException e) {
    	  printWarningMessage(getName() + ".deleting: Error deleting Trial's *.trun file" + fname + " Error:" + e);
      }
    }

    // For example "dir/My Run.trun" becomes "dir/My Run.trun.bak".
    fname = fname.concat(".bak");
    File bakFile = new File(fname);
    if(bakFile != null){
      try{
        if(bakFile.exists()){
          boolean deleted = getFileManager().deleteFile(fname);
          if(!deleted){
    	      printWarningMessage(getName() + ".deleting: Failed to delete Trial's *.trun.bak file " + fname);
          }
        }
      }catch(java.rmi.RemoteException e){
        printWarningMessage(getName() + ".deleting: Error deleting Trial's *.trun.bak file" + fname + " Error:" + e);
      }
    }

    // Continuing the example, "dir/My Run.trun.bak" becomes "dir/My Run.log" here and
    // "dir/My_Run.log" on the next line.
    String logfname = fname.replace(".trun.bak", ".log");
    // log files use the run name with spaces replaced by underscores
    logfname = logfname.replace(getName(), getName().replace(" ", "_"));
    try{
      // A null identifier from openFile means the log was not found; that is also reported as a
      // failed delete.
      Identifier id = this.getFileManager().openFile(UserId.getUserId(), new Identifier(logfname));
      if (id != null){
        boolean deleted = getFileManager().deleteFile(logfname);
        if(!deleted){
          printWarningMessage(getName() + ".deleting: Failed to delete Trial's *.log file " + logfname);
        }
      }else{
        printWarningMessage(getName() + ".deleting: Failed to delete Trial's *.log file " + logfname);
      }
    }catch(java.rmi.RemoteException e){
      printWarningMessage(getName() + ".deleting: Failed to delete Trial's *.log file " + logfname);
    }

    // Adds the suffix to the underscored name, giving for example "dir/My_Run.log.bak".
    logfname = logfname.concat(".bak");
    try{
      Identifier id = this.getFileManager().openFile(UserId.getUserId(), new Identifier(logfname));
      if (id != null){
        boolean deleted = getFileManager().deleteFile(logfname);
        if(!deleted){
          printWarningMessage(getName() + ".deleting: Failed to delete Trial's *.log.bak file " + logfname);
        }
      }else{
        printWarningMessage(getName() + ".deleting: Failed to delete Trial's *.log.bak file " + logfname);
      }
    }catch(java.rmi.RemoteException e){
      printWarningMessage(getName() + ".deleting: Failed to delete Trial's *.log.bak file " + logfname);
    }
  }

  public boolean setFieldObject(Field fld, Object value){
    // Returns true when the field is set directly on this object; otherwise the superclass's
    // result is returned.
    boolean isOk = true;
    try{
      fld.set(this, value);
    }catch(IllegalAccessException e){
      isOk = super.setFieldObject(fld,value);
    }catch(IllegalArgumentException iae){
      isOk = super.setFieldObject(fld,value);
    }

    return isOk;
  }


  public Object getFieldObject(Field fld){
    Object obj = null;
    try{
      // When this class cannot read the field directly, the superclass is asked for the value
      // instead.
      obj = fld.get(this);
    }catch(IllegalAccessException e){
      obj = super.getFieldObject(fld);
    }
    return obj;
  }

}
