package hec.rss.client;

/** Passes the action to the panel, which does the actual editing of the column values. */
class JStorageZoneEditColumnsListener implements java.awt.event.ActionListener
{

public void actionPerformed(java.awt.event.ActionEvent actionEvent)
{
		// The panel edits the column values itself.
		panel.editColumnValuesAction();
}
JStorageZoneEditColumnsListener(JStorageZonePanel.TwoVariableRuleCurvesPanel panel)
{
	super();
	this.panel = panel;
}
final JStorageZonePanel.TwoVariableRuleCurvesPanel panel;

}
