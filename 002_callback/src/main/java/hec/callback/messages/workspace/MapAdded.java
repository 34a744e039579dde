/*
 * Tells client listeners that a map was added: the identifier given to the constructor is handed
 * unchanged to mapAdded on each listener, in list order.
 */
package hec.callback.messages.workspace;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.workspace.ClientWkspListener;

import java.io.Serializable;
import java.util.List;

@JsonAutoDetect
public class MapAdded extends DefaultMessage implements ClientNotificationMessage<ClientWkspListener> {
  /**
   * Typed as Serializable so any identifier type can be carried; JsonProperty makes Jackson
   * include this private field.
   */
  @JsonProperty
  private final Serializable mapIdentifier;

  public MapAdded(Serializable mapIdentifier){
    this.mapIdentifier = mapIdentifier;
  }

  @Override
  public void notifyClient(List<ClientWkspListener> callbackNotificationList) {
    for (ClientWkspListener listener : callbackNotificationList) {
      listener.mapAdded(mapIdentifier);
    }
  }


}
