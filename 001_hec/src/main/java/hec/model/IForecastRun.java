package hec.model;

public class IForecastRun
{
}
