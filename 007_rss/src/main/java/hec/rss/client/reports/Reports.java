package hec.rss.client.reports;

import hec.client.ClientApp;
import hec.client.Report;
import hec.model.AbstractSimulation;
import hec.rss.client.RssSummaryJFrame;
import hec.rss.client.RssSummaryJPanel;

import java.util.Vector;

import javax.swing.JPanel;

public class Reports 
{

	public Reports()
	{
	
	}
    

   //returns the alternatives whose first three characters are unique
    private static Vector uniqueAlternatives(AbstractSimulation sim)
    {
    	Vector uniqueAlternatives = new Vector();
    	Vector uniqueSubstrings = new Vector();
    	
    	if (sim != null)
    	{
    		String[] alternatives = sim.getAlternatives();
    		for(int i=0; i<alternatives.length; i++)
    		{
    			//skip names shorter than three characters or with a dash as the third character
    			
    			if ((alternatives[i].length()>= 3) &&
    			    (alternatives[i].charAt(2) != '-'))
    			{
    				//get the first three characters and compare with existing characters
    				String substring = alternatives[i].substring(0,3);
    				if (!uniqueSubstrings.contains(substring))
    				{
    					uniqueAlternatives.add(alternatives[i]);
    					uniqueSubstrings.add(substring);
    				}
    			}
    		}
    	}
    	
    	return uniqueAlternatives;
	  
    }

    /**
     * Shows the summary in mode 1; with an application frame it opens a window, otherwise it lays
     * out a 425x305 panel off screen. Returns null for a null simulation.
     */
    public static Report resSimFlowReport(AbstractSimulation sim)
    {
    	Report ret =null;
    	if (sim == null)
    	{
    		return null;
    	}
    	if (ClientApp.frame() != null)
    	{
    		//running as an app
			ret = new RssSummaryJFrame(uniqueAlternatives(sim),sim.getSimulationPath(),1,sim);
			((RssSummaryJFrame)ret).setVisible(true);
    	}
    	else
    	{
    		//no application frame, use a panel
			ret = new RssSummaryJPanel(uniqueAlternatives(sim),sim.getSimulationPath(),1,sim);
			((JPanel)ret).setSize(425,305);
			((JPanel)ret).addNotify();
			((JPanel)ret).invalidate();
			((JPanel)ret).validate();
			((JPanel)ret).repaint();
    	}	
        return ret;
    }


 	/**
 	 * Same as resSimFlowReport but passes mode 0 to the summary frame or panel.
 	 */
 	public static Report resSimReservoirReport(AbstractSimulation sim)
	{  
    	Report ret =null;
		if (sim == null)
		{
			return null;
		}		
		if (ClientApp.frame() != null)
		{
			//running as an app
			ret = new RssSummaryJFrame(uniqueAlternatives(sim),sim.getSimulationPath(),0,sim);
			((RssSummaryJFrame)ret).setVisible(true);
		}
		else
		{
			//no application frame, use a panel
			ret = new RssSummaryJPanel(uniqueAlternatives(sim),sim.getSimulationPath(),0,sim);
			((JPanel)ret).setSize(425,305);
			((JPanel)ret).addNotify();
			((JPanel)ret).invalidate();
			((JPanel)ret).validate();
			((JPanel)ret).repaint();
		}
		
       return ret;
	}


}
