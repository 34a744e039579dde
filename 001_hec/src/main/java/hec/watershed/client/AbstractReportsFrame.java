package hec.watershed.client;

public class AbstractReportsFrame
{
}
