package hec.map;

/**
 * A class that implements the MapToolClassLoader interface that loads
 * a class using the current thread's context class loader.
 * 
 * @see MapToolClassLoader
 */
class ContextClassLoaderProvider implements MapToolClassLoader {
	/**
	 * Stored by the constructor but not used to load classes.
	 */
	final MapPanel mapPanel;

	ContextClassLoaderProvider (MapPanel panel) {
		mapPanel = panel;
	}
	@Override
	public Class getMapToolClass(String name) throws ClassNotFoundException {
		// Uses whichever loader is set on the calling thread at call time, which can differ
		// between threads.
		return Thread.currentThread().getContextClassLoader().loadClass(name);
	}
}
