package hec.model;

public interface ComputeCanceledCallback
{
}
