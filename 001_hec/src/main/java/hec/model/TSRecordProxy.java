package hec.model;

public class TSRecordProxy
{
}
