/*
 * Builds a Swing tree of FolderNodes from an XML description, acting as the SAX handler beneath
 * TreeBuilder. buildTree first refreshes the network's time-series proxy list, then lets the
 * superclass parse, which drives startElement and endElement. Each node element creates a folder,
 * attaches it under _current and makes it the new _current. Every closing tag moves _current back
 * to its parent, so the nesting of the XML becomes the nesting of the tree. The type attribute
 * decides which children the panel fills into each folder.
 */
package hec.rss.client;

import hec.script.AbstractScriptBuilderPanel.TreeBuilder;
import hec.script.FolderNode;

import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>Extends TreeBuilder to build FolderNodes from the tree XML.</p>
 */

class NetworkXmlTreeBuilder
        extends TreeBuilder
{
    /**
     * Panel whose _network supplies the content and whose helper methods fill each folder; it is
     * the same object given to the superclass.
     */
    final AbstractScriptBuilderPanel panel;

    public NetworkXmlTreeBuilder(AbstractScriptBuilderPanel panel, String fileName)
    {
        super(panel, fileName);
        this.panel = panel;
    }

    @Override
    public boolean buildTree()
    {
        // With no network loaded the refresh is skipped, but parsing still runs and the fill
        // methods receive a null network.
        if(panel._network != null)
        {
            panel._network.updateTSProxyList();
        }
        return super.buildTree();
    }

    /**
     * Called when the beginning of a new subtree is encountered. For a 'node' tag a new
     * FolderNode is created; its attributes set the name, class and tooltip of the node and
     * decide which children are added to it.
     */
    public void startElement(String namespaceURI, String sName,
                             String qName, Attributes attrs) throws SAXException
    {
        try
        {
            String sAttrName = null;
            String sValue = null;
            String className = null;
            String fName = null;
            String sourceToolTip = null;

            // Without namespace processing the local name can be empty, so the qualified name is
            // used instead; attribute names below use the same fallback.
            if(sName.length() == 0)
            {
                sName = qName;
            }

            // Only elements named node, in any letter case, create a tree entry; other start tags
            // add nothing.
            if("node".equalsIgnoreCase(sName))
            {
                // new Folder node
                FolderNode node;
                node = new FolderNode();

                // check all the attributes
                for(int i = 0; i < attrs.getLength(); ++i)
                {
                    // Attribute names are matched case-insensitively; if an attribute repeats, the
                    // later value wins.
                    sAttrName = attrs.getLocalName(i);

                    if(sAttrName.length() == 0)
                    {
                        sAttrName = attrs.getQName(i);
                    }

                    // The name becomes the node's user object, which labels it, and is also passed
                    // to addElements.
                    if("name".equalsIgnoreCase(sAttrName))
                    {
                        fName = attrs.getValue(i);
                        node.setUserObject(fName);
                    }
                    else if("type".equalsIgnoreCase(sAttrName))
                    {
                        // The type is only remembered here and acted on after all attributes are
                        // read, so attribute order within the tag does not matter.
                        sValue = attrs.getValue(i);
                    }
                    else if("Class".equalsIgnoreCase(sAttrName))
                    {
                        className = attrs.getValue(i);
                        node.setClassname(className);
                    }
                    else if("tooltip".equalsIgnoreCase(sAttrName))
                    {
                        node.setToolTipText(attrs.getValue(i));
                    }
                    else if("objName".equalsIgnoreCase(sAttrName))
                    {
                        // The objName value is used only as the last argument to
                        // addPublicMethodsFor for Function folders.
                        sourceToolTip = attrs.getValue(i);
                    }
                }// end for

                // ModelVariable and ExternalTS both need a Class attribute and fill the folder
                // through addElements, differing only in the final argument, 0 or 1. Without a
                // Class attribute the folder stays empty.
                if("ModelVariable".equalsIgnoreCase(sValue))
                {
                    // variables
                    if(className != null)
                    {
                        try
                        {
                            panel.addElements(panel._network, node, Class.forName(className), fName,
                                                             0);
                        }
                        catch(ClassNotFoundException cnfe)
                        {
                            // A class name that cannot be loaded is logged to standard output, and
                            // the folder is still added, only without children.
                            System.out.println("failed to find class " + className + " Error:" + cnfe);
                        }
                    }
                }
                else if("StateVariable".equalsIgnoreCase(sValue))
                {
                    // StateVariable folders are filled without needing any Class attribute.
                    panel.addStateVariables(panel._network, node);
                }
                else if("ExternalTS".equalsIgnoreCase(sValue))
                {
                    if(className != null)
                    {
                        try
                        {
                            panel.addElements(panel._network, node, Class.forName(className), fName,
                                                             1);
                        }
                        catch(ClassNotFoundException cnfe)
                        {
                            System.out.println("failed to find class " + className + " Error:" + cnfe);
                        }
                    }
                }
                else if("Function".equalsIgnoreCase(sValue))
                {
                    // functions
                    if(className != null)
                    {
                        try
                        {
                            // Function folders receive the public methods of the named class.
                            AbstractScriptBuilderPanel.addPublicMethodsFor(panel, node, Class.forName(className),
                                                                   sourceToolTip);
                        }
                        catch(ClassNotFoundException cnfe)
                        {
                            System.out.println("failed to find class " + className + " Error:" + cnfe);
                        }
                    }
                }
                else if("Rule".equalsIgnoreCase(sValue))
                {
                    // rules: no children are added

                }
                else if("Table Lookup".equalsIgnoreCase(sValue))
                {
                    // these are tables

                }
                // Every node folder is attached whatever its type; Rule, Table Lookup and unknown
                // or missing types add no children. Making it _current puts nested node elements
                // inside it.
                _current.add(node);
                _current = node;

            }

        }
        catch(Exception e)
        {
            // Any failure while handling a tag is printed and swallowed, so parsing continues with
            // the next element.
            System.out.println("startElement: Exception " + e);
            e.printStackTrace(System.out);
        }
    }

    public void endElement(String namespaceURI, String sName,
                           String qName) throws SAXException
    {
        // Runs for every closing tag, of any element name, moving one level up the tree.
        _current = (DefaultMutableTreeNode) _current.getParent();

    }


}
