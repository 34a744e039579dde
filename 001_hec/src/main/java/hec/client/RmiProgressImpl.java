package hec.client;

public class RmiProgressImpl
{
}
