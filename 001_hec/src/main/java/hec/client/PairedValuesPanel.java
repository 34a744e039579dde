package hec.client;

public class PairedValuesPanel
{
}
