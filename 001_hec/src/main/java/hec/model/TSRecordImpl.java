package hec.model;

public class TSRecordImpl
{
}
