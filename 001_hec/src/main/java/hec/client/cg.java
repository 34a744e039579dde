package hec.client;

/**
 * Sets the look and feel of a program's windows the way the client does.
 */
public class cg extends ClientLookAndFeel
{
}
