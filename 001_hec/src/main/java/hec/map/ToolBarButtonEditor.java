package hec.map;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.ImageFileCellRenderer;
import rma.swing.list.RmaListModel;

/**
 * Dialog for choosing a toolbar button's tool tip and unselected icon; after it closes, read
 * isCanceled and then getButtonItem.
 */
public class ToolBarButtonEditor extends RmaJDialog
{
    private boolean _isCanceled=false; // user didn't cancel the editor
    /**
     * Static, so the jar scan runs once and every editor shares the result; it is rebuilt only
     * when empty, so a failed scan is retried by the next editor.
     */
    private static Vector _iconList;   // list of icon names
    private RmaJTextField toolTipTxt;
    private RmaJComboBox unselectedIconCombo;
    private ButtonCmdPanel cmdPanel;
    private ReflectMultiListener _listener;

    /**
     * Creates new ToolBarButtonEditor
     */
    public ToolBarButtonEditor(Frame owner,boolean modal)
    {
        super(owner,modal);
        buildUi();

    }//end constructor


    public ToolBarButtonEditor(Dialog owner, boolean modal)
    {
        super(owner,modal);

        buildUi();
    }//end constructor


    private void buildUi()
    {
        //create the list of unselected icons
        if(_iconList==null || _iconList.size()<1)
        {
            //read the icon filenames from the images.Jar file located in the
            // classpath.
            _iconList = createImageList();

        }

        _listener=new ReflectMultiListener();

        getContentPane().setLayout( new GridBagLayout() );


        setTitle("ToolBar Button Editor");
        setSize(300,300);

        JLabel toolTipLbl = new JLabel( "Tool Tip:",SwingConstants.RIGHT );
        toolTipLbl.setDisplayedMnemonic('T');

        GridBagConstraints gridBagConstraints1;

        //add the tooltip label
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = RmaInsets.insets(5,5,0,0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

        getContentPane().add( toolTipLbl , gridBagConstraints1 );

        //add the tooltip text field
        toolTipTxt = new RmaJTextField();

        GridBagConstraints gridBagConstraints2;

        toolTipLbl.setLabelFor(toolTipTxt);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = RmaInsets.insets(5,5,0,5);
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;

        getContentPane().add( toolTipTxt , gridBagConstraints2 );

        //add the unselected icon label
        JLabel unselectedIconLbl = new JLabel("Icon:",SwingConstants.RIGHT);
        unselectedIconLbl.setDisplayedMnemonic('I');
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();

        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.insets = RmaInsets.insets(5,5,0,0);
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add( unselectedIconLbl , gridBagConstraints8 );

        //add the unselected icon combo box
        unselectedIconCombo = new RmaJComboBox(new RmaListModel(true,_iconList) );
        unselectedIconCombo.setRenderer( new ImageFileCellRenderer(unselectedIconCombo));

        unselectedIconLbl.setLabelFor(unselectedIconCombo);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.insets = RmaInsets.insets(5,5,0,5);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        getContentPane().add(unselectedIconCombo , gridBagConstraints3 );

        //add the command button panel
        cmdPanel = new ButtonCmdPanel(12);
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.insets = RmaInsets.insets(5,5,0,5);
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;

        getContentPane().add(cmdPanel , gridBagConstraints6 );
        pack();
        // Placement is done after pack() so it uses the packed size rather than the 300x300 set
        // earlier.
        setLocation();

        // The listener is added last, once every field it may read from this editor has been
        // built.
        cmdPanel.addCmdPanelListener( new ToolBarButtonEditorListener(this));


    }//end buildUi


    /**
     * Builds and returns a Vector of String objects that are the names of all of
     * the icons that are in the images.jar file located in the classpath.
     **/
    private Vector createImageList()
    {
        Vector imageList=new Vector();
        //find the images.jar file in the classpath
        String classPath=System.getProperty("java.class.path");
        if(classPath==null)
        {
            System.out.println("createImageList: got null classpath");
            return imageList;
        }


        StringTokenizer tokenizer=new StringTokenizer(classPath,File.pathSeparator);
        String jarPath=null;
        boolean foundJar=false;
        while(tokenizer.hasMoreTokens())
        {
            jarPath=tokenizer.nextToken();
            // Takes the first classpath entry whose text contains "images.jar" anywhere, matched
            // case-sensitively, so a path like "myimages.jar" also matches.
            if(jarPath.indexOf("images.jar")>-1)
            {
                foundJar=true;
                break;
            }
        }

        if(!foundJar)
        {
            System.out.println("createImageList: failed to find Images.jar in "+classPath);
            return imageList;
        }


        try
        {
            // The JarFile is never closed here, so each scan keeps the file handle open.
            JarFile jarFile=new JarFile(jarPath);
            Enumeration enumeration=jarFile.entries();
            String tempName=null;

            // Sized for every entry in the jar; trimToSize at the end releases the unused slots.
            imageList.ensureCapacity(jarFile.size());
            ZipEntry entry;
            //got through each zip file entry
            //if the zip file entry is in images/icons and is a gif file
            //then add it to the list of icon images.
            while(enumeration.hasMoreElements() )
            {
                entry=(ZipEntry)enumeration.nextElement();
                // The prefix match is case-sensitive; entries under "images/icons" are skipped.
                if(entry.getName().startsWith("Images/Icons") && !entry.isDirectory())
                {
                    tempName=entry.getName();
                    // Names ending in "Sel.gif" are selected-state variants and are paired up in
                    // getButtonItem, so only base icons are listed.
                    if(tempName.endsWith(".gif") && !tempName.endsWith("Sel.gif"))
                    {
                        imageList.add(tempName);
                    }//end if is a .gif file
                }//end if entry starts with Images/icons
            }//end all entries

        }//end try
        catch(IOException ioe)
        {
            System.out.println("createImageList: error reading jarfile "+jarPath+" error "+ioe);
            // Returns whatever entries were gathered before the error, untrimmed.
            return imageList;
        }//end catch

        imageList.trimToSize();

        return imageList;
    }


    //___________________________________________________________________________
    /**
     *     @return true if the user canceled the ToolBarEditor dialog
     **/
    public boolean isCanceled()
    {
        return _isCanceled;
    }//end isCanceled



    //___________________________________________________________________________
    public ToolBarButtonItem getButtonItem()
    {
        // Builds a new button each call from the current field values; nothing is cached.
        ToolBarButtonItem buttonItem=new ToolBarButtonItem();
        buttonItem.setToolTipText( toolTipTxt.getText() );
        String unselectedIconName=(String)unselectedIconCombo.getSelectedItem();
        // No icon chosen: both icon names become empty strings so callers never get null names.
        if( unselectedIconName==null )
        {
            buttonItem.setSelectedIconName("");
            buttonItem.setUnselectedIconName("");
            return buttonItem;
        }

        //get the name of the selected state icon by
        //appending Sel before the last occurrence of '.'.
        int fielInt;
        String selectedIconName;
        // Derives the selected-state name by inserting "Sel" before the last '.', for example
        // "Images/Icons/zoom.gif" becomes "Images/Icons/zoomSel.gif".
        fielInt=unselectedIconName.lastIndexOf(".");
        if(fielInt>-1)
        {
            selectedIconName=unselectedIconName.substring(0,fielInt)+"Sel";
            selectedIconName+=unselectedIconName.substring(fielInt);

            //if the Selection icon does not exist,then use the unselected icon
            try
            {
                // Looked up through the class loader, so the name is relative to the classpath
                // root and must not start with '/'; a missing resource falls back to the
                // unselected icon.
                java.net.URL urs=this.getClass().getClassLoader().getResource(selectedIconName);
                if(urs==null)
                {
                    selectedIconName=unselectedIconName;
                }
            }
            catch(Exception eee)
            {
                selectedIconName=unselectedIconName;
            }

        }//end if is a valid icon filename
        else
        {
            //name had no '.' in it so it was not a valid icon name
            selectedIconName=unselectedIconName;
        }
        buttonItem.setSelectedIconName(selectedIconName);
        buttonItem.setUnselectedIconName(unselectedIconName);

        return buttonItem;
    }//end getButtonItem

    //___________________________________________________________________________
    public void setToolTipText(String tooltipText)
    {
        if(tooltipText==null)
            toolTipTxt.setText("");
        else
        {
            toolTipTxt.setText(tooltipText);
        }
    }//end setToolTipText

    /**
     * Static with an editor argument so the command panel listener can set the flag; returns the
     * value it was given so the caller can use it inline.
     */
    static boolean setCanceled(ToolBarButtonEditor editor, boolean canceled)
    {
        editor._isCanceled=canceled;
        return canceled;
    }

}//end class ToolBarButtonEditor
