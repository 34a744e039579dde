package hec.client;

public class DSSListSelector
{
}
