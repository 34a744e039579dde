package hec.model;

public class TrialReference
{
}
