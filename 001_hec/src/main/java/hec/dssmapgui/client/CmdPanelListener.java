package hec.dssmapgui.client;

// SKELETON12
public class CmdPanelListener
{
}
