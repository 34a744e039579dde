package hec.map.aishape;

import rma.swing.CmdPanelAdapter;

/**
 * Listens to the buttons of the shape dialogs' command panels; a subclass handles the pressed
 * buttons in buttonPressed.
 */
public abstract class CmdPanelListener extends CmdPanelAdapter
{
}
