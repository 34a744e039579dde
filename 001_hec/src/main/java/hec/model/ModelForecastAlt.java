package hec.model;

public class ModelForecastAlt
{
}
