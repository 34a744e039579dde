/*
 * Display settings for a reservoir network layer, named ResSim, with four element groups:
 * reservoirs, reaches, junctions and diversions, all switched on by default. getIcon returns one
 * ElementTypeIcon per group, built on first request and kept in static fields shared by all
 * instances.
 */
package hec.rss.client;

import hec.client.ElementTypeIcon;
import hec.client.HecModelDrawingAttributeSet;

import javax.swing.Icon;

public class RssDrawingAttributeSet extends hec.client.HecModelDrawingAttributeSet 
{
    public static final String RESERVOIRS = "Reservoirs";
    public static final String REACHES = "Reaches";
    public static final String JUNCTIONS = "Junctions";
    public static final String DIVERSIONS = "Diversions";

    private static Icon _junctionIcon = null;
    private static Icon _reachIcon = null;
    private static Icon _reservoirIcon = null;
    private static Icon _diversionIcon = null;


    /**
     * Constructor
     */
    public RssDrawingAttributeSet() 
    {
        // turn all the components of this set on by default
        _attributes.put(RESERVOIRS, true);
        _attributes.put(REACHES, true);
        _attributes.put(JUNCTIONS, true);
        _attributes.put(DIVERSIONS, true);

        // The name is stored both as an attribute and through setName.
        _attributes.put("name", "ResSim");
        setName("ResSim");
    }

    /**
     * Class name for the style dialog box
     */
    public String getDrawPropDialogClassname()
    {
        // The style dialog is given by its fully qualified class name rather than referenced
        // directly.
        return "hec.rss.client.RssSystemDrawPropDlg";
    }


    /**
    * @hidden
    * Return an icon for the named attribute.
    * @param name The title of the attribute.
    * @return The icon for the named attribute.
    */
    public Icon getIcon(String name)
    {
        // Null or empty names go to the inherited lookup, but any other name outside the four
        // groups returns null without consulting it.
        if (name == null || name.length() < 1)
        {
            return super.getIcon(name);
        }

        if (name.equals(JUNCTIONS))
        {
            if (_junctionIcon == null)
            {
                // Built on the first request, then reused for every later call by any instance.
                _junctionIcon = new ElementTypeIcon(3);
            }
            return _junctionIcon;
        }
        else if (name.equals(REACHES))
        {
            if (_reachIcon == null)
            {
                _reachIcon = new ElementTypeIcon(4);
            }
            return _reachIcon;
        }
        else if (name.equals(RESERVOIRS))
        {
            if (_reservoirIcon == null)
            {
                _reservoirIcon = new ElementTypeIcon(5);
            }
            return _reservoirIcon;
        }
        else if (name.equals(DIVERSIONS))
        {
            if (_diversionIcon == null)
            {
                _diversionIcon = new ElementTypeIcon(6);
            }
            return _diversionIcon;
        }

        return null;
    }
}
