package hec.model;

public class TSRecord
{
}
