package hec.io;

public class RmiDataStorage
{
}
