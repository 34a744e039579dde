package hec.client;

public interface RunObserver
{
}
