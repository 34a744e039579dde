package hec.model;

public interface TSLocation
{
}
