package hec.dataTable;

public class TimeSeriesColumnBase
{
}
