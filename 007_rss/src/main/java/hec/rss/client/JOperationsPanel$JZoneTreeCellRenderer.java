package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.StorageZone;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The guide curve zone is drawn bold and the inactive zone italic. When the property is set, a
 * rule reference with no rule is drawn red.
 */
class JOperationsPanel$JZoneTreeCellRenderer extends ResTreeCellRenderer
    {
        /**
         * This is read once per renderer and is true only when the system property
         * DrawMissingRulesRed equals "true", ignoring case.
         */
        private boolean _drawMissingRulesInRed = java.lang.Boolean.getBoolean("DrawMissingRulesRed");
        //the panel that owns the rendered tree
        final JOperationsPanel panel;

        public JOperationsPanel$JZoneTreeCellRenderer(JOperationsPanel panel)
        {
            super();
            this.panel = panel;
        }

        /** Configures the renderer based on the passed in components. */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                          boolean sel,
                                                          boolean expanded,
                                                          boolean leaf, int row,
                                                          boolean hasFocus) {
            super.getTreeCellRendererComponent(
                tree, value, sel,
                expanded, leaf, row,
                hasFocus);
            if(panel._currentOpSet == null)
            {return this;}
            if(!(value instanceof DefaultMutableTreeNode))
            {
            	return this;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObj = node.getUserObject();
            Font currentFont = this.getFont();
            // The font is reset to plain on every call because one renderer component draws every
            // cell.
            this.setFont(new Font(currentFont.getName(), Font.PLAIN, currentFont.getSize()));
            if(userObj instanceof StorageZone)
            {
                StorageZone rz = (StorageZone) userObj;
                int idx = rz.getIndex();
                if(idx == panel._currentOpSet.getGuideCurveZoneIndex())
                {
                	this.setFont(new Font(currentFont.getName(), Font.BOLD, currentFont.getSize()));
                }
                else if(idx == panel._currentOpSet.getInactiveZoneIndex())
                {
                	this.setFont(new Font(currentFont.getName(), Font.ITALIC, currentFont.getSize()));
                }
            }
            else if (_drawMissingRulesInRed &&
                     userObj instanceof OpRuleRef)
            {
                OpRuleRef opRuleRef = (OpRuleRef) userObj;
                OpRule rule = opRuleRef.getRule();
                if(rule == null)
                {
                    this.setForeground(Color.RED);
                }
            }
            return this;
        }
    }
