package hec.client;

public class SimulationRunGlyph
{
}
