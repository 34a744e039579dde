/*
 * Holds one toolbar button's settings and saves them to, or restores them from, a line-based text
 * format. The settings are a name, an attribute name, two icon names, a tooltip and up to two
 * glyph identifiers. write emits a block framed by ToolBarButtonItemBegin and
 * ToolBarButtonItemEnd, made of key=value lines plus nested MapGlyph sections. read scans lines
 * until the end marker and hands each glyph section to readMapGlyph. Equality and hashing consider
 * only the name and the attribute name.
 */
package hec.map;

import hec.appInterface.IToolBarButtonItem;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class ToolBarButtonItem implements IToolBarButtonItem {
    private Identifier glyphId;
    private Identifier childGlyphId;
    private String name;
    private String attributeName;
    private String selectedIconName;
    private String unselectedIconName;
    private String toolTipText;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGlyphId(Identifier glyphId) {
        this.glyphId = glyphId;
    }

    public void setChildGlyphId(Identifier glyphId) {
        childGlyphId = glyphId;
    }

    public void setAttributeName(String name) {
        attributeName = name;
    }

    public Identifier getGlyphId() {
        return glyphId;
    }

    public Identifier getChildGlyphId() {
        return childGlyphId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setSelectedIconName(String name) {
        selectedIconName = name;
    }
    
    public String getSelectedIconName() {
        return selectedIconName;
    }

    public void setUnselectedIconName(String name) {
        unselectedIconName = name;
    }

    public String getUnselectedIconName() {
        return unselectedIconName;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setToolTipText(String text) {
        toolTipText = text;
    }

    /**
     * Null fields are skipped rather than written as empty values. Because read assigns only the
     * keys it sees, those fields keep whatever they held before. A null writer writes nothing.
     */
    public void write(BufferedWriter aWriter) throws IOException {
        if (aWriter != null) {
            RMAIO.fout(aWriter, "ToolBarButtonItemBegin");
            if (name != null) {
                RMAIO.fout(aWriter, "Name=" + name);
            }
            if (glyphId != null) {
                RMAIO.fout(aWriter, "MapGlyph");
                RMAIO.fout(aWriter, "Name=" + glyphId.getName());
                RMAIO.fout(aWriter, "Class=" + glyphId.getClassName());
                RMAIO.fout(aWriter, "MapGlyphEnd");
            }
            if (childGlyphId != null) {
                RMAIO.fout(aWriter, "MapGlyph Child");
                RMAIO.fout(aWriter, "Name=" + childGlyphId.getName());
                RMAIO.fout(aWriter, "Class=" + childGlyphId.getClassName());
                RMAIO.fout(aWriter, "MapGlyphEnd");
            }
            if (attributeName != null) {
                RMAIO.fout(aWriter, "AttributeName=" + attributeName);
            }
            if (selectedIconName != null) {
                RMAIO.fout(aWriter, "SelectedIconName=" + selectedIconName);
            }
            if (unselectedIconName != null) {
                RMAIO.fout(aWriter, "UnselectedIconName=" + unselectedIconName);
            }
            if (toolTipText != null) {
                RMAIO.fout(aWriter, "ToolTip=" + toolTipText);
            }
            RMAIO.fout(aWriter, "ToolBarButtonItemEnd\n");
        }
    }

    /**
     * Reading stops at ToolBarButtonItemEnd or end of input, and unrecognized lines, including a
     * Begin marker, are skipped. Fields are not reset first, so an item that is read twice keeps
     * values from the first read for any key that is absent the second time. Keys are matched by
     * prefix on the trimmed line.
     */
    public void read(BufferedReader aReader) throws IOException {
        if (aReader != null) {
            String line;
            while ((line = aReader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("ToolBarButtonItemEnd")) {
                    break;
                }
                // This test must come before the plain MapGlyph test, because every child header
                // also starts with "MapGlyph" and would otherwise be read into glyphId.
                if (line.startsWith("MapGlyph Child")) {
                    childGlyphId = new Identifier();
                    readMapGlyph(childGlyphId, aReader);
                } else if (line.startsWith("MapGlyph")) {
                    glyphId = new Identifier();
                    readMapGlyph(glyphId, aReader);
                } else if (line.startsWith("Name")) {
                    name = RMAIO.getParam(line, "=");
                } else if (line.startsWith("AttributeName")) {
                    attributeName = RMAIO.getParam(line, "=");
                } else if (line.startsWith("SelectedIconName")) {
                    selectedIconName = RMAIO.getParam(line, "=");
                } else if (line.startsWith("UnselectedIconName")) {
                    unselectedIconName = RMAIO.getParam(line, "=");
                } else if (line.startsWith("ToolTip")) {
                    toolTipText = RMAIO.getParam(line, "=");
                }
            }
        }
    }

    /**
     * Fills the identifier from the lines up to MapGlyphEnd or end of input. Unlike read, it
     * compares the key returned by getType with equals rather than by prefix. Keys other than Name
     * and Class are ignored.
     */
    private void readMapGlyph(Identifier anId, BufferedReader aReader)
        throws IOException {
        String line;
        while ((line = aReader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("MapGlyphEnd")) {
                break;
            }
            String type = RMAIO.getType(line, "=");
            if (type.equals("Name")) {
                anId.setName(RMAIO.getParam(line, "="));
            } else if (type.equals("Class")) {
                anId.setClassName(RMAIO.getParam(line, "="));
            }
        }
    }

    /**
     * Routes to the typed overload. null and objects of other classes are unequal, since
     * instanceof is false for them.
     */
    public boolean equals(Object anObj) {
        if (anObj instanceof ToolBarButtonItem) {
            return equals((ToolBarButtonItem) anObj);
        }
        return false;
    }

    /**
     * Compares only name and attributeName, either of which may be null. The glyphs, icons
     * and tooltip do not affect equality.
     */
    public boolean equals(ToolBarButtonItem anItem) {
        // The argument is dereferenced, so this overload requires a non-null item.
        return (name == null ? anItem.name == null : name.equals(anItem.name))
            && (attributeName == null ? anItem.attributeName == null
                : attributeName.equals(anItem.attributeName));
    }

    /**
     * Matches equals by using only name and attributeName. Null fields concatenate as "null", so
     * the name "Zoom" with no attribute hashes the string "Zoomnull".
     */
    public int hashCode() {
        return (name + attributeName).hashCode();
    }

    public String toString() {
        return "ToolBarButtonItem(Name=" + name + " Attribute="
            + attributeName + ")";
    }
}
