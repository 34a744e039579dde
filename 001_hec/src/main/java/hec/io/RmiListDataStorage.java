package hec.io;

public class RmiListDataStorage
{
}
