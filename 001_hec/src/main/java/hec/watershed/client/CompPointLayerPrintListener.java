package hec.watershed.client;

public class CompPointLayerPrintListener
{
}
