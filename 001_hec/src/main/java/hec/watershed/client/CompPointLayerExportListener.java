package hec.watershed.client;

public class CompPointLayerExportListener
{
}
