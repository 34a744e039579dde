package hec.client;

public class LoginInfo
{
}
