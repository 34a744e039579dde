package hec.client;

public class ClientWorkspace
{
}
