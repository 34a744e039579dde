package hec.model;

public class ModelVariable
{
}
