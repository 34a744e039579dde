package hec.watershed.model;

/**
 * Constants shared by the diversions of the watershed's programs.
 */
public interface WatershedDiversionConstants
{
}
