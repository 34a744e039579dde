/*
 * Holds whether another alternative is to be used, that alternative's name, and a collection
 * sequence name. The collection sequence has no setter, so only the three-argument constructor
 * gives it a value; the no-argument constructor leaves the flag false and both names null.
 */
package hec.rss.model;

public class AltSelection{

  /** use another alt */
  private boolean useAlt;
  /** name of the other alternative */
  private String selectedAltName;
  
  /** collection sequence */
  private String collectionSequence = null;
  
  public AltSelection(){}

  public AltSelection(boolean useAlt, String selectedAltName,
		  				String collectionSequenceName){
    super();
    this.useAlt = useAlt;
    this.selectedAltName = selectedAltName;
    this.collectionSequence = collectionSequenceName;
  }
  
  public void setUseAlt(boolean useAlt){
    this.useAlt = useAlt;
  }

  public boolean useAnotherAlt(){
    return this.useAlt;
  }

  public void setSelectedAltName(String altName){
    this.selectedAltName = altName;
  }

  public String getSelectedAltName(){
    return this.selectedAltName;
  }
  
  public String getCollectionSequence(){
	  return this.collectionSequence;
  }
  
}
