package rma.swing;

import java.util.List;
import java.util.StringTokenizer;

import rma.util.IntArray;

/**
 * Text field holding a comma-separated list of integers and hyphenated ranges.
 */
public class RmaJIntegerSetField extends RmaJDescriptionField {

    public RmaJIntegerSetField() {
      super();
      this.setChooserDialogTitle("Enter Integer Set");
    }

    /**     * This method returns the Set of Integers stored in the text field as
     * an array of ints. Both single values and ranges of values
     * separated by a hyphen "-" are accepted. If the text field is empty,
     * null is returned. A blank entry ends the set.<br><br>
     * Example: 1,1,2,4,6-11,14,17-20 would
     * return an array of 14 values: <br>
     * [1,2,4,6,7,8,9,10,11,14,17,18,19,20]
     * @return an array of offsets that satisfies the specified criteria
     */
    public int[] getIntegerSet() {
      IntArray values = new IntArray();

      String offsetSet = super.getText().trim();

      if (offsetSet.isEmpty()) {
        return null;
      }

      StringTokenizer st1 = new StringTokenizer(offsetSet, ",");
      // The text is non-empty after trimming, so at least one token exists. A token that is only
      // whitespace trims to empty and ends the loop.
      String tmp = st1.nextToken().trim();

      for (;;) {
        int tmpInt1;
        int tmpInt2;

        if ( tmp==null || tmp.isEmpty() ) {
          break;
        }

        // In "6-11" the range covers 6 through 11 inclusive. A leading minus sign such as "-3"
        // tokenizes to the single part "3", so no range is read from it.
        if ( tmp.contains("-") ) {

          StringTokenizer st2 = new StringTokenizer(tmp, "-");

          String rangePart = st2.nextToken().trim();
          if (isParsableToInt(rangePart) && st2.hasMoreTokens()) {
            tmpInt1 = Integer.parseInt(rangePart);
            rangePart = st2.nextToken().trim();

            if (isParsableToInt(rangePart)) {
              tmpInt2 = Integer.parseInt(rangePart);
              // If the end is less than the start, such as "11-6", nothing is added. Very wide
              // ranges are fully expanded.
              for (int k = tmpInt1; k <= tmpInt2; k++) {
                if (! values.contains(k) ) {
                  values.add(k);
                }
              }
            }
          }
        }
        // A range token never parses as an int, so only single values reach here. Duplicates are
        // skipped and first-seen order is kept.
        if (isParsableToInt(tmp) ) {
          tmpInt2 = Integer.parseInt(tmp);

          if ( ! values.contains(tmpInt2) ) {
            values.add(tmpInt2);
          }

        }
        if ( ! st1.hasMoreTokens() ) {
            break;
        }
        tmp = st1.nextToken().trim();
      }// end for

      return values.toArray();
    }

    /**
     * This method checks whether a String is parsable to Int
     * @param string The string to check
     * @return true if the string is Parsable, false otherwise
     */
    public boolean isParsableToInt(String string) {
        try {
            Integer.parseInt(string);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Sets the text for the text field from the list object
     * @param valueList a List object which contains integer values
     */
    public void getIntegerSet( List<Integer> valueList) {

      if (valueList == null || valueList.isEmpty()) {
          setText("");
          return;
      }

      StringBuilder valueSet = new StringBuilder();

      for (int i = 0; i < valueList.size(); i++){
          if (i > 0){
              valueSet.append(",");
          }
          valueSet.append(valueList.get(i));
      }

      setText(valueSet.toString());

    }
}
