package hec.client;

public class CacheMode
{
}
