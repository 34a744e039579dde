package hec.map.aishape;

// SKELETON12
public class AiShapeIndex
{
}
