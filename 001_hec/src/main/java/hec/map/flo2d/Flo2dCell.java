package hec.map.flo2d;

// SKELETON12
public class Flo2dCell
{
}
