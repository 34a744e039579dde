package hec.model;

public class IForecast
{
}
