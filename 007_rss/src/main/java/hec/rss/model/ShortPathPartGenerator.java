package hec.rss.model;

import java.util.List;

import rma.util.DSSPathPartGenerator;

/**
 * DSSPathPartGenerator that keeps generated pathname parts within
 * 64 characters, marking shortened names with a '~' and a counter.
 */

public class ShortPathPartGenerator extends DSSPathPartGenerator{

  public ShortPathPartGenerator(){
  }

  public String generatePathnamePart(List list, String sep){
    if((list == null) || (list.size() == 0)) return "";
    else if(list.size() == 1){
      String objName = list.get(0).toString();
      // Names longer than 64 characters are cut to 62 and given "~n", where n is the first counter
      // not already used.
      if(objName.length() > 64){
        String shortNameHolder = objName.substring(0,62);
        String shortName;
        int count = 1;
        while(this._pathPartsMap.get(shortNameHolder + '~' + count) != null){
          count++;
        }
        shortName = shortNameHolder + '~' + count;
        this._pathPartsMap.put(shortName, shortName);
        return shortName;
      } else{
        return objName;
      }
    } else {
      // first check first and last values to see if they exceed 64 chars max
      String firstName = list.get(0).toString();
      String lastName = list.get(list.size() - 1).toString();
      // Only first, last and separator are counted here; the middle part is checked separately
      // below.
      int nameCharCount = firstName.length() + lastName.length() + sep.length();
      if(nameCharCount > 64){
        int count = 1;
        int extraChars = nameCharCount - 64;
        // extraChars + 2 is extra chars + ~3
        if(firstName.length() > lastName.length()){
          // The longer end is shortened by the excess plus 2, leaving room for the marker "~n".
          // Example: lengths 40 and 30 with sep 1 give excess 7, so 9 characters are removed from
          // the 40-character name.
          String tmp = firstName.substring(0, firstName.length() - (extraChars + 2));
          while(this._pathPartsMap.get(tmp + '~' + count) != null){
            count++;
          }
          firstName = tmp + '~' + count;
          this._pathPartsMap.put(firstName,firstName);
        } else{
          String tmp = lastName.substring(0, lastName.length() - (extraChars + 2));
          while(this._pathPartsMap.get(tmp + '~' + count) != null){
            count++;
          }
          lastName = tmp + '~' + count;
          this._pathPartsMap.put(lastName,lastName);
        }
      }
      // two entries need no middle part
      String midName;
      if(list.size() == 2){
        return firstName + sep + lastName;
      }
      // else have to have first part, last part and middle part

      int startIndex = 1;
      int endIndex = (list.size() - 1);

      StringBuffer buffer = new StringBuffer();
      for(int i = startIndex; i < endIndex; i++){
        buffer.append((list.get(i)).toString()).append(sep);
      }
      midName = buffer.substring(0, buffer.length() - sep.length());
      String fullMidName = midName;
      // Two characters are reserved for the "~n" suffix when the middle part is shortened.
      int midNameEnd = 2;
      // check middle name first for exceeding 64 chars
      if(midName.length() > 64){
        String tmp = midName.substring(0,62);
        int testVal = 0;
        int count = 1;
        while(testVal != 1){
          if(this._pathPartsMap.get(tmp + '~' + count) != null){
            count++;
          } else{
            testVal = 1;
          }
        }
        midName = tmp + '~' + count;
        this._pathPartsMap.put(midName, midName);
      }
    // check if over all name exceeds 64 in length
    int finalCheck = firstName.length() + (2 * sep.length()) + midName.length() + lastName.length();
    if(finalCheck > 64){
      // The earlier shortened middle entry is removed so the map holds only the form actually
      // returned.
      this._pathPartsMap.remove(midName);
      // if the total name exceeds the 64 chars shorten the full middle part,
      // or drop it when nothing of it would be left
      int totalNameLength = fullMidName.length() + (2 * sep.length()) +
                            firstName.length() + lastName.length();
      int midNameLength = fullMidName.length();
      // Keep as much of the full middle as fits within 64 characters; if nothing of it would
      // remain, the middle is left empty between two separators.
      if((midNameLength - (totalNameLength-64)-midNameEnd) > 0){
        String tmp = fullMidName.substring(0, midNameLength - (totalNameLength-64)-midNameEnd);
        int count = 1;
        while(this._pathPartsMap.get(tmp + '~' + count) != null){
          count++;
        }
        midName = tmp + '~' + count;
        this._pathPartsMap.put(midName, midName);
      } else{
        midName = "";
      }
    }
      return firstName + sep + midName + sep + lastName;
    }
  }
}
