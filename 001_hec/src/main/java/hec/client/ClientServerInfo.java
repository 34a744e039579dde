package hec.client;

public class ClientServerInfo
{
}
