package hec.callback.util;

import java.util.Collection;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Util for looking up services implementing callbacks
 * 
 */
public class CallbackLookupUtil<S> {
  private final Class<S> _serviceInterfaceClass;

  /**
   * Construct a new CallbackLookupUtil with a serviceInterfaceClass references the implemented service
   * 
   * @param serviceInterfaceClass Service interface class
   */
  public CallbackLookupUtil(Class<S> serviceInterfaceClass) {
    this._serviceInterfaceClass = serviceInterfaceClass;
  }

  /**
   * Returns an instance implementing the callback
   * 
   * @param lookupPath key for the class in the lookup call
   * @return instance returned from the lookup
   */
  public S findInstance(String lookupPath) {
    // Searches the lookup path with the interface class given at construction.
    return findInstance(lookupPath, _serviceInterfaceClass);
  }

  /**
   * Returns an instance implementing the callback after looking up the alias in the lookup
   * 
   * @param path          key for the class in the lookup call
   * @param klass         class of the object that we are looking for
   * @param <T>           type of object
   * @return              instance returned from the lookup
   */
  public static <T> T findInstance(String path, Class<T> klass) {
    // Returns the first match only; with several, which one comes first depends on the lookup's
    // ordering.
    Lookup lookup = Lookups.forPath(path);
    Collection<? extends T> services = lookup.lookupAll(klass);
    T t = null;
    // Returns null when nothing at this path implements the class, so callers must check for null.
    if (!services.isEmpty()) {
      t = services.iterator().next();
    }
    return t;
  }

}
