package hec.client;

public class CreateTrialRunDialog
{
}
