package hec.client;

public class ClientMode
{
}
