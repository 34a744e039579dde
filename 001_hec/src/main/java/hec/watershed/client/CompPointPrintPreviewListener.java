package hec.watershed.client;

public class CompPointPrintPreviewListener
{
}
