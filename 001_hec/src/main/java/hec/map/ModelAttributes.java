package hec.map;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the drawing attribute sets used by model data layers. One
 * ModelAttributes object exists per model key, so multiple layers of
 * the same model share the same attribute sets.
*/
public class ModelAttributes
{
    public static final String RSS_MODEL = "ResSim";
    public static final String RESPRM_MODEL = "ResPRM";
    public static final String FIA_MODEL = "FIA";
    public static final String RAS_MODEL = "RAS";
    public static final String GRID_UTIL_MODEL = "Gridded Data";
    public static final String GRID_UTIL_MODEL2 = "Single Grid";
    public static final String STREAM_ALIGNMENT_MODEL = "Stream Alignment";
    public static final String TSLOCATION_MODEL = "Time Series Icons";
    public static final String STUDY_MODEL="Study";
    public static final String RMA_MODEL="RMA";
    public static final String HEC5Q_MODEL="HEC5Q";
    public static final String RMA11_MODEL="RMA11";
    public static final String RMA2_MODEL="RMA2";
    public static final String GLM_MODEL="Great Lakes";
    
    /**
     * Registry shared by all callers, keyed by the upper-cased model name, with one
     * ModelAttributes per key, so every layer of a model shares its attribute sets.
     */
    private static Hashtable attributeSetRegistry=new Hashtable();
    private Hashtable attributeSets;      // keys are attr set names, values are attr sets
    /**
     * Gets a <CODE>ModelAttributes</CODE> object (a set of attribute
     * settings) for the specified model key, creating it if needed.
     * @param modelName	the model or other key
     * @return the model's attribute set, or <CODE>null</CODE>
     *         if <CODE>modelName</CODE> is <CODE>null</CODE> or empty
     */
    public static ModelAttributes getModeAttributeSet(String modelName)
    {
    	if (modelName == null || modelName.length() < 1)
    		return null;
        // Names differing only in case, such as "ResSim" and "RESSIM", resolve to the same object.
        modelName = modelName.toUpperCase(); // all of them are held in uppercase.
        ModelAttributes mas=(ModelAttributes)attributeSetRegistry.get(modelName);
    	// Only the first request for a key creates and registers an object. Later calls return
    	// that same instance.
    	if (mas == null)
    	{
    		mas = new ModeDrawingAttributeSet();
    		attributeSetRegistry.put(modelName, mas);
    	}
    	return mas;
    }
    /**
     * Constructs an empty ModelAttributes object.
     */
    public ModelAttributes()
    {
    	attributeSets = new Hashtable();
    }
	/**
	 * Gets the attribute set for the given map ID, creating it
	 * through the factory if it does not exist yet.
	 * @param mapID	the layer's map ID
     * @return the <CODE>ModelDrawingAttributeSet</CODE> for
     *         the given layer, or <CODE>null</CODE> if
     *         <CODE>mapID</CODE> is <CODE>null</CODE> or empty
	 */
	public ModelDrawingAttributeSet getModelAttributeSet(String mapID)
	{
		if (mapID == null || mapID.length() < 1)
			return null;
		// Lowercasing here matches the keys ModelAttributeSetFactory registers, which are also
		// lowercased, so the factory finds the model-specific class.
		mapID = mapID.toLowerCase(); // all of them are held in lowercase.
		ModelDrawingAttributeSet as = (ModelDrawingAttributeSet)attributeSets.get(mapID);
		if (as == null)
		{
			as = ModelAttributeSetFactory.newAttributeSet(mapID);
			// Only a non-null set is cached, so a creation that yields null is retried on the next
			// call.
			if (as != null)
				attributeSets.put(mapID, as);
		}
		return as;
	}
	/**
	 * Returns all model attribute sets.
	 * @return array of all model attribute sets
	 */
    public ModelDrawingAttributeSet[] getAttributeSets() {
        // The array follows Hashtable enumeration order, which is unspecified.
        Enumeration e = attributeSets.elements();
        ModelDrawingAttributeSet[] arr =
            new ModelDrawingAttributeSet[attributeSets.size()];
        int idx = 0;
        while (e.hasMoreElements())
            arr[idx++] = (ModelDrawingAttributeSet) e.nextElement();
        return arr;
    }
    
    /**
     * Saves model attribute set.
     * @param mapID	The layer's Map ID.
     * @param attributeSet	The model attribute set.
     */
	public void saveModelAttributeSet(String mapID, ModelDrawingAttributeSet attributeSet)
	{
		// A null set is ignored, leaving any existing entry for mapID in place.
		if (attributeSet != null)
			attributeSets.put(mapID.toLowerCase(), attributeSet);
	}
	
	/**
	 * Checks whether given attribute set name is for an existing set.
	 * @param attrName	The attribute set name to check.
	 * @return boolean
	 */
	public boolean isExistingAttributeSet(String attrName) {
		// Case-insensitive match against a fixed subset of the model names. attrName must not be
		// null.
		return attrName.equalsIgnoreCase(RSS_MODEL) ||		
		attrName.equalsIgnoreCase(FIA_MODEL) || 
		attrName.equalsIgnoreCase(RAS_MODEL) || 
		attrName.equalsIgnoreCase(GRID_UTIL_MODEL) ||
		attrName.equalsIgnoreCase(GRID_UTIL_MODEL2) ||
		attrName.equalsIgnoreCase(STREAM_ALIGNMENT_MODEL) ||
		attrName.equalsIgnoreCase(TSLOCATION_MODEL) ||
		attrName.equalsIgnoreCase(RMA_MODEL) ||
		attrName.equalsIgnoreCase(STUDY_MODEL);
	}

    /**
     * Called when a workspace is about to be opened. Notifies every
     * attribute set of every registered model.
     */
    public static void workspaceOpening() {
        // do for each model
        Enumeration mi = attributeSetRegistry.elements();
        // Only attribute sets already created through this class or saved here are notified.
        // Models with no sets are passed over.
        while (mi.hasMoreElements()) {
            ModelAttributes ma = (ModelAttributes) mi.nextElement();
            // do for each attribute set for this model
            Enumeration asi = ma.attributeSets.elements();
            while (asi.hasMoreElements()) {
                ModelDrawingAttributeSet as =
                    (ModelDrawingAttributeSet) asi.nextElement();
                as.workspaceOpening();
            }
        }
    }
    /**
     * Called when the current workspace is about to be closed. Notifies
     * every attribute set of every registered model.
     */
    public static void workspaceClosing() {
        // do for each model
        Enumeration mi = attributeSetRegistry.elements();
        // Same traversal as workspaceOpening, calling workspaceClosing on each set.
        while (mi.hasMoreElements()) {
            ModelAttributes ma = (ModelAttributes) mi.nextElement();
            // do for each attribute set for this model
            Enumeration asi = ma.attributeSets.elements();
            while (asi.hasMoreElements()) {
                ModelDrawingAttributeSet as =
                    (ModelDrawingAttributeSet) asi.nextElement();
                as.workspaceClosing();
            }
        }
    }

}
