/*
 * A Msg that can carry one extra Serializable payload alongside its text, so the object travels
 * with the message when it is serialized.
 */
package hec.msgsystem;

import java.io.Serializable;

public class SerializableObjectMsg extends Msg implements Serializable {
  protected Serializable _serializable;
  
  public SerializableObjectMsg() { this._serializable = null; }
  
  public SerializableObjectMsg(String body, int level) { super(body, level); }
  
  public SerializableObjectMsg(String body) { super(body); }
  
  public SerializableObjectMsg(String from, String to, String body, int level) { super(from, to, body, level); }
  
  public SerializableObjectMsg(String from, String to, String body, int level, Serializable object) {
    this(from, to, body, level);
    setSerializableObject(object);
  }
  
  /**
   * Declared final so the five-argument constructor can call it without running a subclass
   * override on a partly built object.
   */
  public final void setSerializableObject(Serializable object) { this._serializable = object; }
  
  public Serializable getSerializableObject() { return this._serializable; }
}
