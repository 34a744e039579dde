package rma.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 A toggle button that when inserted into a toolbar allows the user to select either the button component or the pull right component
 @see javax.swing.Icon
 @see javax.swing.JToggleButton
 */
public class FlatPanelToggleButton extends JToggleButton
{
    private static boolean TEST_POPUPMENU_BUTTON = Boolean.getBoolean("flatpanelbutton.test");

    private static int BUTTON_PRESSED = 0;

    private static int BUTTON_RELEASED = 1;


    private int m_buttonState = BUTTON_RELEASED;

    private boolean m_hasPopupMenu = false;

    private int m_popupWidth = 10;


    /**
     * Initializes a FlatPanelToggleButton with the specified name and icon. Both parameters may be null.
     * @param text the label text
     * @param icon the icon
     */
    public FlatPanelToggleButton(String text, Icon icon)
    {
        super(text, icon);
        init();
    }

    /**
     * This constructor skips init, so the border starts painted and neither mouse handling nor the
     * flat look is set up.
     */
    public FlatPanelToggleButton(Icon icon, boolean selected)
    {
        super(icon, selected);
    }

    /**
     * Initializes a FlatPanelToggleButton with the specified Action.
     * The Action's name and Icon will be used to create the button.  The button will configure itself to listen
     * for changes in the Action's properties.
     * @param a the action
     */
    public FlatPanelToggleButton(Action a)
    {
        super(a);
        init();
    }


    /**
     * Initializes a FlatPanelToggleButton with no text and no icon.
     */
    public FlatPanelToggleButton()
    {
        this(null, null);
    }

    /**
     * Initializes a FlatPanelToggleButton with text.  The icon will be null initially.
     * @param lbl the label text
     */
    public FlatPanelToggleButton(String lbl)
    {
        this(lbl, null);
    }

    /**
     * Initializes a FlatPanelToggleButton with an icon.  The text will be null initially.
     * @param icon the icon
     */
    public FlatPanelToggleButton(Icon icon)
    {
        this(null, icon);
    }

    /**
     * Sets up the flat look and the press/release mouse handling
     */
    protected void init()
    {
        setBorderPainted(false);
        setFocusPainted(false);
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
				// Unlike mouseReleased, there is no selection check here, so even a selected
				// button enters the pressed state.
				if (isEnabled() == true)
                {
                    if (isBorderPainted() == false)
                        setBorderPainted(true);
                    m_buttonState = BUTTON_PRESSED;
                    repaint();
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                // A selected button keeps BUTTON_PRESSED after release, so it goes on looking
                // sunken until a later release happens while it is unselected.
                if(isEnabled() == true && isSelected() == false)
                {
                    m_buttonState = BUTTON_RELEASED;
                    repaint();
                }
            }
        });
    }

    /**
        Uses one cell of a strip image as this button's icon, so that only one image needs to exist
        for all the cells.
        @param icon the Image Icon that holds the cells.
        @param cols the width of one cell in pixels.
        @param rows the height of one cell in pixels.
        @param selection the index of the cell that you want to set the icon to
    */
    public void setIcon(ImageIcon icon, int cols, int rows, int selection)
    {
        // Zero sizes pass this check, but BufferedImage rejects a width or height of zero, so they
        // still fail below. The message names FlatPanelButton even though this is the toggle
        // class.
        if(icon == null || cols < 0 || rows < 0 || selection < 0)
            throw new IllegalArgumentException("Invalid Parameter in FlatPanelButton.setIcon()");

        // Cells are laid side by side in one row: with 16-pixel cells, selection 3 starts at x =
        // 48.
        setIcon(icon, cols, rows, selection * cols, 0);
    }

    /**
        Uses a region of the given image as this button's icon.
        @param icon the Image Icon that holds the region.
        @param cols the width of the region in pixels.
        @param rows the height of the region in pixels.
        @param xOffset where the upper-left corner of the new image is located.
        @param yOffset where the upper-left corner of the new image is located.
    */
    public void setIcon(ImageIcon icon, int cols, int rows, int xOffset, int yOffset)
    {
        // TYPE_INT_ARGB keeps the alpha channel, so transparent pixels in the source stay
        // transparent in the copied cell.
        BufferedImage img = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) img.getGraphics();
        Rectangle dstRect = new Rectangle(0, 0, cols, rows);
        g2d.setClip(dstRect.x, dstRect.y, dstRect.width, dstRect.height);
        // Shifting by the negative offset draws the wanted region at the image origin, and the
        // clip drops everything outside cols by rows.
        g2d.translate(-xOffset, -yOffset);
        AffineTransform at = new AffineTransform();
        g2d.drawImage(icon.getImage(), at, null);
        setIcon(new ImageIcon(img, ""));
    }

    public void setHasPopupMenu(boolean b)
    {
        m_hasPopupMenu = b;
    }

    public boolean hasPopupMenu()
    {
        return m_hasPopupMenu;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        if(hasPopupMenu() == false || isBorderPainted() == false)
            return;

        Color shadow;
        Color hilite;

        // Unlike paintBorder, the divider ignores the selected state and follows only the press
        // state.
        if(m_buttonState == BUTTON_RELEASED)
        {
            shadow = UIManager.getColor("Separator.shadow");
            hilite = UIManager.getColor("Separator.highlight");


        }
        else
        {
            shadow = UIManager.getColor("Separator.highlight");
            hilite = UIManager.getColor("Separator.shadow");
        }

        Dimension dim = getSize();
        g.setColor(shadow);
        // Two adjacent one-pixel lines form the etched divider m_popupWidth pixels from the right
        // edge; for a width of 60, they sit at x = 50 and x = 51.
        g.drawLine(dim.width - m_popupWidth, 0, dim.width - m_popupWidth, dim.height - 1);
        g.setColor(hilite);
        g.drawLine(dim.width - m_popupWidth + 1, 0, dim.width - m_popupWidth + 1, dim.height - 1);
    }

    @Override
    public void paintBorder(Graphics g)
    {
        if(isBorderPainted() == false)
            return;

        Dimension dim = getSize();

        // define colors
        Color shadow;
        Color hilite;
        // A selected toggle is drawn sunken even when it is not pressed, so the border shows the
        // toggle state.
        if(m_buttonState == BUTTON_RELEASED && isSelected() == false)
        {
            shadow = UIManager.getColor("Separator.shadow");
            hilite = UIManager.getColor("Separator.highlight");
        }
        else
        {
            shadow = UIManager.getColor("Separator.highlight");
            hilite = UIManager.getColor("Separator.shadow");
        }

        g.setColor(shadow);
        g.drawLine(0, dim.height - 1, dim.width - 1, dim.height - 1);
        g.drawLine(dim.width - 1, 0, dim.width - 1, dim.height - 1);

        g.setColor(hilite);
        g.drawLine(0, 0, dim.width - 1, 0);
        g.drawLine(0, 0, 0, dim.height - 1);
    }

    public static void main(String args[])
    {
        // The system look and feel is installed only when an argument is given that is not
        // WINDOWS; with no arguments the default look and feel is kept.
        if(args.length > 0 && args[0].equals("WINDOWS") == false)
        {
            try
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch(Exception ee)
            {
            }
        }
        final JFrame f = new JFrame();
        f.getRootPane().setLayout(new GridBagLayout());

        FlatPanelToggleButton btn1 = new FlatPanelToggleButton("Button 1");
        btn1.setHasPopupMenu(true);
        f.getRootPane().add(btn1, new GridBagConstraints(0, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        f.getRootPane().add(new FlatPanelToggleButton("Button 2"), new GridBagConstraints(1, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 0, 5, 0), 0, 0));


        f.pack();
        f.setVisible(true);
    }

}
