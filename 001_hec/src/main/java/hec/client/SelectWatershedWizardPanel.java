package hec.client;

public class SelectWatershedWizardPanel
{
}
