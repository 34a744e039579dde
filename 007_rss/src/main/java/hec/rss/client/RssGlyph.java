/*
 * Contract for a glyph holding display-property data for reaches, junctions, reservoirs and
 * diversions, with one setter and one getter for each of the four kinds.
 */
package hec.rss.client;

public interface RssGlyph {

    public abstract void setReachData(RssSystemDPReachData data);

    public abstract void setJunctionData(RssSystemDPJunctionData data);


    public abstract void setReservoirData(RssSystemDPReservoirData data);

    public abstract void setDiversionData(RssSystemDPDiversionData data);

    public abstract RssSystemDPReachData getReachData();

    public abstract RssSystemDPJunctionData getJunctionData();

    public abstract RssSystemDPReservoirData getReservoirData();


    public abstract RssSystemDPDiversionData getDiversionData();
}
