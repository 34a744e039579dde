/*
 * Reads a whitespace-separated text file of model results into one time series per data column.
 * The first eleven lines are skipped, the twelfth is the column header, and each later non-blank
 * line holds a day number followed by one value per column. Each column's parameter and units come
 * from lookup tables keyed by its header name, and a name missing from the parameter table becomes
 * its own parameter. readTsrTimeSeries must succeed before the getters return data; it replaces
 * the series array, the parameter index and the title that they read.
 */
package hec.rss.plugins.w2.io;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.heclib.util.HecTime;
import hec.io.FilePath;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * Reader for W2 TSR time series results.
 * Builds one time series per column of the file.
 */
public class TsrFile {
    public final static String FILE_HEADER1 = "tsr_.opt";

    public static double W2_UNDEFINED_VALUE = -99;//used to tell where data ends. vs MissingValue

    int _ntotalwq;
    /**
     * Number of content lines found during read
     */
    int _numLines;
    private Identifier _id;//assigned in makeIdentifier method
    private boolean _parametersRead;
    private boolean _resultsRead;

    //set false to access live data
    public boolean _testing = false;

    /**
     * Null until the first successful read; getAllTimeSeries hands out this array itself.
     */
    private TimeSeriesContainer[] _tscArray;// full set
    /**
     * Maps each parameter name to its index in _tscArray. Several headers share a parameter: ISS1,
     * ISS2, TDS and TSS all map to SOLIDS. The later column overwrites the earlier one, so only
     * the rightmost of these can be selected by name.
     */
    private Map<String, Integer> _paramToTscMap = new HashMap<String, Integer>();
    private String _title;

    protected boolean makeIdentifier(String fileName) {
        if (fileName.length() < 1) {
            return false;
        }
        FilePath filePath = new FilePath(fileName);
        HecFile hecfile = new HecFileImpl(filePath);
        _id = new Identifier(fileName);
        _id.setFile(hecfile);
        return true;
    }

    /**
     * The year must lie between 1899 and 2999, because the file gives only day numbers within a
     * year. Returns false on a bad year, a failed open or fewer than two data lines.
     */
    public boolean readTsrTimeSeries(String path, int year) {
        if (year < 1899 || year > 2999) {
            System.out.println("readTsrTimeSeries: Year undefined:\n"+
                   "File: "+path+"Year: "+year);
            return false;
        }

        // With _testing set the path is opened locally; otherwise the remote file manager opens it
        // for the client application's user.
        if (_testing) {
            if (!makeIdentifier(path)) {
                return false;
            }
        } else {
            // cs access to file manager
            RmiFileManager fm = (RmiFileManager) ClientApp.app()
                    .getFileManager().getRemote();

            Identifier id = new Identifier(path);
            // assign _id here
            try {
                Identifier openId = fm.openFile(ClientApp.app().getUser(), id);
                _id = openId;
            } catch (RemoteException e) {
                System.out.println("readTsrTimeSeries: RemoteException opening "
                        + path + " " + e);
                return false;
            }
        }

        if (_id == null || _id.getFile() == null) {
            return false;
        }

        HecFile file = _id.getFile();
        if (file == null) {
            return false;
        }

        BufferedReader reader = file.getBufferedReader();
        List<String> lines = new ArrayList<String>();

        // skip 11 lines, the next one is the column header
        String header="";
        String line;
        try {
            for(int i=0; i<=10; i++){
                line = reader.readLine();
            }
            header = reader.readLine();
            // Blank lines are dropped and the rest are trimmed, so each kept line starts with its
            // day token.
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                lines.add(line);
            }
        } catch (IOException e) {
            System.out.println("IOException "+e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }

        _numLines = lines.size();
        if (lines.size() < 2) {
            System.out.println("readTsrTimeSeries: No Data Read");
            return false;
        }

        StringTokenizer tokenizer = new StringTokenizer(header, " ");
        List<String> headers = new ArrayList<String>(tokenizer.countTokens());
        // The first header token names the day column and is set aside; every later token names
        // one data column, in order.
        String name = tokenizer.nextToken();

        Map<String, String> unitsMap= new HashMap<String, String>();
        unitsMap.put("ELWS","m");
        unitsMap.put("T2","deg-c");
        unitsMap.put("Q","m3/s");
        unitsMap.put("U","m/s");
        unitsMap.put("SRON","W/m2");
        unitsMap.put("ET","1/m");
        unitsMap.put("EXT","1/m");
        unitsMap.put("DEPTH","m");
        unitsMap.put("WIDTH","m");
        unitsMap.put("SHADE","");
        unitsMap.put("ISS1","g/m3");
        unitsMap.put("ISS2","g/m3");
        unitsMap.put("TDS","g/m3");
        unitsMap.put("TSS","g/m3");
        unitsMap.put("AGE","day");

        Map<String, String> paramMap= new HashMap<String, String>();
        paramMap.put("ELWS","ELEV");
        paramMap.put("T2","TEMP");
        paramMap.put("Q","FLOW");
        paramMap.put("U","VELOCITY?");
        paramMap.put("ET","Extinction");
        paramMap.put("EXT","Extinction");
        paramMap.put("SRON","NET SOLAR");
        paramMap.put("DEPTH","DEPTH");
        paramMap.put("WIDTH","WIDTH");
        paramMap.put("SHADE","SHADE FRAC");
        paramMap.put("ISS1","SOLIDS");
        paramMap.put("ISS2","SOLIDS");
        paramMap.put("TDS","SOLIDS");
        paramMap.put("TSS","SOLIDS");
        paramMap.put("AGE","AGE");

        //remaining header tokens name the columns
        int idx = 0;
        int cnt = 0;
        while (tokenizer.hasMoreTokens()) {
            String hdr = tokenizer.nextToken();
            headers.add(hdr);
            idx++;
        }

        TimeSeriesContainer[] tscArray = new TimeSeriesContainer[headers.size()];
        for (int i = 0; i < tscArray.length; i++) {
            tscArray[i] = new TimeSeriesContainer();
            tscArray[i].fileName = path;
            tscArray[i].version = headers.get(i);
            // version keeps the raw header name, while units and parameter come from the tables;
            // with no table entry, units are not set and the parameter is the header name.
            String units = unitsMap.get(tscArray[i].version);
            if(units!=null)tscArray[i].units = units;
            String param = paramMap.get(tscArray[i].version);
            if(param!=null){
                tscArray[i].parameter = param;
            }else{
                tscArray[i].parameter = tscArray[i].version;
            }
        }

        //get first line which contains date and values
        String fpart = lines.get(0);

        int j = 0;
        for (int i = 0; i < tscArray.length; i++) {
            // j is still 0 here, so every series gets one slot per kept line; numberValues is set
            // afterwards to the count actually filled.
            tscArray[i].times = new int[lines.size() - j];
            tscArray[i].values = new double[lines.size() - j];
        }


        // One HecTime is reused for every line: setTime resets it to 1 January of the year, adds
        // the line's minutes, and its value is copied into each series.
        HecTime time = new HecTime(1);
        time.showTimeAsBeginningOfDay(true);
        cnt = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy");
        for ( ; j < lines.size(); j++) {
            line = lines.get(j);
            String jday = RMAIO.getType(line, " ");
            double w2Julian =  RMAIO.parseDouble(jday);
            String valueStr = RMAIO.getParam(line, " ");
            tokenizer = new StringTokenizer(valueStr, " ");
            double[] data = new double[tokenizer.countTokens()];
            idx = 0;
            while (tokenizer.hasMoreTokens()) {
                data[idx++] = RMAIO.parseDouble(tokenizer.nextToken());
            }

            setTime(year, w2Julian, time);
            for (int k = 0; k < tscArray.length; k++) {
                tscArray[k].times[cnt] = time.value();
            }

            // Values are assigned by position: the k-th number after the day goes to the k-th
            // header column.
            for (int k = 0; k < data.length; k++) {
                tscArray[k].values[cnt] = RMAIO.parseDouble(data[k]);
            }
            cnt++;
        }

        for (int k = 0; k < tscArray.length; k++) {
            tscArray[k].numberValues = cnt;
        }

        // set parameters
        _paramToTscMap.clear();
        for (int i = 0; i < tscArray.length; i++) {
            _paramToTscMap.put(tscArray[i].parameter, i);
        }

        _tscArray = tscArray;

        // The title is the file name followed by its last-modified time on a 12-hour clock, with
        // minutes padded to two digits. A file modified at 3:07 PM gives "tsr_.opt 3:07PM", and
        // because Calendar.HOUR runs 0 to 11, noon reads as 0 rather than 12.
        long lastModTime = file.lastModified();
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(lastModTime);
        int minute = cal.get(Calendar.MINUTE);
        String minStr = "" + minute;
        if (minStr.length() < 2) {
            minStr = "0" + minStr;
        }
        String title = RMAIO.getFileFromPath(path) +
                " " +
                cal.get(Calendar.HOUR) +
                ":" +
                minStr +
                (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

        _title = title;

        return true;

    }

    public String getTitle() {
        return _title;
    }

    public int getLinesRead(){
        return _numLines;
    }

    public TimeSeriesContainer[] getAllTimeSeries() {
        return _tscArray;
    }

    /**
     * Returns the series for the requested parameter names in request order, skipping names that
     * have no series; a first pass counts the matches so the array is exact. A null or empty
     * request, or a call before any read, gives an empty array, and a name asked for twice appears
     * twice.
     */
    public TimeSeriesContainer[] getSelectedTimeSeries(List selectedParameters) {
        TimeSeriesContainer[] tscArray = null;
        if (selectedParameters == null || selectedParameters.size() < 1) {
            return new TimeSeriesContainer[0];
        }

        int icnt = 0;
        int nsize = selectedParameters.size();
        for (int i = 0; i < nsize; i++) {
            String paramName = (String) selectedParameters.get(i);
            if (_paramToTscMap.get(paramName) != null) {
                icnt++;
            }
        }
        tscArray = new TimeSeriesContainer[icnt];
        icnt = 0;
        for (int i = 0; i < nsize; i++) {
            String paramName = (String) selectedParameters.get(i);
            if (_paramToTscMap.get(paramName) != null) {
                int idx = _paramToTscMap.get(paramName);
                tscArray[icnt] = _tscArray[idx];
                icnt++;
            }
        }

        return tscArray;
    }

    /**
     * Sets hecTime to the start of 1 January of year plus (julday - 1) days in minutes, rounded to
     * the nearest minute; a year below 1899 leaves hecTime unchanged. Example: day 2.0004 gives
     * 1440.576 + 0.5, truncated to 1441 minutes, which is 2 January 00:01.
     */
    protected void setTime(int year, double julday, HecTime hecTime) {
        if (year < 1899) {
            return;
        }

        int iminute = (int) ((julday - 1.) * 1440. + 0.5);

        hecTime.setYearMonthDay(year, 1, 1, 0);
        hecTime.addMinutes(iminute);
    }
}
