package hec.model;

public class Node
{
}
