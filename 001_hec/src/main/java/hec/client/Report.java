package hec.client;

public interface Report
{
}
