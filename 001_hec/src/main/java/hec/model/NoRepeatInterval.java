package hec.model;

public class NoRepeatInterval
{
}
