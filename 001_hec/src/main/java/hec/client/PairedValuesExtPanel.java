package hec.client;

public class PairedValuesExtPanel
{
}
