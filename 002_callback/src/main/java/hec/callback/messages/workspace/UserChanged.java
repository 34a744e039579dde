package hec.callback.messages.workspace;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.workspace.ClientWkspListener;

import java.util.List;

/**
 * Both fields are annotated for serialization and final, so the values a client sees are exactly
 * those given to the constructor.
 */
@JsonAutoDetect
public class UserChanged extends DefaultMessage implements ClientNotificationMessage<ClientWkspListener> {
  @JsonProperty
  private final String user;
  @JsonProperty
  private final String changeType;

  /**
   * Construct a new UserChanged message
   *
   * @param user       the user the message relates to
   * @param changeType The type of change. eg logged in or logged off
   */
  public UserChanged(String user, String changeType) {
    this.user = user;
    this.changeType = changeType;
  }

  /**
   * The type of change that occured. eg logged in or logged off
   *
   * @return change type
   */
  public String getChangeType() {
    return changeType;
  }

  /**
   * The User the message relates to
   *
   * @return User
   */
  public String getUser() {
    return user;
  }

  /**
   * Reads through the getters rather than the fields, so an overriding getter changes what
   * listeners receive. The same user and change type go to every listener.
   */
  @Override
  public void notifyClient(List<ClientWkspListener> callbackNotificationList) {
    for (ClientWkspListener clientCallbackNotification : callbackNotificationList) {
      clientCallbackNotification.userChanged(getUser(), getChangeType());
    }
  }
}
