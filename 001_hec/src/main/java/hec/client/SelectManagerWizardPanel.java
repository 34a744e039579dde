package hec.client;

public class SelectManagerWizardPanel
{
}
