package hec.client;

public class RMIProgressDisplay
{
}
