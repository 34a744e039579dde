package hec.watershed.client;

public class CompPointExportListener
{
}
