package hec.client;

public class ClientLookAndFeel
{
}
