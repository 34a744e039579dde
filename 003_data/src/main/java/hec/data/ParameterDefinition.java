/*
 * Mutable record of a parameter's base and sub names with its SI and English unit labels;
 * updateDefinition overwrites the sub name and units from a LoadedParameter while the base name
 * stays as constructed.
 */
package hec.data;

public class ParameterDefinition {
  public String baseParameter;
  public String subParameter;
  public String siUnits;
  public String englishUnits;

  public ParameterDefinition(String baseParameter, String subParameter, String siUnits, String englishUnits) {
    this.baseParameter = baseParameter;
    this.subParameter = subParameter;
    this.siUnits = siUnits;
    this.englishUnits = englishUnits;
  }

  public String getBaseParameter() {
    return baseParameter;
  }

  public String getEnglishUnits() {
    return englishUnits;
  }

  public String getSiUnits() {
    return siUnits;
  }

  public String getSubParameter() {
    return subParameter;
  }

  public void setSubParameter(String subParameter) {
    this.subParameter = subParameter;
  }

  public void setSiUnits(String siUnits) {
    this.siUnits = siUnits;
  }

  public void setEnglishUnits(String englishUnits) {
    this.englishUnits = englishUnits;
  }

  /**
   * Sub-parameter and SI units are always replaced, even with null; English units are replaced
   * unless the new value is "undef".
   */
  public void updateDefinition(LoadedParameter pn) {
    String loaderName = pn.getLoaderName();
    String baseParam = pn.getBaseParameter();
    String sub = pn.getSubParameter();
    String si = pn.getSiUnits();
    String eng = pn.getEnglishUnits();

    this.subParameter = sub;
    this.siUnits = si;
    // eng must not be null because equals is called on it, and "undef" matches only in exactly
    // this case.
    if (!eng.equals("undef")) {// keep the current English units when the new ones are undefined
      this.englishUnits = eng;
    }
  }

}
