package hec.map.aishape;

// SKELETON12
public interface AiShapeConst
{
}
