package hec.client;

public class LoginServerInfo
{
}
