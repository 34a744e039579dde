/*
 * When the function radio button is selected, disables the constant text field and enables the
 * table and plot, restoring a white table background. This undoes the constant radio's settings.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JSeepageReFuncSeepRadioListener implements ActionListener
{

public void actionPerformed(ActionEvent e)
{
	if(panel.reFuncSeepRadio.isSelected())
	{
		panel.constSeepText.setEnabled(false);
		panel.reSeepTable.setEnabled(true);
		panel.reSeepTable.setBackground(Color.white);
		panel.reSeepPlot.setEnabled(true);
	}
}
JSeepageReFuncSeepRadioListener(JSeepageCardPanel panel)
{
	super();
	this.panel = panel;
}
final JSeepageCardPanel panel;

}
