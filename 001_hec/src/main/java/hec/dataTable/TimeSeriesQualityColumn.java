package hec.dataTable;

public class TimeSeriesQualityColumn
{
}
