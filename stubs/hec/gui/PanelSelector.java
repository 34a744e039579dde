package hec.gui;

import javax.swing.JPanel;

/**
 * Stand-in for the dialog library's panel selector, a panel that shows one of several editor
 * panels at a time. The tree only declares a field of this type.
 */
public class PanelSelector extends JPanel
{
}
