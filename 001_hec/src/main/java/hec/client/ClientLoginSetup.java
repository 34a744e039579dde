package hec.client;

public class ClientLoginSetup extends hec.login.gui.DefaultLoginSetup
{
}
