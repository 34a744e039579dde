/*
 * Holds one supplemental program alternative: a program name, program index and user-supplied
 * arguments. It saves and loads them as text with AsciiSerializer and AsciiDeserializer, using the
 * file behind an Identifier. The modified, read-only and reload flags inherited from Manager tie
 * writeFile, readFile and reLoadFile together. getFieldObject and setFieldObject give reflective
 * access to fields and fall back to the Manager versions when direct access fails.
 */
package hec.supplemental.model;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializable;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.Manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Field;

/**
 * Alternative for a supplemental program.
 */
public class SupplementalProgramAlt extends Manager implements AsciiSerializable {
    public static final String FILE_EXT = "salt";
    private int _programIndex;
    private String _programName;
    private long _lastComputeTime = 0;
    private String _userArgs;

    public void init(){}
        /**
         * Constructor
         *
         */
    public SupplementalProgramAlt() {
    }

    public void setProgramName(String programName)
    {
      _programName = programName;
    }

    public String getProgramName()
    {
      return _programName;
    }
    public void setProgramIndex(int programIndex)
    {
      _programIndex = programIndex;
    }

    public int getProgramIndex()
    {
      return _programIndex;
    }

    public void setUserSpecifiedProgramArgs(String userArgs)
    {
      _userArgs = userArgs;
      // Only this setter marks the alternative modified; setting the program name or index leaves
      // the modified flag unchanged.
      setModified(true);
    }

    public String getUserSpecifiedProgramArgs()
    {
      return _userArgs;
    }

    /**
         * writeFile
         *
         * @param id Identifier
         * @return boolean
         */
        public boolean writeFile(Identifier id) {
            HecFile file;
            BufferedWriter bw;
            if ((file = id.getFile()) == null)
                return false;
            // The modified flag is cleared before the read-only check, so a read-only alternative
            // returns true with the flag cleared and nothing written.
            setModified(false);
            // no need to run through all the steps if we can't write ...
            if (getReadOnly()) {
                System.out.println(file.getPath() + " is readonly");
                return true;
            }
            System.out.println("writing " + file.getPath());
            // Reload stays off for the whole write, so reLoadFile returns false rather than
            // reading a file being written. Both the failure and success paths turn it back on.
            setReloadOk(false);

            try {
                bw = file.getBufferedWriter();
                AsciiSerializer s = new AsciiSerializer(bw);
                s.serializeObject(this);
                bw.close();
            }
            catch (Exception ex) {
                setReloadOk(true);
                System.out.println("Unable to write External Alt file -> " + id.toString());
                return false;
            }

            setReloadOk(true);
            setModified(false);
            return true;
        }


        /**
         * Delegates to readFile only while the reload flag is set, and returns false otherwise.
         */
        public boolean reLoadFile(Identifier id)
        {
            if (getReloadOk())
                return readFile(id);
            return false;
        }

        public String toString() {
            return getName();
        }


        /**
         * readFile
         *
         * @param id Identifier
         * @return boolean
         */
        public boolean readFile(Identifier id) {
            HecFile file;
            BufferedReader br;
            AsciiDeserializer g;
            if ((file = id.getFile()) == null)
                return false;

            System.out.println("opening " + file.getPath());
            try {
                br = file.getBufferedReader();
                g = new AsciiDeserializer(br);
                g.deserializeObject(this);
                br.close();
            }
            catch (Exception e1) {
                System.out.println("Error in reading Supplimental Alternative file -> " + id.toString());
                // A file that cannot be read marks the alternative read-only, so a later writeFile
                // returns true without overwriting it.
                setReadOnly(true);
                return false;
            }
            setModified(false);
            return true;
        }

        /**
         * getFieldObject
         *
         * @param field Field
         * @return Object
         */
        public Object getFieldObject(Field field) {
            Object obj = null;

            try {
                // When this object refuses direct access to the field, Manager's getFieldObject
                // supplies the value instead.
                obj = field.get(this);
            }
            catch (IllegalAccessException ex) {
                obj = super.getFieldObject(field);
            }
            return obj;
        }

        /**
         * setFieldObject
         *
         * @param field Field
         * @param object Object
         * @return boolean
         */
        public boolean setFieldObject(Field field, Object object) {
          try {
              // Either a refused access or a value of the wrong type falls back to Manager's
              // setFieldObject and returns its result. Only a successful direct set returns true
              // from here.
              field.set(this, object);
          }
          catch (IllegalAccessException e) {
              return super.setFieldObject(field,
                                         object);
          }
          catch (IllegalArgumentException e1)	{
              return super.setFieldObject(field,
                                         object);
          }
          return true;
        }
}
