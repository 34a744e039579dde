package hec.watershed.client;

public class CompPointPrintListener
{
}
