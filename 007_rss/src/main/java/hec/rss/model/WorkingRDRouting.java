package hec.rss.model;

import hec.io.AsciiSerializable;
import hec.rss.model.reports.AltInputReportPreferences;

/**
 * Puls channel routing with losses used for working rating curves.
 *
 */
public class WorkingRDRouting extends PulsChannelRoutingWithLosses implements AsciiSerializable
{
    /**
     * Serial Version UID
     */
    static final long serialVersionUID = -288473888395782836L;

    /**
     * Create a working rating curve routing element with the default information.
     */
    public WorkingRDRouting()
    {
        super();
    }

    public WorkingRDRouting(Element element)
    {
        super(element);
    }

    @Override
    public void outputReport(AltInputReportPreferences prefs, org.jdom.Element node)
    {
        // The Muskingum X attribute is written first, and the base class then adds its own
        // attributes to the same node.
        node.setAttribute("MuskingumX", Double.toString(getMuskingumX()));


        // Finally, output the base class directly in the node passed in.
        super.outputReport(prefs, node);
    }
}
