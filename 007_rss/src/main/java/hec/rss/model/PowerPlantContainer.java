/*
 * Lets an element report and set whether it has a power plant.
 */
package hec.rss.model;

public interface PowerPlantContainer
{
	public boolean hasPowerPlant();
	
	public void setHasPowerPlant(boolean hasPowerPlant);
}
