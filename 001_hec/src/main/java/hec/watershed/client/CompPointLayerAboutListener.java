package hec.watershed.client;

public class CompPointLayerAboutListener
{
}
