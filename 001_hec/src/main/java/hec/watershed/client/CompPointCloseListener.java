package hec.watershed.client;

public class CompPointCloseListener
{
}
