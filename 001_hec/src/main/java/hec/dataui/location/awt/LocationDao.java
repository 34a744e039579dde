package hec.dataui.location.awt;

import hec.data.location.LocationTemplate;
import hec.db.DbIoException;

import java.util.List;

/**
 * The database access the location editor works through.
 */
public interface LocationDao
{
    /**
     * @return the locations of the database, in catalog order
     */
    public List<LocationTemplate> getLocations() throws DbIoException;

    /**
     * @return the other names (aliases) the location is known by
     */
    public List<String> getAliases(LocationTemplate location) throws DbIoException;

    /**
     * Deletes a location that has no time series; one that has them is refused with an error
     * whose cause is an SQLException with error code 20031.
     */
    public void delete(LocationTemplate location) throws DbIoException;

    /**
     * Deletes a location together with its time series and their data.
     */
    public void deleteCascade(LocationTemplate location) throws DbIoException;
}
