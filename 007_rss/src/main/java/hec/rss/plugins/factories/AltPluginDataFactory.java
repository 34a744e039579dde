/*
 * Process-wide registry that maps plug-in data type names to classes. Each request creates a fresh
 * instance, and an unknown name yields a MissingAltPluginData placeholder.
 */
package hec.rss.plugins.factories;

import hec.rss.plugins.model.MissingAltPluginData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AltPluginDataFactory {

	transient Map<String, Class> classRegistry = new HashMap();
    private static AltPluginDataFactory instance = null;
    
    public static String MC = "Monte Carlo";
    public static String ENSEMBLE = "Ensemble";
	
    protected AltPluginDataFactory() {};

    /**
     * Replaces the shared instance, so a subclass factory can be installed; getFactory creates a
     * default one only while none is set.
     */
    public static void setFactory(AltPluginDataFactory altPluginDataFactory){
    	instance = altPluginDataFactory;
    }
	
	public static AltPluginDataFactory getFactory() {
    	if(instance == null) {
    		instance = new AltPluginDataFactory();
    	}
    	return instance;
    }
	

	/**
	 * Returns a new instance built through the no-argument constructor. An empty registry, an
	 * unregistered name, or a class whose instantiation throws each yields a MissingAltPluginData.
	 */
	public Object getAltPluginData(String altPluginDataType) {
		
		for (int i = 0; i < classRegistry.size(); i ++) {
			try {
				if(classRegistry.get(altPluginDataType) != null){
					return classRegistry.get(altPluginDataType).newInstance();
				}
			} catch (Exception e) {
				System.out.println("Failed to load Object from newIntance in AltPluginDataFactory for type - " + altPluginDataType);
				continue;
			}
		}
		System.out.print("The Plugin Data Type : " + altPluginDataType + "   was not found in the AltPluginDataFactory.");
		return new MissingAltPluginData();
	}
	
	/**
	 * The data types registered so far, a copy.
	 */
	public Set<String> getAltPluginDataTypes() {
		return new HashSet<String>(classRegistry.keySet());
	}

	/**
	 * The first class registered under a name wins; later registrations under that name are
	 * ignored.
	 */
	public void addAltPluginData(String altPluginDataType, Class dataClass) {
		
		if(classRegistry.get(altPluginDataType) != null){
			return;
		}
		classRegistry.put(altPluginDataType, dataClass);
	}
	

}
