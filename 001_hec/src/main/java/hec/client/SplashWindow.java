package hec.client;

public class SplashWindow
{
}
