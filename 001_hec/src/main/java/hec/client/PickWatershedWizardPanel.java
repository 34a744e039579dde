/*
 * Sets the page title and preselects the application's current watershed location and workspace
 * identifier; the workspace is null when none is open.
 */
package hec.client;

/**
 * Wizard page that picks the watershed an alternative is imported from; as
 * {@link SelectWatershedWizardPanel}, it is the first page of its wizard.
 */
public class PickWatershedWizardPanel extends SelectWatershedWizardPanel
{
	public PickWatershedWizardPanel()
	{
		super();
		setPanelTitle("Select the Watershed to Import from");
		setSelectedWatershedLocation(ClientApp.app().getWatershedLocation());
		setSelectedWorkspace(ClientApp.Workspace() == null ? null : ClientApp.Workspace().getIdentifier());
	}
}
