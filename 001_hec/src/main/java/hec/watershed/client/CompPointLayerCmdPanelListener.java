package hec.watershed.client;

public class CompPointLayerCmdPanelListener
{
}
