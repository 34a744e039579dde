/*
 * Carries a manager change to client listeners: the constructor fixes a change type, a
 * serializable manager reference and a model string, and notifyClient passes all three unchanged
 * to managerChanged on each listener in list order.
 */
package hec.callback.messages.workspace;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.workspace.ClientWkspListener;

import java.io.Serializable;
import java.util.List;

/**
 * Notifies all clients that a manager has changed.
 */
@JsonAutoDetect
public class ManagerChanged extends DefaultMessage implements
    ClientNotificationMessage<ClientWkspListener> {
  /**
   * JsonProperty makes Jackson include these private fields when the message is serialized.
   */
  @JsonProperty
  private final int changeType;
  @JsonProperty
  private final Serializable managerProxy;
  @JsonProperty
  private final String model;

  public ManagerChanged(int changeType, Serializable managerProxy, String model) {
    this.changeType = changeType;
    this.managerProxy = managerProxy;
    this.model = model;
  }

  @Override
  public void notifyClient(List<ClientWkspListener> callbackNotificationList) {
    for (ClientWkspListener listener : callbackNotificationList) {
      // model lands in the parameter that WkspCallback names managerKey.
      listener.managerChanged(changeType, managerProxy, model);
    }
  }
}
