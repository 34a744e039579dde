package hec.model;

public interface ModelConstants
{
}
