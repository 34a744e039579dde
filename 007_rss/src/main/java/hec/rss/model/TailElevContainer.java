/*
 * Implemented by objects that hold a tailwater elevation and a flag saying whether it is used.
 */
package hec.rss.model;

public interface TailElevContainer
{

	public abstract boolean hasTailElev();

	public abstract void setHasTailElev(boolean hasTailElev);

	public abstract TailwaterElevation getTailwaterElevation();

}
