package hec.dssmapgui.client;

import hec.client.HecClientFrame;

/**
 * The main window of the DSS map viewer: the client frame (map, modes, menus) of the HecDssMapVue
 * application, titled with the program's name and version.
 */
public class HecDssMapVueFrame extends HecClientFrame
{
	public static final String PROGRAM_NAME = "DSS Map Viewer";

	protected HecDssMapVue _hecDssMapVueApp;
	protected String _versionNumber = "";
	protected String _versionDate = "";

	public HecDssMapVueFrame()
	{
		super();
		setTitle(PROGRAM_NAME);
	}

	/**
	 * Connects the frame to its application.
	 */
	public void setHecDssMapVueApp(HecDssMapVue app)
	{
		_hecDssMapVueApp = app;
	}

	public HecDssMapVue getHecDssMapVueApp()
	{
		return _hecDssMapVueApp;
	}

	/**
	 * The version shown in the title and the about box, e.g. "2.1.01" of "November 2009".
	 */
	public void setVersion(String versionNumber, String versionDate)
	{
		_versionNumber = versionNumber == null ? "" : versionNumber;
		_versionDate = versionDate == null ? "" : versionDate;
		updateTitle();
	}

	public String getVersionNumber()
	{
		return _versionNumber;
	}

	public String getVersionDate()
	{
		return _versionDate;
	}

	/**
	 * Titles the frame with the program's name and version.
	 */
	public void updateTitle()
	{
		StringBuilder title = new StringBuilder(PROGRAM_NAME);
		if (_versionNumber.length() > 0)
		{
			title.append(' ').append(_versionNumber);
		}
		setTitle(title.toString());
	}
}
