/*
 * An unset or empty property falls back to the system look and feel. Any failure to load or apply
 * the class is only printed, and the current look and feel stays.
 */
package hec.client;

import javax.swing.UIManager;

/**
 * Sets the look and feel of the client's windows: that of the system, or the one named by
 * the property "hec.lookandfeel" (a look and feel class name).
 */
public class ClientLookAndFeel
{
	public static void setLookAndFeel()
	{
		String name = System.getProperty("hec.lookandfeel");
		try
		{
			UIManager.setLookAndFeel(name != null && name.length() > 0 ? name : UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			System.out.println("ClientLookAndFeel: cannot set the look and feel: " + e);
		}
	}
}
