package hec.client;

public class SummaryWizardPanel
{
}
