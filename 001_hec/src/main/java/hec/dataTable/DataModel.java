package hec.dataTable;

public class DataModel
{
}
