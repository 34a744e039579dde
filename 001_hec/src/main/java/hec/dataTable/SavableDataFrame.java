package hec.dataTable;

public interface SavableDataFrame
{
}
