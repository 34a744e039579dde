/*
 * Writes a set of shapefiles: the .shp geometry file, the .shx index, the .dbf attribute table
 * and, when a coordinate reference system is set, a .prj file. Callers must set the identifier and
 * FileOpener, and may set the shape type and reference system, before init. init writes
 * placeholder headers, then each appendShape writes one index entry, one shape record and one
 * attribute row, and grows the running lengths, record count and extent. closeFiles then rewrites
 * each header in place at the start of its file with the final values. Header lengths are in
 * 16-bit words, so byte counts are halved.
 */
package hec.map.aishape;

import hec.appInterface.FileOpener;
import hec.io.EndianOutputStream;
import hec.io.FileManagerImpl;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.watershed.model.Project;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AiShapeWriter {

    /**
     * Shape type written into both the .shp and .shx headers; 1 unless setShapeType changes it
     * before init.
     */
    int shapeType = 1;
    CoordinateReferenceSystem coordinateReferenceSystem;
    Identifier identifier = null;
    String dbfPath = null;
    String shxPath = null;
    String prjPath = null;
    FileOpener fileOpener = null;
    WorldRect extent = null;
    /**
     * shpLength and shxLength are byte counts that init starts at 100, the header size. nextOffset
     * is in words, and 50 words is the 100-byte header, so the first record's offset is 50.
     */
    int recordCount = 0; //total number of shapes written
    int shpLength = 0; //current length of shp file
    int shxLength = 0; //current length of shx file
    int nextOffset = 50; //current offset for next shape 
    List<AiShapeFieldDescriptor> fieldDescriptors;
    /**
     * Bytes per .dbf row: 1 deletion-flag byte plus each field's length, set by init and used by
     * writeAttributes.
     */
    int recordByteLength = 0;
    EndianOutputStream shpStream = null;
    EndianOutputStream shxStream = null;
    EndianOutputStream dbfStream = null;

    public AiShapeWriter() {
    }

    public void setShapeType(int eType) {
        shapeType = eType;
    }

    /**
     * Sibling paths come from cutting the path at its last dot, when that dot is past the first
     * character. For example, maps/rivers.shp gives maps/rivers.shx, .dbf and .prj. A path with no
     * such dot keeps its full text and gets the suffixes appended.
     */
    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
        String path = this.identifier.getPath();
        if (path.lastIndexOf(".") > 0) {
            path = path.substring(0, path.lastIndexOf("."));
        }
        this.shxPath = path + ".shx";
        this.dbfPath = path + ".dbf";
        this.prjPath = path + ".prj";

    }

    public void setFileOpener(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
    }

    /**
     * Resets the counters and opens all three output streams, each starting with a provisional
     * header. Throws IOException if no FileOpener is set, or if the .dbf or .shx file can neither
     * be created nor opened.
     */
    public void init(List<AiShapeFieldDescriptor> fieldDescriptors) throws IOException {
        this.fieldDescriptors = fieldDescriptors;


        recordCount = 0;
        shpLength = 100;
        shxLength = 100;
        recordByteLength = 1; //Starting with 1 for Record Marker
        for (int i = 0; i < this.fieldDescriptors.size(); i++) {
            AiShapeFieldDescriptor fDesc = this.fieldDescriptors.get(i);
            recordByteLength += fDesc.getLength();
        }

        //get shp stream
        if (fileOpener == null) {
            throw new IOException("FileOpener is not set");
        }
        HecFile hecFile = this.identifier.getFile();

        // An identifier with no file yet is opened through the FileOpener before a stream is taken
        // from it.
        if (hecFile == null) {
            Identifier iden = fileOpener.openFile(new Identifier(this.identifier.getPath()), false);
            hecFile = iden.getFile();
        }
        shpStream = hecFile.getEndianOutputStream();
        // The extent is normally still null here, so this header carries a zero bounding box and a
        // length of 50 words until closeFiles rewrites it.
        writeShpHeader(shpStream, shpLength / 2, shapeType);

        //open/create dbf file
        Identifier identifier = this.newThenOpenFile(new Identifier(this.dbfPath));
        if (identifier == null) {
            throw new IOException("Unable to create/open DBF file. ==> " + this.dbfPath);
        }

        dbfStream = identifier.getFile().getEndianOutputStream();

        //initial dbf file header
        writeDBFHeader(dbfStream);

        //open/create shx file
        identifier = this.newThenOpenFile(new Identifier(this.shxPath));
        if (identifier == null) {
            throw new IOException("Unable to create/open SHX file. ==> " + this.shxPath);
        }

        shxStream = identifier.getFile().getEndianOutputStream();
        writeShpHeader(shxStream, shxLength / 2, shapeType);

    }

    /**
     * Must run after the last append. The .dbf gets its 0x1A end marker first. Then each header is
     * built again into a byte buffer and written at position 0 of its file through a
     * RandomAccessFile, with the final record count, file lengths and extent. The header sizes
     * don't change, so overwriting them in place leaves the records after them intact.
     */
    public void closeFiles() throws IOException {
        writeDbfEnd(dbfStream);
        dbfStream.flush();
        dbfStream.close();

        //save dbf header

        RandomAccessFile raf = new RandomAccessFile(this.dbfPath, "rw");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        dbfStream = new EndianOutputStream(baos);
        writeDBFHeader(dbfStream);
        dbfStream.flush();
        raf.write(baos.toByteArray());
        dbfStream.close();
        raf.close();

        //now we need to write the shx header
        shxStream.flush();
        shxStream.close();
        raf = new RandomAccessFile(this.shxPath, "rw");
        baos = new ByteArrayOutputStream();
		shxStream = new EndianOutputStream(baos);
        writeShpHeader(shxStream, shxLength / 2, shapeType);
        shxStream.flush();
        raf.write(baos.toByteArray());
        shxStream.close();
        raf.close();

        //save shapefile header
        shpStream.flush();
        shpStream.close();
        // The .shp file is reopened by the identifier's own path rather than a derived one.
        raf = new RandomAccessFile(this.identifier.getPath(), "rw");
        baos = new ByteArrayOutputStream();
        try {
			shpStream = new EndianOutputStream(baos);
            writeShpHeader(shpStream, shpLength / 2, shapeType);
            shpStream.flush();
            raf.write(baos.toByteArray());
            shpStream.close();
            raf.close();
        } catch (IOException ex) {
            throw ex;
        }

        if (coordinateReferenceSystem != null) {
            this.saveProjectionFile();
        }

    }

    /**
     * Each call adds one record to all three files and keeps them in step. For example, with
     * nextOffset 50 and a 56-byte record: shpLength goes 100 to 156, shxLength goes 100 to 108,
     * the index entry gets offset 50, and nextOffset becomes 50 + 28 = 78. The index content
     * length is contentByteLength in words, without the record header.
     */
    public void appendShape(AiShapeObject object, Attribute attribute) throws IOException {
        try {
            if (extent == null) {
                extent = object.getExtent();
            } else {
                extent.grow(object.getExtent());
            }
            //increment shp length
            shpLength += object.recordByteLength(); //in bytes
            shxLength += 8;
            AiShapeIndex index = new AiShapeIndex();
            index.offset = nextOffset;
            index.contentLength = object.contentByteLength() / 2; //content length without headers in words
            writeShapeIndex(shxStream, index);
            nextOffset += (object.recordByteLength() / 2);

            writeShape(shpStream, object);
            writeAttributes(dbfStream, attribute);
            recordCount++;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Shapes and attributes are paired by position, so the attribute list needs at least as many
     * entries as the shape list; otherwise List.get throws.
     */
    public void appendShape(List<AiShapeObject> shapes, List<Attribute> attributes) throws IOException {
        try {
            for (int i = 0; i < shapes.size(); i++) {
                appendShape(shapes.get(i), attributes.get(i));
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * Creating is tried first, and opening with the true flag is the fallback. A null result from
     * both reaches init, which turns it into an IOException.
     */
    protected Identifier newThenOpenFile(Identifier id) {
        Identifier iden = fileOpener.createFile(id);
        if (iden == null) {
            iden = fileOpener.openFile(id, true);
        }
        return iden;
    }

    /*****************************************************
         INTERNAL SHAPEFILE WRITE ROUTINES
    ******************************************************/
    // byte order flags: 100 = big-endian, 200 = little-endian
    private void writeShpHeader(EndianOutputStream fileStream, int fileLength, int shapeType) throws IOException //max length is for shp file
    {
		// Lays out the 100-byte header: file code 9994, five zero ints and the length in words,
		// all big-endian; then version 1000 and the shape type, little-endian. Next come the x/y
		// bounding box and four zero doubles, 4+20+4+4+4+32+32 bytes.
		fileStream.writeInt(100, 9994);
        for (int i = 0; i < 5; ++i) {
            fileStream.writeInt(100, 0);
        }
        fileStream.writeInt(100, fileLength);
		fileStream.writeInt(200, 1000);
        fileStream.writeInt(200, shapeType);
        double xMin = 0.0, yMin = 0.0, xMax = 0.0, yMax = 0.0;
        if (extent != null) {
            xMin = extent.w;
            yMin = extent.s;
            xMax = extent.e;
            yMax = extent.n;


        }
		fileStream.writeDouble(200, xMin);
		fileStream.writeDouble(200, yMin);
		fileStream.writeDouble(200, xMax);
		fileStream.writeDouble(200, yMax);
		fileStream.writeDouble(200, 0.0);
		fileStream.writeDouble(200, 0.0);
		fileStream.writeDouble(200, 0.0);
		fileStream.writeDouble(200, 0.0);

    }


    private boolean writeShape(EndianOutputStream fileStream, AiShapeObject object) throws IOException {
        object.writeRecord(fileStream);
        return true;
    }

    private boolean writeShapeIndex(EndianOutputStream fileStream, AiShapeIndex index) throws IOException {
        fileStream.writeInt(100, index.offset);
        fileStream.writeInt(100, index.contentLength);
        return true;
    }

    /**
     * Writes the version byte, the date, the record count, the header size and the row size, then
     * 20 reserved bytes, one 32-byte descriptor per field and the 0x0D terminator. Errors are
     * printed, not thrown, so init and closeFiles carry on after a failed header.
     */
    public void writeDBFHeader(EndianOutputStream fileStream) {
        try {
            byte day, month, year;
            //write the dbf header version
            fileStream.writeByte(0x03);

            //get current date
            Calendar calendar = Calendar.getInstance();
            // The year is stored as years since 1900. Calendar.MONTH is zero-based, so 1 is added
            // to give months 1 to 12.
            year = (byte) (calendar.get(Calendar.YEAR) - 1900);
            month = (byte) (calendar.get(Calendar.MONTH) + 1);
            day = (byte) calendar.get(Calendar.DAY_OF_MONTH);

            //write the date
            fileStream.writeByte(year);
            fileStream.writeByte(month);
            fileStream.writeByte(day);

            //write the number of records
            fileStream.writeInt(200, this.recordCount);

            //write the number of bytes in the header
            fileStream.writeShort(200, (short) (33 + this.fieldDescriptors.size() * 32));

            // get and write the number of bytes in the record
            short recordByteLength = 1; //1 byte will always be used for deletion flag
            for (int i = 0; i < this.fieldDescriptors.size(); i++) {
                AiShapeFieldDescriptor shapeFieldDescriptor = this.fieldDescriptors.get(i);
                recordByteLength += shapeFieldDescriptor.getLength();
            }
            fileStream.writeShort(200, recordByteLength);

            //write the reserved bytes
            try {
                for (int i = 0; i < 20; i++) {
                    fileStream.writeByte(0x00);
                }

            } catch (Exception ex) {
                throw ex;
            }

            //write the field descriptors
            byte buffer[] = new byte[32];
            for (int i = 0; i < this.fieldDescriptors.size(); i++) {
                AiShapeFieldDescriptor shapeFieldDescriptor = this.fieldDescriptors.get(i);
                shapeFieldDescriptor.writeBytes(buffer);
                fileStream.write(buffer);
            }

            //write the header terminator byte
            fileStream.writeByte(0x0D);

            //initialize a byte buffer as large as the record length
            byte[] dataBuffer = new byte[recordByteLength];

        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    private void writeDbfEnd(OutputStream fileStream) throws IOException {
        fileStream.write(new byte[]{0x1A});
    }

    private void writeAttributes(EndianOutputStream fileStream, Attribute attribute) throws IOException {
        // A fresh zeroed buffer of the row size is filled by the attribute from the field
        // descriptors, so each row has the same length.
        byte[] dataBuffer = new byte[this.recordByteLength];
        attribute.writeBytes(this.fieldDescriptors, dataBuffer);
        fileStream.write(dataBuffer);
    }

    public HecFile getProjectionFile() {
        String path = prjPath;
        return FileManagerImpl.getFileManager().getFile(path);
    }

    /**
     * Writes the reference system's WKT text followed by a newline. Returns false after logging if
     * writing fails. Callers must ensure coordinateReferenceSystem is non-null; closeFiles checks
     * this first.
     */
    public boolean saveProjectionFile() {
        HecFile file = getProjectionFile();
        String string = this.coordinateReferenceSystem.toWKT();
        try {
            BufferedWriter br = file.getBufferedWriter();
            br.write(string);
            br.newLine();
            br.flush();
            br.close();
        } catch (IOException ex) {
            Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    public void setCoordinateReferenceSystem(CoordinateReferenceSystem coordinateReferenceSystem) {
        this.coordinateReferenceSystem = coordinateReferenceSystem;
    }
}
