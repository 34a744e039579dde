/*
 * Serializable record of one message: sender, receiver, type, body text, numeric level and the
 * time it was created. The constructors stamp the date and fill the other fields through the
 * setters. toString renders the message as a multi-line block, and msgFmt renders it as a single
 * colon-separated line.
 */
package hec.msgsystem;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is the message implementation used by message handlers.
 *
 *@see MessageHandle
 */

public class Msg implements Serializable
{
  /**
   * These start as empty strings rather than null, so the formatted output shows blanks until they
   * are set.
   */
  protected String To="", From="";
  protected String type="";
  protected String body="";
  /**
   * Set only at construction; no setter changes it.
   */
  protected Date date;
  protected int level;
/**
 * Default constructor
 */
  public Msg()
  {
	// Only this constructor sets a type; the others leave it as "". Here the level stays 0, which
	// is below ERROR_MSG.
	this.setType("Normal");
	date = new Date();
  }

/**
 *Construct Msg with initial <code>msgInfo</code> and <code>level</code>
 *@param msgInfo is the information for the message
 *@param level is the message level
 *@see MessageHandle
 */

  public Msg(String msgInfo, int level)
  {
    this.setBody(msgInfo);
    this.setLevel(level);
    date = new Date();
  }

/**
 *Construct Msg with initial <code>msgInfo</code>
 *@param msgInfo is the information for the message
 */
  public Msg(String msgInfo)
  {
	// Defaults to NORMAL_MSG, which is level 5.
	this(msgInfo,MessageHandle.NORMAL_MSG);
  }

/**
 *Construct Msg with initial <code>msgInfo</code>
*@param to message receiver
 *@param from message sender
* @param msgInfo is the information for the message
* @param level is the message level
 */
  public Msg(String to, String from, String msgInfo, int level)
  {
    this.setTo(to);
    this.setFrom(from);
    this.setLevel(level);
   	this.setBody(msgInfo);
    date = new Date();
  }
/**
 * Sets the message receiver
 *@param receiver is the message receiver
 */
  public void setTo(String receiver)
  {
  	To = receiver;
  }
  public void setFrom(String sender)
  {
  	From = sender;
  }
  public void setType(String type)
  {
  	this.type = type;
  }
/**
 * Sets the message level
 *@param level is the message level
 *@see MessageHandle
 */
  public void setLevel(int level)
  {
    this.level = level;
  }
/**
 * Sets the text of the message
 *@param message is the information for the message
 *@see MessageHandle
 */
  public void setBody(String message)
  {
  	body = message;
  }
/**
 * Gets the text of the message
 *@return String is the information for the message
 */
  public String getBody(){return(this.body);}
/**
 * Gets the message receiver
 *@return String is the message receiver
 */
  public String getTo(){return(this.To);}

/**
 * Gets the message sender name
 *@return String is the message sender
 */
  public String getFrom(){return(this.From);}
/**
 * Gets the text of the message type, e.g. error
 *@return String is the message type
 */
  public String getType(){return(this.type);}
/**
 * Gets the level of this message
 *@return int is the message level
 */
  public int 	getLevel(){return(this.level);}
/**
 * Gets a multi-line description of the message
 *@return String listing sender, receiver, date, type and body
 */
  public String toString()
  {
  	String s = "\nFrom:\t\t"+this.From+"\n"+"To:\t\t"+this.To+"\n"+"Date:\t\t"+this.date+"\n"+"Type:\t\t"+this.type+"\n"+"Body:\t\t"+this.body+"\n";
  	return(s);
  }
  public String msgFmt()
  {
  	String e1 = "";
  	// A null sender or receiver drops both its field and its colon, while an empty one keeps the
  	// colon, e.g. From "A" and To "" give date, then ":A::", then the body.
  	String er = (this.From != null ? ":" + this.From : e1);
  	String ee = (this.To != null ? ":" + this.To : e1);
  	String s = this.date + er + ee + ":" + this.body;
  	return(s);
  }
}
