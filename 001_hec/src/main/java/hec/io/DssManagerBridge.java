package hec.io;

public class DssManagerBridge
{
}
