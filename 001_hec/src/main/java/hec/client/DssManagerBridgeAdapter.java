package hec.client;

public class DssManagerBridgeAdapter
{
}
