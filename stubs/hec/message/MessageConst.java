/*
 * Stand-in for the hec library's hec.message.MessageConst: names shared by the clients of the
 * message server.
 */
package hec.message;

public interface MessageConst
{
}
