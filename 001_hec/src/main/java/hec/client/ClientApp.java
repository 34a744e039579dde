package hec.client;

public class ClientApp
{
}
