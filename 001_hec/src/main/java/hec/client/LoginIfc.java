package hec.client;

public interface LoginIfc
{
}
