/*
 * Stand-in for the dialog library's panel selector, a panel that shows one of several editor
 * panels at a time. The tree only declares a field of this type.
 */
package hec.gui;

import javax.swing.JPanel;

public class PanelSelector extends JPanel
{
}
