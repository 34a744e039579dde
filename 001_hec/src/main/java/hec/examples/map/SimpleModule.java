package hec.examples.map;

// SKELETON12
public class SimpleModule
{
}
