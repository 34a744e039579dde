package hec.dataTable;

public class HecDataTable
{
}
