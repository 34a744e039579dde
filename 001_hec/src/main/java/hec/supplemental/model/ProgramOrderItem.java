package hec.supplemental.model;

import hec.io.AsciiSerializable;
import hec.lang.Logger;
import hec.lang.NamedType;
import hec.lang.WorkspaceNameFactory;
import hec.model.ModelConstants;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

public class ProgramOrderItem
    extends NamedType
    implements Serializable, AsciiSerializable, ModelConstants, Cloneable {
    /**
     * default order for supplemental models
     */
    private static List _programOrderItems = new Vector();

    /**
     * The last constructor argument is the input model number; -1 matches NO_INPUT_SELECTED.
     */
    public final static ProgramOrderItem HEC5Q_MODEL = new ProgramOrderItem(
        "HEC5Q", "Water Quality", true, 3);
    public final static ProgramOrderItem RMA2_MODEL = new ProgramOrderItem(
        "RMA2", "Hydrodynamics", true, 3);
    public final static ProgramOrderItem RMA11_MODEL = new ProgramOrderItem(
        "RMA11", "Water Quality", true, 3);
    public final static ProgramOrderItem MFP_MODEL = new ProgramOrderItem(
        "MFP", "Precipitation", true, -1);
    public final static ProgramOrderItem HFP_MODEL = new ProgramOrderItem(
        "HFP", "Hydrologic", true, 1);
   public final static ProgramOrderItem RSS_MODEL = new ProgramOrderItem(
        "RSS", "Reservoir Op.", true, 2);
    public final static ProgramOrderItem RAS_MODEL = new ProgramOrderItem(
        "RAS", "Hydraulics",true,3);
    public final static ProgramOrderItem FIA_MODEL = new ProgramOrderItem(
        "FIA", "Economics", true, 3);
    public final static ProgramOrderItem RESPRM_MODEL = new ProgramOrderItem(
        "ResPRM", "ResPRM", true, 2);

    /**
     * value of the input model number when no input model is selected
     */
    public final static int NO_INPUT_SELECTED = -1;

    static {
        // Only RSS, RAS and FIA make up the default order; the other constants exist but are not
        // installed here.
        _programOrderItems.add(RSS_MODEL);
        _programOrderItems.add(RAS_MODEL);
        _programOrderItems.add(FIA_MODEL);
    }

    private boolean _standardModel;
    private String _script;
    private int _inputModelNum = NO_INPUT_SELECTED;
/**
 * Check if the given workspace name belongs to one of the standard models
 * @return boolean true if this is a standard model
 */
  public static boolean isStandardModel(String name)
  {
	  
	  // The name is normalized before matching, so the comparison below runs on the workspace form
	  // of the name.
	  name = WorkspaceNameFactory.getWorkspaceName(name);
	  List models = getProgramOrderItems();
	  int size = models.size();
	  ProgramOrderItem modelfound;
    for (int i = 0; i < size; i++) 
    {
    	modelfound = (ProgramOrderItem)models.get(i);
      // Matching ignores case, and the first installed item with this name decides the result,
      // even if its flag is false.
      if (name.equalsIgnoreCase(modelfound.getName())) 
      {
           return modelfound.isStandardModel();
      }
    }

    // Fallback for names not installed in the order list; these names count as standard even when
    // absent from it.
    if(name.equalsIgnoreCase("MFP") ||
		 name.equalsIgnoreCase("HFP") ||
		 name.equalsIgnoreCase("RSS") ||
		 name.equalsIgnoreCase("RAS") ||
		  name.equalsIgnoreCase("FIA") ||
		  name.equalsIgnoreCase("ResPRM") ||
		  name.equalsIgnoreCase("rma"))
  {
    	 return true;
     }
    return false;
  }

  public ProgramOrderItem()
  {
  }

    /**
     * @param name String
     * @param standardModel boolean
     */
    public ProgramOrderItem(String name, boolean standardModel) {
        super(name);
        this._standardModel = standardModel;
    }

    /**
     * @param name String
     * @param description String
     * @param standardModel boolean
     * @param modeldata int input model number
     */
    public ProgramOrderItem(String name, String description,
                            boolean standardModel, int modeldata) {
        super(name, description);
        this._standardModel = standardModel;
        this._inputModelNum = modeldata;
    }

    /**
     *
     * @param copy ProgramOrderItem
     */
    public ProgramOrderItem(ProgramOrderItem copy) {
        // The input model number is not copied, so the copy keeps NO_INPUT_SELECTED.
        super(copy);
        if (copy == null)
            return;
        _standardModel = copy._standardModel;
        _script = copy._script;
    }

    public String toString() {
       String name = this.getName();
        // Display names differ from stored names: RSS shows as ResSim and HFP as HMS; other names
        // show unchanged.
        if (name.equals("RSS"))
            return "ResSim";

        if (name.equals("HFP"))
            return "HMS";

        return getName();
    }

    public String paramString() {
        return "Name=" + getName()
            + " description=" + getDescription()
            + " standardModel=" + _standardModel
            + " ModelPosition=" + getIndex()
            + " inputPosition=" +_inputModelNum;
    }

    /**
     * setStandardModel
     *
     * @param standardModel boolean
     */
    public void setStandardModel(boolean standardModel) {
        this._standardModel = standardModel;
    }

    /**
     * get standard model bool
     *
     * @return boolean
     */
    public boolean isStandardModel() {
        return this._standardModel;
    }

    /**
     * setScript
     *
     * @param script String
     */
    public void setScript(String script) {
        this._script = script;
    }

    /**
     * getScript
     *
     * @return String
     */
    public String getScript() {
        return this._script;
    }

    /**
     * equals
     *
     * @param obj Object
     * @return boolean returns true if name and index match
     */
    public boolean equals(Object obj) {
        if (obj instanceof ProgramOrderItem)
            return equals( (ProgramOrderItem) obj);

        return false;
    }

    /**
     * equals
     *
     * @param item ProgramOrderItem
     * @return boolean returns true if names are the same and the indexes match
     * or either index is -1
    */
    public boolean equals(ProgramOrderItem item) {
        if (item==this) return true;
        // An index of -1 on either side acts as a wildcard, so only names must match then; names
        // compare case-sensitively here, unlike isStandardModel.
        if (
        (item._name.equals(_name)) &&
        ((item._index==-1) || (_index==-1) || (item._index==_index)))
        {
            return true;
        }
        return false;
    }

    public int getInputModelNumber()
    {
      return _inputModelNum;
    }

    public void setInputModelNumber(int modelnumber)
    {
      _inputModelNum = modelnumber;
    }

    /**
     * getter for a field object
     *
     * @param field Field
     * @return Object
     */
    public Object getFieldObject(Field field) {
        Object obj = null;
        try {
            // Fields of this class are read directly; an access failure falls back to the
            // superclass accessor.
            obj = field.get(this);
        }
        catch (IllegalAccessException ex) {
            obj = super.getFieldObject(field);
        }
        return obj;
    }

    /**
     * setter for a field object
     *
     * @param field Field
     * @param object Object
     * @return boolean
     */
    public boolean setFieldObject(Field field, Object object) {
        try {
            // A wrong value type also falls back to the superclass setter instead of failing.
            field.set(this, object);
        }
        catch (IllegalAccessException e) {
            return super.setFieldObject(field,
                                       object);
        }
        catch (IllegalArgumentException e1)	{
           return super.setFieldObject(field,
                                       object);
        }
        return true;
    }

    /**
     * clone
     *
     * @return Object
     */
    public Object clone() {
            try {
                // Shallow copy; the script string and other fields are shared with the original.
                return super.clone();
            }
            catch (CloneNotSupportedException ce) {
            }
        return null;
    }

    /**
     * addProgramOrderItem
     *
     * @param item ProgramOrderItem
     */
    public static void addProgramOrderItem(ProgramOrderItem item) {
        if (item == null)
            return;
        // Uses equals, so an item with the same name and a -1 index on either side counts as
        // already present.
        if (_programOrderItems.contains(item))
            return;
        _programOrderItems.add(item);
        if (Logger.canDebug("ProgramOrder"))
           System.out.println("addProgramOrderItem: order now:"+_programOrderItems);
    }

    /**
     * insertProgramOrderItem
     *
     * @param newitem ProgramOrderItem
     * @param position int
     */
    public static void insertProgramOrderItem(ProgramOrderItem newitem, int position
                                              ) {
        if (newitem == null)
            return;
        boolean debug = Logger.canDebug("ProgramOrder");
        if (debug)
           System.out.println("insertProgramOrderItem:inserting "+newitem+" at "+position);

        if (_programOrderItems.contains(newitem))
        {
           if(debug)System.out.println("insertProgramOrderItem: "+newitem+ " already in ProgramOrder");
           return;
        }
        // A negative position inserts at the front.
        if (position < 0) {
            position = 0;
        }

        // A position past the end appends; a position equal to the size is handled by add below,
        // which also appends.
        if (position > _programOrderItems.size())
        {
        	 addProgramOrderItem(newitem);
             return;
        }
        _programOrderItems.add(position,newitem);
        if(debug)System.out.println("insertProgramOrderItem: order now:"+_programOrderItems);
    }



    /**
     * removeProgramOrderItem
     *
     * @param item ProgramOrderItem
     */
    public static void removeProgramOrderItem(ProgramOrderItem item) {
        // Removes the first item that equals the argument, which with the -1 wildcard may be one
        // with a different index.
        _programOrderItems.remove(item);
    }

    /**
     * getProgramOrderItems
     *
     * @return List of installed ProgramOrderItem
     */
    public static List getProgramOrderItems() {
        // return a copy so callers cannot change the order
        List list = new Vector(_programOrderItems.size());
        // The copy is shallow: items themselves are shared, only reordering or adding through the
        // returned list is isolated.
        list.addAll(_programOrderItems);
        return list;
    }
}
