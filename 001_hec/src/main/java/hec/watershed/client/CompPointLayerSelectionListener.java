package hec.watershed.client;

public class CompPointLayerSelectionListener
{
}
