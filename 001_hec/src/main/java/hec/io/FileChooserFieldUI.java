/*
 * Text-field UI delegate that draws an AbstractFileChooserField as an editable text area with a
 * "..." button on its right. The constructor builds the mouse, motion and action handlers.
 * installUI checks the component type and then runs the inherited install, which calls
 * installDefaults to create the button, add it to the field and set a FileChooserLayout.
 * configureEllipsesButton then copies the field's enabled state to the button and attaches the
 * handlers. Sizes come from the font height: a 100-pixel text area, plus the insets, plus a button
 * as wide as the text is tall.
 */
package hec.io;

import hec.gui.AbstractFileChooserField;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 *  FileChooserFieldUI is the UI Delegate for FileChooserField component
 */
public class FileChooserFieldUI extends BasicTextFieldUI {


    JButton ellipsesButton;
    ActionListener   actionHandler;
    MouseMotionAdapter motionHandler;
    MouseAdapter mouseHandler;
    AbstractFileChooserField fileChooser;
    /**
     * Overwritten on every getMinimumSize call, so it holds the most recently computed minimum
     * size.
     */
    protected Dimension cachedMinimumSize = new Dimension(0,0);
	  
    /**
     *  Creates a UI for FileChooserField.
     *@param c the FileChooserField 
     *@return the UI object
     */
    public static ComponentUI createUI( JComponent c ) {
        // A new delegate is made for each component, because each one keeps its own button and
        // field reference.
        return new FileChooserFieldUI();
    }

    public FileChooserFieldUI() {
        // The handlers are created once here and attached later by configureEllipsesButton.
        mouseHandler = new EllipsesMouseHandler( this );
	motionHandler = new EllipsesMotionHandler( this );
	actionHandler = new EllipsesActionHandler(this);
    }

    /**
     * Swing defaults such as font, colors and border are looked up under the TextField keys, so
     * the field looks like a plain text field.
     */
    protected String getPropertyPrefix() {
        return "TextField";
    }

    /**
     * Installs the UI for the specified component.
     *
     * @param component the text field
     */
    public void installUI(JComponent component) {

        if (component instanceof AbstractFileChooserField) {
	    // The field must be stored before the inherited install runs, because installDefaults uses
	    // it to add the button and set the layout.
	    fileChooser = (AbstractFileChooserField) component;
            super.installUI(component);
            // Normally non-null here, since the inherited install has just run installDefaults and
            // created the button.
            if (ellipsesButton != null)
                configureEllipsesButton();
        }
	else {
	    // A null or wrong-typed component is rejected with an Error that names the class it got,
	    // or "null" if there was none.
	    String classStr = "null";
	    if (null != component) {
		classStr = component.getClass().getName();
	    }
	    throw new Error("FileChooserUI needs hec.gui.AbstractFileChooserField was:" + component + " class:" + classStr );
	}
    }


    protected void installDefaults() {
	super.installDefaults();
	ellipsesButton = createEllipsesButton();
	fileChooser.add(ellipsesButton);
	fileChooser.setLayout(createLayoutManager());
    }



    /** The editing area inside the insets, left of the ellipses button.
     */
    protected Rectangle getVisibleEditorRect() {
        // Example: a 300x24 field with insets of 2 on every side and a 20-wide button gives x=2,
        // y=2, width 300-4-20=276 and height 24-4=20.
        Rectangle alloc = new Rectangle(fileChooser.getSize());
	Insets insets = fileChooser.getInsets();
        alloc.x += insets.left;
        alloc.y += insets.top;
        alloc.width -= insets.left + insets.right;
	alloc.width -= ellipsesButton.getBounds().width;
        alloc.height -= insets.top + insets.bottom;
	return alloc;
    }

    //-----Layout routines
    protected LayoutManager createLayoutManager() {
	return new FileChooserLayout(this);
    }

    protected void paintSafely(Graphics g) {
        super.paintSafely(g);
        //Paint the Button    
        if(ellipsesButton != null){
            Rectangle cr = ellipsesButton.getBounds();
            getVisibleEditorRect();
            // Moves the origin to the button's top-left corner, so the button paints in its own
            // coordinates.
            g.translate(cr.x, cr.y);
            ellipsesButton.paint(g);
        }

    }


    protected JButton createEllipsesButton() {
	return new JButton("...");
    }

    public void configureEllipsesButton() {
	if (ellipsesButton != null) {
	    ellipsesButton.setEnabled(fileChooser.isEnabled());
	    // Clicking the button does not take keyboard focus away from the text.
	    ellipsesButton.setRequestFocusEnabled(false);
	    ellipsesButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    
	    // The constructor always sets mouseHandler, so all three handlers get attached here.
	    if ( mouseHandler != null ) {
            ellipsesButton.addActionListener(actionHandler);
 
            fileChooser.addMouseListener( mouseHandler );
	    fileChooser.addMouseMotionListener( motionHandler );
	}

	}

    }

    protected Insets getInsets() {
	return fileChooser.getInsets();
    }



    /**
     * Return the preferred size of the FileField: its minimum size
     * widened by 4 pixels.
     *
     * @param c Should be an hec.gui.AbstractFileChooserField component
     * @return Dimension object for the preferred size of the FileField
     */
    public Dimension getPreferredSize(JComponent c) {
      // Example: a 120x20 minimum gives a preferred size of 124x20.
      Dimension size = getMinimumSize( c );
      size.width += 4;
      return size;
    } 

    public Dimension getMinimumSize(JComponent c) {
        Dimension dim = null;
        Insets insets = getInsets();
        FontMetrics fontMetrics = fileChooser.getFontMetrics(fileChooser.getFont());
        // Example: with a font height of 16 and insets of 2, the height is 16+4=20, buttonHeight
        // is 16 and the width is 100+4+16=120.
        dim = new Dimension( 100, fontMetrics.getHeight() );
        dim.height += insets.top + insets.bottom;
        int buttonHeight = dim.height - (insets.top + insets.bottom);
        dim.width += insets.left + insets.right + buttonHeight;
	
        cachedMinimumSize.setSize( dim.width, dim.height );
        return dim;   
    } 

    public Dimension getMaximumSize(JComponent c) {
        Dimension maxSize = getPreferredSize(c);
        // The width is unbounded for layouts that honour the maximum size, while the height stays
        // at the preferred height.
        maxSize.width = Short.MAX_VALUE;
        return maxSize;
    } 
}
