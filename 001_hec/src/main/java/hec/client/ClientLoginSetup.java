/*
 * Adds only the modal choice to the server-list setup dialog: the base constructor builds it from
 * owner, provider and title, then setModal applies the caller's flag.
 */
package hec.client;

import hec.login.gui.DefaultLoginSetup;
import hec.login.gui.ServerInfoDelegate;

import java.awt.Window;

/**
 * The dialog of a client's login that edits the list of login servers; the changes reach the
 * login dialog (the provider) when they are applied.
 */
public class ClientLoginSetup extends DefaultLoginSetup
{
	private static final long serialVersionUID = 1L;

	public ClientLoginSetup(Window owner, ServerInfoDelegate provider, String title, boolean modal)
	{
		super(owner, provider, title);
		setModal(modal);
	}
}
