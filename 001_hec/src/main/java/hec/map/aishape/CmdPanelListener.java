package hec.map.aishape;

// SKELETON12
public class CmdPanelListener implements java.awt.event.ActionListener
{
}
