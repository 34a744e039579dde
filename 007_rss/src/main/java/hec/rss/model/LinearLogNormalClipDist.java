/*
 * Log-normal clipped distribution with an added flag for linear interpolation, which it stores and
 * writes around the parent's data. write emits a begin marker, the UseLinear line, the parent
 * block and an end marker. read scans key:value lines until the end marker, setting the flag and
 * passing the reader to super.read when the parent's begin marker appears.
 */
package hec.rss.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.stats.LogNormalClipDist;
import rma.util.RMAIO;

public class LinearLogNormalClipDist extends LogNormalClipDist {
   private boolean _useLinear = false;

   public LinearLogNormalClipDist() {
   }

   public LinearLogNormalClipDist(double mean, double stdDev, boolean useLinear) {
      super(mean, stdDev);
      _useLinear = useLinear;
   }
   
   public void setInterpLinear(boolean linear) {
      _useLinear = linear;
   }

   public boolean useLinear() {
      return(_useLinear);
   }

    public void read(BufferedReader br){
        try {
            //Read file
            String lp = br.readLine();
            while(lp != null) {

                //Skip empty lines
                if(lp.length() == 0) {
                    lp = br.readLine();
                    continue;
                }

                // Each line is split at ':' into a key and its value; keys not recognised here are
                // skipped.
                String key = RMAIO.getType(lp, ":");
                String data = RMAIO.getParam(lp, ":");

                if(key.equals("LinearLogNormalClipDistEnd"))
                    return;

                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text sets the flag to false.
                if(key.equals("UseLinear"))
                    setInterpLinear(Boolean.parseBoolean(data));
                else if(key.equals("LogNormalClipDistBegin"))
                    super.read(br);

                lp = br.readLine();
            }

        } catch (IOException e) {
            // An I/O error ends reading with a console message; values read so far are kept.
            System.out.println("Failed to read LogNormalClipDist Data.   "+ e.getStackTrace() );
        }
    }

    public void write(BufferedWriter bw){
        RMAIO.fout(bw, "LinearLogNormalClipDistBegin");
        RMAIO.fout(bw, "UseLinear:"+useLinear());
        super.write(bw);
        RMAIO.fout(bw, "LinearLogNormalClipDistEnd");
    }

   public Object clone() {
      LinearLogNormalClipDist dist = (LinearLogNormalClipDist)super.clone();
      // The flag is set again on the copy returned by the parent's clone.
      dist.setInterpLinear(_useLinear);
      return(dist);
   }
}
