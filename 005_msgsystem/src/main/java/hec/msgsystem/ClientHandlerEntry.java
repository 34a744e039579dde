/*
 * Holds one pairing of a name and a MessageHandler. RmiMessageHandlerImpl keeps a list of these
 * entries and searches it by name.
 */
package hec.msgsystem;

import hec.csinterface.MessageHandler;

class ClientHandlerEntry {
  final RmiMessageHandlerImpl owner;
  
  public String name;
  public MessageHandler handler;
  
  public ClientHandlerEntry(RmiMessageHandlerImpl owner, String name, MessageHandler handler) {
    this.owner = owner;
    this.name = name;
    this.handler = handler;
  }
}
