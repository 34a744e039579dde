package hec.client;

public class SpecifyTimeDialog
{
}
