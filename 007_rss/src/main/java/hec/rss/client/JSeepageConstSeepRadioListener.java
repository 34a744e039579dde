/*
 * When the constant-seepage radio button is selected, enables its text field and disables the
 * table and plot, graying the table. The other radio's listener reverses these settings.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JSeepageConstSeepRadioListener implements ActionListener
{

public void actionPerformed(ActionEvent e)
{

	if(panel.constSeepRadio.isSelected())
	{
		panel.constSeepText.setEnabled(true);
		panel.reSeepTable.setEnabled(false);
		panel.reSeepTable.setBackground(Color.lightGray);
		panel.reSeepPlot.setEnabled(false);
	}

}
JSeepageConstSeepRadioListener(JSeepageCardPanel panel)
{
	super();
	this.panel = panel;
}
final JSeepageCardPanel panel;

}
