package rma.swing;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * An action button with associated actions.
 * Associated actions are represented in a drop down arrow button. 
 *
 */
public class RmaJMultiActionButton extends JButton {
    private java.util.List<Action> _actions = new ArrayList<>();
    /**
     * The popup opens at x = button width + offset. The default -3 puts it 3 pixels left of the
     * right edge.
     */
    private int  _offset = -3;
    
    public RmaJMultiActionButton(){
        init();
    }
    public RmaJMultiActionButton(String text){
        super(text);
        init();
    }

    private void init() {
        setIcon(RmaImage.getImageIcon("Images/forwardbutton.gif"));
        // Text goes before the icon, so the arrow sits at the trailing edge where the popup opens.
        setHorizontalTextPosition(SwingConstants.LEADING);
        this.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                buttonClicked();
            } //actionPerformed
        } //ActionListener
        );

    } //init()

    /**
     * Show the drop down.
     */
    protected void buttonClicked() {
        // The menu is rebuilt on every click, so actions added or removed since the last click
        // appear. An empty list shows an empty popup.
        JPopupMenu m = new JPopupMenu();
        JMenuItem j;
        Font font = getFont();
        for (int i=0; i< _actions.size(); i++){
            j = m.add(_actions.get(i));
            j.setFont(font);
        }//for
        
        m.show(this,getWidth() + _offset,0);
    } //buttonClicked()
    
    /**
     * Set the offset of the drop down location
     * @param offset The horizontal offset added to the button width
     */
    public void setDropDownOffset(int offset){
        _offset = offset;
    }
    /**
     * Get the offset of the drop down location. 
     * @return The horizontal offset added to the button width
     */
    public int getDropDownOffset(){
        return _offset;
    }
    
    /**
     * Add an action to the list of associated actions. 
     * @param a The action event to add to the list of associated actions
     */
    public void addAction(Action a){
        // Nulls are ignored, so the popup never receives a null action.
        if(a == null){
            return;
        }//if
        _actions.add(a);
    } //addAction()
    
    /**
     * Remove an action from the list of associated actions.
     * @param a The action to remove
     * @return True if the actions was found and removed
     */
    public boolean removeAction(Action a){
        // Only the first equal entry is removed. addAction allows duplicates.
        return  _actions.remove(a);
    } //removeAction
}
