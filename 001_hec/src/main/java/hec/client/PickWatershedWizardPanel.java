package hec.client;

public class PickWatershedWizardPanel
{
}
