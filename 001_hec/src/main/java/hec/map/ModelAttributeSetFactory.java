package hec.map;

import java.util.Hashtable;

public class ModelAttributeSetFactory {
    /**
     * Keys are lowercased model names. Values are fully qualified class names that are loaded only
     * when a set is first created.
     */
    private static Hashtable attributeSetClasses = new Hashtable();
    

    static {
        attributeSetClasses.put(ModelAttributes.RSS_MODEL.toLowerCase(), "hec.rss.client.RssDrawingAttributeSet");
        attributeSetClasses.put(ModelAttributes.RESPRM_MODEL.toLowerCase(), "hec.res.client.ResDrawingAttributeSet");
        attributeSetClasses.put(ModelAttributes.FIA_MODEL.toLowerCase(), "hec.fia.client.FiaDrawingAttributeSet");
        attributeSetClasses.put(ModelAttributes.RAS_MODEL.toLowerCase(), "hec.ras.client.RasDrawingAttributeSet");
        attributeSetClasses.put(ModelAttributes.GRID_UTIL_MODEL.toLowerCase(), "hec.gridUtil.client.GridDrawingAttributeSet");
        attributeSetClasses.put(ModelAttributes.GRID_UTIL_MODEL2.toLowerCase(), "hec.gridUtil.client.SingleGridDrawingAttributeSet");
        attributeSetClasses.put(ModelAttributes.STREAM_ALIGNMENT_MODEL.toLowerCase(), "hec.map.streamAlignment.StreamAlignmentAttributeSet");
        attributeSetClasses.put(ModelAttributes.TSLOCATION_MODEL.toLowerCase(), "hec.dssmapgui.client.DmgTsLocationAttributeSet");
        attributeSetClasses.put(ModelAttributes.STUDY_MODEL.toLowerCase(), 
                "hec.watershed.client.StudyDrawingAttributeSet");
		attributeSetClasses.put(ModelAttributes.GLM_MODEL.toLowerCase(), "hec.glm.client.GlmDrawingAttributeSet");
    }

    /**
     * The first argument becomes the lowercased key and the second the class name to load. A null
     * for either is ignored, and a later mapping replaces an earlier one for the same key.
     */
    public static void addMapping(String className, String attrSetName) {
        if (className == null || attrSetName == null)
            return;
        attributeSetClasses.put(className.toLowerCase(), attrSetName);
    }
    
    /**
     * Creates a new model-specific subclass of
     * <CODE>ModelDrawingAttributeSet</CODE>. If no type is
     * registered for the specified key, or the registered class
     * cannot be instantiated, this function returns a new instance
     * of the base <CODE>ModelDrawingAttributeSet</CODE> class.
     * @param className the registered key
     * @return the new attribute set
     */
    public static ModelDrawingAttributeSet newAttributeSet(String className) {
        // The key is looked up exactly as given, so callers must already pass it in lowercase.
        String prospect = (String)attributeSetClasses.get(className);
        if (prospect != null) {
            try {
                // The class is resolved through the current thread's context class loader, so it
                // must be visible there.
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                Class prospectClass = classLoader.loadClass(prospect);
                // The class needs a no-argument constructor and must extend
                // ModelDrawingAttributeSet. Otherwise the cast fails inside the catch below.
                return (ModelDrawingAttributeSet)prospectClass.newInstance();
            } catch (Exception e) {
                // do no damage, just return a new instance of the
                // base class, but log the failure.
                System.out.println("newAttributeSet: Exception creating "
                    + prospect + " error " + e);
            }
        }
        // An unregistered key or a failed load both yield a base instance, so this method never
        // returns null.
        return new ModelDrawingAttributeSet(className);
    }

}
