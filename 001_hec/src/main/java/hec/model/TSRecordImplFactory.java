package hec.model;

public class TSRecordImplFactory
{
}
