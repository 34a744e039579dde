package hec.model;

public class RunInfo
{
}
