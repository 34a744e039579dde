package hec.model;

public class ComputeInfo
{
}
