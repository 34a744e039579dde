package hec.client;

public class LookAndFeelUtil
{
}
