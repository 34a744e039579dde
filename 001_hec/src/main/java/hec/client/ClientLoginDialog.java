package hec.client;

public abstract class ClientLoginDialog extends hec.login.gui.AbstractLoginDialog
{
}
