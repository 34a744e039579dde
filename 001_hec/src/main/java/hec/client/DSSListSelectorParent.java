package hec.client;

public interface DSSListSelectorParent
{
}
