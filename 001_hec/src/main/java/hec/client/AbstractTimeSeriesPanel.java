package hec.client;

public class AbstractTimeSeriesPanel
{
}
