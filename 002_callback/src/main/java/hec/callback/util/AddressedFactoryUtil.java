package hec.callback.util;

import hec.callback.services.AddressedFactory;
import hec.callback.services.Addressing;

import java.net.BindException;

public class AddressedFactoryUtil {
  /**
   * Starts an AddressedFactory on a registry with the specified host and a starting port number.
   * If that port number is already used, it is assumed that the port is in use by a different process and will search
   * up from that port number until it finds an open port.
   * 
   * @param startingPort port number to start starting from
   * @param host         host name or IP address to start the server on
   * @param authkey      authkey for the registry
   * @param factory      factory to start with the host, autkey and port.
   */
  public static void startFactory(int startingPort, String host, String authkey,
      AddressedFactory factory) throws RuntimeException {
    // Holds the last bind failure; cleared on success so only an exhausted port range rethrows it.
    RuntimeException re = null;
    // Tries each port upward from startingPort, stopping before 65535. Example: starting at 1099
    // with 1099 and 1100 in use, startup succeeds on 1101.
    for (int i = startingPort; i < 65535; i++) {
      try {
        Addressing serverAddressing = new DefaultAddressing(host, i, authkey);
        factory.startup(serverAddressing);
        re = null;
      } catch (RuntimeException e) {
        // Verify that the exception is caused by a bind/port in use exception
        if (!causedByBind(e)) {
          throw e;
        } else {
          re = e;
        }
        continue;
      }
      break;
    }
    // Reached with a stored exception only when every port failed to bind. If startingPort is
    // 65535 or more, the loop never runs and nothing is started or thrown.
    if (re != null) {
      throw re;
    }
  }

  /**
   * Walks the cause chain, not the exception itself, so a BindException thrown directly is not
   * recognised.
   */
  private static boolean causedByBind(RuntimeException e) {
    boolean isBind = false;
    Throwable cause = e.getCause();
    while (!isBind && cause != null) {
      isBind = cause instanceof BindException;
      cause = cause.getCause();
    }
    return isBind;
  }
}
