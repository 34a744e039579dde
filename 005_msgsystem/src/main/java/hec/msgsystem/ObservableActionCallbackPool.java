/*
 * Builds pooled ObservableActionCallbackImpl objects and exports each through a RemoteWrapper
 * before returning it. The wrapper itself is not kept.
 */
package hec.msgsystem;

import hec.server.RemoteWrapper;

import rma.util.ObjectPool;

public class ObservableActionCallbackPool extends ObjectPool {
  public ObservableActionCallbackPool(int size) { super(size); }
  
  public ObservableActionCallbackPool(int size, int maxSize) { super(size, maxSize); }
  
  protected Object buildObject() {
    ObservableActionCallbackImpl callback = new ObservableActionCallbackImpl();
    RemoteWrapper wrapper = new RemoteWrapper(callback);
    wrapper.export();
    return callback;
  }
}
