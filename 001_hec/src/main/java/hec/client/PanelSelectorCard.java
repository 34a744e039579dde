package hec.client;

public interface PanelSelectorCard
{
}
