package hec.client;

public class RepeatDialog
{
}
