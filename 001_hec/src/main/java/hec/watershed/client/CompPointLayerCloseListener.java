package hec.watershed.client;

public class CompPointLayerCloseListener
{
}
