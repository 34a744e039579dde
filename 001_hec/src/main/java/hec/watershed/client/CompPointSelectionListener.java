package hec.watershed.client;

public class CompPointSelectionListener
{
}
