/*
 * Holds one map node's data, lays it out and draws it for the current zoom, and turns screen
 * clicks into component keys. Status and info values arrive as comma-separated strings, which are
 * split into Vectors of strings that are indexed by port, disk or other-component position.
 * paintNode first sets width, height and portSize for the node type and zoom, then draws.
 * portOffset and inside read those three fields, so hit tests match the most recent paint. inside
 * returns a key such as "p3", "dA2", "e" or an other-component char, and info or clearComp turn
 * that key back into an index into the matching info and status lists. Serialization writes only
 * the position, the solid flag and the loop counter.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *    Node Class
 *
 *    Node is a semantic object (map node) and this is a container
 *    for most attributes of a node.  Primarily a data container, but
 *    also handles hit testing, moving and drawing.
 * <p>
 *    For node kinds (NodeType), the chars handled here are;
 * <ul>
 * <li> s - Switch
 * <li> h - HBA
 * <li> g - Group
 * <li> u - Oval
 * <li> x - Text label in a box
 * <li> a - Array
 *</ul>
 *
 */
public class Node extends Selectable implements Serializable {
    /**
     * Base icon width at the largest zoom. iconHeight is derived from it: with 60 the heights are
     * 90, 75, 60 and 45. The arrays copy the value when the class loads, so changing FULL later
     * does not resize them.
     */
    public static int FULL = 60;
    public static int DISK = 10;
    /**
     * First port number that the switch loops in inside and paintNode start from; with 0, port 0
     * is searched and drawn as well.
     */
    static int OFF = 0;
    /**
     *    Icon width, port size and icon height for each of the
     *    4 zoom levels ([0] is the largest)
     */
    public static int[] iconWidth = {
            FULL, 50, 40, 30
    };
    /**
     * Side of one port square in pixels for each zoom level. It is indexed by applet.zoom, as
     * iconWidth is, and paintNode copies the entry into portSize.
     */
    int[] iconPort = {
            9, 8, 6, 5
    };
    /**
     * With FULL at 60 this gives {90, 75, 60, 45}. The last entry is one and a half times
     * iconWidth[3], which is 30 * 1.5 = 45.
     */
    int[] iconHeight = {
            FULL + FULL / 2, FULL + FULL / 4, FULL, (int) (iconWidth[3] * 1.5)
    };
    /**
     * The owning applet
     */
    public VertexApplet applet;
    /**
     *    Counter written out on serialization
     */
    public int loop = 1;
    /**
     * max1 = ports, max2/max3/max4 = disks per row
     */
    public int max1, max2, max3, max4;
    /**
     * Port rows: max1, but at most 2
     */
    public int port_rows;
    /**
     * Pixel size of the node body at the current zoom, set on every paintNode. portOffset and
     * inside read them, so before the first paint they hold 0 and no click can land inside.
     */
    public int height;
    public int width;
    /**
     * Status code (-2 unknown, 0 ok, 1 warning, 2/3 error)
     */
    public int status;
    /**
     * Actual port size used in display
     */
    public int portSize;
    /**
     * Enclosure, port, disk, other and test info in CSV format
     */
    public String encInfo, portInfo, diskInfo, otherInfo, testInfo;
    /**
     * Node number, first field of the data strings
     */
    public String number;
    /**
     * Switch  Zones
     */
    public String zones;
    /**
     * Array controller names - one char per controller
     */
    public String ctrlNames;
    /**
     * Slot name used in disk info
     */
    public String slotName;
    /**
     * Node type char: (s)witch h(ba),etc..
     * See list above
     */
    public char NodeType;
    /**
     * Nodes attached to the ports, by port index
     */
    public List portNode;
    /**
     * PortStatus values list by index
     */
    public Vector portStatus;
    /**
     * DiskStatus values list by index
     */
    public Vector diskStatus;
    /**
     * Other component status values list by index
     */
    public Vector otherStatus;
    /**
     * code picks shape variants ("rack", "building", "room", "cloud", a leading "SE", or any text
     * containing "tape"). Ecolor holds six hex digits read as the fill colour. gif is the image
     * name with its last four characters removed.
     */
    String code, Ecolor, gif;
    /**
     * ArrayName prefixes for groups of disks
     */
    String prefix1, prefix2, prefix3;
    /**
     * Full ArrayName prefixes for disk groups
     */
    String longPrefix1, longPrefix2;
    /**
     * Other components, one char each
     */
    String others;
    /**
     * Long names of the other components, separated by '/'
     */
    String longOthers;
    /**
     * Actual x,y position
     */
    public Point position, lastPosition;
    /**
     * Drawn as full shape when true, as a circle otherwise.
     */
    public boolean solid;
    public boolean done;
    /**
     * Orientation (v)ertical or (h)orizontal
     */
    public char orientation, org_orientation;
    /**
     * Key of port last clicked on. Eg, s3
     */
    public String clickedComponent;
    /**
     * Node label, optionally prefixed by a type and ':'
     */
    public String label;
    /**
     * Node label2 - optional drawn at bottom
     */
    public String label2;
    /**
     * Node label3 - used for monitored=true name
     */
    public String label3;

    /**
     * Sets up only the drawing state. applet, the label strings and the status vectors stay null,
     * so methods that read them need a node built by the full constructor.
     */
    Node (int type) {
        solid = true;
        position = new Point(0, 0);
        lastPosition = new Point(0, 0);
        // Runs after position is set because defaultLabel places the label from position.
        defaultLabel();
    }

    // --Node Load constructor for nodes/placed edges
    Node (VertexApplet applet, String type, String code, String color,
            String gif, String prefix1, String prefix2, String prefix3,
            String longPrefix1, String longPrefix2, String others,
            String longOthers, int max1, int max2, int max3, int max4, int x,
            int y, char orientation, String number, String status,
            String portStatus, String diskStatus, String otherStatus,
            String encInfo, String portInfo, String diskInfo, String otherInfo,
            String testInfo, String zones, String name, String label,
            String label2, String label3, String ctrlNames, String slotName) {
        this.applet = applet;
        this.gif = "";
        // Cuts the four-character extension from the image name, so "switch.gif" becomes "switch".
        // Names of four characters or fewer leave gif empty. For switches paintNode appends the
        // orientation char, so the image requested becomes "switchv".
        if (gif.length() > 4) this.gif = gif.substring(0, gif.length() - 4);
        // Only the first character of type is kept. An empty type string throws here.
        NodeType = type.charAt(0);
        this.code = code;
        Ecolor = color;
        this.prefix1 = prefix1;
        this.prefix2 = prefix2;
        this.prefix3 = prefix3;
        this.longPrefix1 = longPrefix1;
        this.longPrefix2 = longPrefix2;
        this.others = others;
        this.longOthers = longOthers;
        this.max1 = max1;
        // Number of port rows an array with up to four ports uses: max1 1 gives 1 row, and max1 3
        // or 4 gives 2 rows, each row holding port x and port x+2.
        port_rows = max1 > 2 ? 2 : max1;
        this.max2 = max2;
        this.max3 = max3;
        this.max4 = max4;
        // org_orientation keeps the orientation from the data. The working orientation set below
        // starts as 'v', and paintNode resets it from the applet setting on every draw.
        org_orientation = orientation;
        this.orientation = (applet.orientation == 'h' ? 'h' : 'v');
        this.orientation = 'v';
        this.number = number;
        // --Disk array drive controller names
        this.ctrlNames = ctrlNames;
        // --Disk array slot names
        this.slotName = slotName;
        // Status is converted to int
        this.status = s2i(status);
        this.name = name;
        this.label = label;
        this.label2 = label2;
        this.label3 = label3;
        // Each comma field becomes one Vector entry, kept as a String. An entry may hold several
        // '/'-separated counters, which mergeCounters and the clear methods work on.
        this.portStatus = iValues(portStatus, ",");
        this.diskStatus = iValues(diskStatus, ",");
        this.otherStatus = iValues(otherStatus, ",");
        // Extra data
        this.encInfo = encInfo;
        this.portInfo = portInfo;
        this.diskInfo = diskInfo;
        this.otherInfo = otherInfo;
        this.testInfo = testInfo;
        this.zones = zones;
        // Indexed by port number. addOutEdge stores attached nodes here, and portOffset reads them
        // to choose which side a port faces.
        portNode = new List(10, 10);
        solid = true;
        position = new Point(x, y);
        lastPosition = new Point(0, 0);
        // Places the label last, after position has its final value.
        defaultLabel();
    }

    /**
     * Convert status to integer status, -2 if it is not a number
     *
     * @param s
     *            The status to convert
     */
    public int s2i (String s) {
        // Example: "3" gives 3, while "x", "" or null all fail to parse and give -2.
        int i = -2;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
            i = -2;
        }
        return i;
    }

    /**
     * Set position
     *
     * @param x
     *            The x position
     * @param y
     *            The y position
     */
    public void setPosition (int x, int y) {
        // Record position for paint scaling
        position = new Point(x, y);
    }

    /**
     * Clear the last drawn XOR position
     */
    public void reset () {
        // paintXOR erases the previous outline only when lastPosition.x > 0, so zeroing it makes
        // the next XOR paint start without an erase.
        lastPosition.y = lastPosition.x = 0;
    }

    /**
     * Set status values for stateful nodes
     *
     * @p s - node status
     *
     * @p portstatus
     *
     * @p diskstatus
     *
     * @p otherstatus
     *
     * @p encinfo
     *
     * @p portinfo
     *
     * @p diskinfo
     *
     * @p otherinfo
     */
    public void changeStatus (String s, String portSt, String diskSt,
            String otherSt, String encInfo, String portInfo, String diskInfo,
            String otherInfo) {
        // Convert status to integer status
        status = s2i(s);
        // The three status lists are replaced, not merged; testInfo and zones keep their old
        // values.
        portStatus = iValues(portSt, ",");
        diskStatus = iValues(diskSt, ",");
        otherStatus = iValues(otherSt, ",");
        this.encInfo = encInfo;
        this.portInfo = portInfo;
        this.diskInfo = diskInfo;
        this.otherInfo = otherInfo;
    }

    /**
     * If summ arg is set, add the '/' separated counters of p2 to those of v1
     */
    public void mergeCounters (Vector v1, String p2, boolean summ) {
        // Summing works field by field. Example: stored "1/2" plus new "3/4/5" gives "4/6/5".
        // Entries beyond v1's length are appended unchanged, and v1's entries beyond p2's are kept.
        if (summ) {
            // p2 is split on commas into one entry per index, and each entry is later split on '/'
            // into single counters.
            Vector counts = iValues(p2, ",");
            int max;
            // Loops over the longer of the two lists, so entries present in only one list are
            // handled by the branches below.
            if (v1.size() > counts.size()) max = v1.size(); else max = counts.size();
            for (int x = 0; x < max; x++) {
                if (x < v1.size() && x < counts.size()) {
                    Vector v2 = iValues((String) v1.elementAt(x), "/");
                    Vector newCnt = iValues((String) counts.elementAt(x), "/");
                    String P = "";
                    int max2;
                    if (v2.size() > newCnt.size()) max2 = v2.size(); else max2 = newCnt
                            .size();
                    for (int y = 0; y < max2; y++) {
                        int old;
                        // A counter missing from the stored entry counts as 0. A stored counter
                        // that is not numeric throws out of the method, because only the addition
                        // below is guarded.
                        if (y >= v2.size()) old = 0; else old = Integer
                                .parseInt((String) v2.elementAt(y));
                        int sum = old;
                        try {
                            // If the new counter does not parse, the catch leaves sum at the old
                            // value, so "5" plus "x" stays "5".
                            sum = old
                                    + Integer.parseInt((String) newCnt
                                            .elementAt(y));
                        } catch (Exception ex) {
                        }
                        if (P.equals("")) P = String.valueOf(sum); else P += "/"
                                + sum;
                    }
                    // The rebuilt '/' string replaces the entry in place, so the caller's Vector
                    // holds the sums.
                    v1.setElementAt(P, x);
                } else if (x >= v1.size()) v1.addElement(counts.elementAt(x));
            }
        } else {
            // Clears and refills the same Vector rather than replacing it, so any other holder of
            // this reference sees the new values.
            v1.removeAllElements();
            v1.addAll(iValues(p2, ","));
        }
    }

    /**
     * Reset node status
     */
    public void clearStatus () {
        status = 0;
    }

    /**
     * Reset the counters of the given port to zero
     */
    public void clearPortStatus (int portNumber) {
        // Keeps the number of counters and sets each to zero: "3/1/7" becomes "0/0/0". A
        // portNumber outside the list throws from elementAt.
        String P = "";
        Vector v2 = iValues((String) portStatus.elementAt(portNumber), "/");
        for (int y = 0; y < v2.size(); y++) {
            if (P.equals("")) P = "0"; else P += "/0";
        }
        portStatus.setElementAt(P, portNumber);
    }

    /**
     * Clear disk counters (passed disk-index)
     */
    public void clearDiskStatus (int diskNumber) {
        // Same rebuild as clearPortStatus, on the disk list: "4/2" becomes "0/0".
        String P = "";
        Vector v2 = iValues((String) diskStatus.elementAt(diskNumber), "/");
        for (int y = 0; y < v2.size(); y++) {
            if (P.equals("")) P = "0"; else P += "/0";
        }
        diskStatus.setElementAt(P, diskNumber);
    }

    /**
     * Return the info of the clicked component
     */
    public String info () {
        // Stays empty if any lookup below throws, so the caller then gets only the optional
        // monitored suffix.
        String s1 = "";
        // A label of the form "type:text" splits into its type and its display text.
        // "Switch:core1" gives type "Switch" and label1 "core1". Without a colon the type defaults
        // to "s". A label that starts with ':' keeps "s" but loses the colon.
        int ix = label.indexOf(":");
        String type = "s";
        String label1 = label.substring(ix + 1);
        if (ix > 0) type = label.substring(0, ix);
        String s = type + ": " + name;
        String nl = "\n";
        // When the browser is "window" the heading and the details are joined with a space instead
        // of a newline.
        if (applet.browser.equals("window")) nl = " ";
        // The label text is shown in brackets only when it differs from the node name.
        if (!name.equals(label1)) s += " [" + label1 + "] ";
        // clickedComponent must be non-empty; it is normally the key inside() returned. Its first
        // char picks the section: 'e' enclosure, 'd' disk, 'p', 'h' or 's' port, and anything else
        // an other component.
        char portchar = clickedComponent.charAt(0);
        try {
            if (portchar == 'e') {
                s1 = s + " " + encInfo;
            } else if (portchar == 'd') { // --Disk section
                String portnum_str = clickedComponent.substring(1);
                int l1 = prefix1.length();
                int l2 = prefix2.length();
                int disk;
                // Turns a disk key into a diskInfo index from its prefix. prefix1 keeps the
                // number, prefix2 adds max2, and prefix3 adds max2 twice. With prefixes "a" and
                // "b" and max2 12, "db3" gives 3 + 12 = 15. An empty prefix1 matches every key,
                // because substring(0, 0) is "".
                if (portnum_str.substring(0, l1).equals(prefix1)) {
                    disk = Integer.parseInt(portnum_str.substring(l1));
                } else if (portnum_str.substring(0, l2).equals(prefix2)) {
                    disk = Integer.parseInt(portnum_str.substring(l2)) + max2;
                } else if (portnum_str.substring(0, l2).equals(prefix3)) {
                    disk = Integer.parseInt(portnum_str.substring(l2)) + max2
                            + max2;
                } else {
                    // With no prefix match, the character after the first is skipped and the rest
                    // is parsed, so "dx7" gives disk 7.
                    disk = Integer.parseInt(portnum_str.substring(1));
                }
                s1 = s + " [" + slotName + "-"
                        + clickedComponent.substring(1) + "]" + nl
                        + getInfo(diskInfo, disk, diskStatus);
            } else if (portchar == 'p' || portchar == 'h' || portchar == 's') {
                // Port keys from switches ('p') and HBAs ('h') are 0-based. Array keys ('s') come
                // from inside() counting from 1, so "s3" is turned into portInfo index 2.
                int port_num = Integer.parseInt(clickedComponent.substring(1));
                String type_str;
                if (portchar == 'h') type_str = "port-"; else if (portchar == 's') {
                    type_str = "port-";
                    port_num--;
                } else type_str = "port-";
                s1 = s + " [" + type_str + clickedComponent.substring(1) + "]"
                        + nl + getInfo(portInfo, port_num, portStatus);
            } else {
                // The char's position in others indexes both the '/' list of long names and
                // otherInfo. With others "fp" and longOthers "Fan/Power", a click on "p" shows
                // "[Power]". If longOthers has fewer names, the char itself is shown.
                int xx = others.indexOf(portchar);
                String tx = String.valueOf(portchar);
                Vector v1 = iValues(longOthers, "/");
                if (v1.size() > xx) tx = (String) v1.elementAt(xx);
                s1 = s + " [" + tx + "]" + nl
                        + getInfo(otherInfo, xx, otherStatus);
            }
        } catch (Exception ex) {
            // Parse and substring errors are logged through the applet instead of thrown, and s1
            // keeps whatever it held before the failure.
            applet.saveInfo("Error in Node.info:" + ex);
        }
        // Adds the monitoring name whenever label3 is non-empty, even when s1 is still empty after
        // an error.
        if (label3.length() > 0) s1 += " [monitored by " + label3 + "]";
        return s1;
    }

    /**
     * Build the description of the clicked component; the result is not used.
     */
    public void clearComp (String name) {
        // Decodes the same keys as info(), but here the disk prefix is a single char.
        String s1 = "";
        String portchar = clickedComponent.substring(0, 1);
        try {
            if (portchar.equals("e")) {
                s1 = label + " " + encInfo;
            } else if (portchar.equals("d")) { // --Disk section
                // Only the char after 'd' is compared with prefix1 and prefix2. For "da5" with
                // prefix1 "a" the disk index is 5, and with prefix2 "a" and max2 12 it is 17.
                String portnum_str = clickedComponent.substring(1, 2);
                int disk;
                if (portnum_str.equals(prefix1)) {
                    disk = Integer.parseInt(clickedComponent.substring(2));
                } else if (portnum_str.equals(prefix2)) {
                    disk = Integer.parseInt(clickedComponent.substring(2)) + max2;
                } else {
                    // With no prefix match, everything after 'd' is parsed, so "d5" gives 5 and
                    // "dz5" fails and is logged.
                    disk = Integer.parseInt(clickedComponent.substring(1));
                }
                s1 = label + " disk-" + clickedComponent.substring(1) + " "
                        + getInfo(diskInfo, disk, diskStatus);
            } else if (portchar.equals("p") || portchar.equals("h")
                    || portchar.equals("s")) {
                int port_num = Integer.parseInt(clickedComponent.substring(1));
                String type_str;
                // HBA ports are labelled "hba-" here, and switch-type keys are again shifted down
                // by one.
                if (portchar.equals("h")) type_str = "hba-"; else if (portchar.equals("s")) {
                    type_str = "port-";
                    port_num--;
                } else type_str = "port-";
                s1 = label + " " + type_str + clickedComponent.substring(1)
                        + " " + getInfo(portInfo, port_num, portStatus);
            }
        } catch (Exception ex) {
            // Errors go through the same log text as info().
            applet.saveInfo("Error in Node.info:" + ex);
        }
    }

    /**
     * Get info item from a specified infoArray (port,disk,other)
     *
     * @p The infoArray string (eg, portInfo)
     *
     * @p Port index (eg 3)
     *
     * @p The status array (portStatus, diskStatus, otherStatus), unused
     */
    public String getInfo (String info, int port, Vector statusInfo) {
        // Returns the port-th comma field of info, or "" when the list is too short. For "x,y,z",
        // port 1 gives "y" and port 5 gives "".
        String out = "";
        Vector v = iValues(info, ",");
        if (v.size() > port) out = (String) v.elementAt(port);
        return out;
    }

    /**
     * Draw port
     *
     * @p The port number to draw
     *
     * @p The x offset
     *
     * @p The y offset
     *
     * @p The x position
     *
     * @p The y position
     *
     * @p Width of element
     *
     * @p Graphic object to draw on
     *
     * @p Edge color
     *
     * @p Status info
     *
     * @p The font metrics object
     *
     * @OvDesc (Draw port {#+x,#+y} and add the status)
     */
    public void drawPort (int p, int x, int y, int i, int j, int w, Graphics g,
            Color edgeColor, Vector portStatus, FontMetrics fm) {
        // Draws the port square with its top-left at (i + x, j + y). i and j are the node's screen
        // origin, and x and y are the offset inside the node.
        int oo;
        g.drawRect(i + x, j + y, portSize, portSize);
        // access 1 adds the status mark inside the coloured fill.
        displayStatus(edgeColor, portStatus, g, p, i + x, j + y, portSize,
                portSize, 1);
        // Port numbers are drawn only at zoom levels 0 and 1, and only when images are off.
        if (applet.zoom < 2 && applet.gif_flag == false) {
            // Horizontal: a port on the top edge (y == 0) gets its number one box below the box's
            // top, and any other port gets it at the box's top edge. Numbers above 9 move two
            // pixels left of the one-digit spot.
            if (orientation == 'h') {
                oo = 1;
                if (p > 9) oo = -1;
                if (y == 0) g.drawString(String.valueOf(p), i + x + oo, j + y
                        + portSize * 2); else g.drawString(String.valueOf(p), i
                        + x + oo, j + y);
            } else {
                // Vertical: a left-column port (x == 0) gets its number just right of the box. A
                // right-column port gets it right-aligned just left of the box, using fm's width
                // of the text.
                if (x == 0) g.drawString(String.valueOf(p), i + x + portSize
                        + 1, j + y + portSize); else g
                        .drawString(String.valueOf(p), i + x
                                - fm.stringWidth(String.valueOf(p)) - 1, j + y
                                + portSize);
            }
        }
    }

    /**
     * getPortOffset
     * <p>
     * Returns the offset of port pos; when not found x is -1, y the
     * highest port and h the needed height. With i > 0 switch zones
     * are drawn.
     *
     * @p The port number
     *
     * @p The x position
     *
     * @p The y position
     *
     * @p Width of element
     *
     * @p Graphic object to draw on
     *
     * @p Edge color
     *
     * @p Status info
     *
     * @p The font metrics object
     */
    public Point3 portOffset (int pos, int i, int j, int w, Graphics g,
            Color edgeColor, Vector portStatus0, FontMetrics fm) {
        // Returns the port's top-left offset inside the node as x and y, with the box height in h.
        // For switches whose zones use 'Z' or ':', a call with i > 0 draws every port and each
        // zone divider itself instead of returning early.
        Vector z;
        int posx = 0, posy = 0;
        Point3 offxy = new Point3(posx, posy, 0);
        int lefty, righty, offsetMax = 0;
        int d1, d2, y0, portMax = 2, status = -2, pos0;
        // A group has a single port, centred: width 40 and portSize 13 give x = y = (40 - 13) / 2
        // = 13.
        if (NodeType == 'g') {
            offxy.x = (width - portSize) / 2;
            offxy.y = (height - portSize) / 2;
            offxy.h = portSize;
            return offxy;
        } else if (NodeType == 'u') {
            offxy.x = width / 2;
            offxy.y = height / 2;
            offxy.h = portSize;
            return offxy;
        } else if (NodeType == 'a') {
            // Arrays with more than four ports use two columns. Ports 1 to half go on the left and
            // the rest on a column portSize + 2 to the right. Rows count up from the bottom edge.
            // With max1 8, portSize 8 and height 64, port 1 and port 5 both sit at y = 64 - 8 - 2
            // - 8 = 46.
            if (max1 > 4) {
                int half = max1 / 2;
                int p1;
                if (pos <= half) {
                    posx = 0;
                    p1 = pos;
                } else {
                    posx = portSize + 2;
                    p1 = pos - half;
                }
                posy = height - portSize - 2 - p1 * portSize;
                offxy.x = posx;
                offxy.y = posy;
                offxy.h = portSize;
            } else {
                // Up to four ports: 1 and 2 on the left, and 3 and 4 one box to the right on the
                // same rows as 1 and 2. With height 60 and portSize 9, port 1 is at y = 60 - 9 - 3
                // - 10 = 38, port 2 at y = 28, and port 3 at x 9, y 38.
                int pos2 = pos;
                if (pos2 > 2) pos2 -= 2;
                posy = height - portSize - 3 - pos2 * (portSize + 1);
                if (pos > 2) posx += portSize;
                offxy.x = posx;
                offxy.y = posy;
                offxy.h = portSize;
            }
            return offxy;
        } else if (NodeType == 'x') {
            // A text box has one fixed spot 5 pixels in from its corner.
            offxy.x = offxy.y = offxy.h = 5;
            return offxy;
        } else if (NodeType == 'h') {
            // HBA ports stack downward from y = 2, one portSize apart, on the right edge by
            // default. The loop runs to max1 inclusive, so a search past the last port ends with y
            // at the next free row.
            posx = 0;
            posy = 2; //top
            for (int x = 0; x <= max1; x++) {
                posx = width - portSize;
                status = 'X';
                if (x < portStatus.size()) {
                    String ss = (String) portStatus.elementAt(x);
                    if (ss.length() >= 1) status = ss.charAt(0);
                    // ports with status -1 take no place
                    if (ss.compareTo("-1") == 0) continue;
                }
                Node v2 = null;
                if (pos == x) {
                    if (x < portNode.size()) v2 = (Node) portNode.elementAt(x);
                    // A port moves to the left edge when the node attached to it lies left of this
                    // node.
                    if (v2 != null && v2.position.x < position.x) posx = 0;
                    offxy.x = posx;
                    offxy.y = posy;
                    offxy.h = portSize;
                    return offxy;
                } else posy += portSize;
            }
            // Not found: y is the bottom of the stack. paintNode asks for port 10000 and uses y +
            // portSize as the height. With portSize 9 and max1 2, y runs 2, 11, 20 and ends at 29,
            // giving a height of 38.
            offxy.x = -1;
            offxy.y = posy;
            offxy.h = portSize;
            return offxy;
        } else if (NodeType == 's') {
            d1 = d2 = pos0 = 0;
            String plist = ",";
            z = iValues(zones, "/");
            // The first char of zones is read, so zones must be non-empty. "Z" zones list '/'
            // groups of '-' separated ports. Each port is placed on the side facing the node
            // attached to it, or on the default side when nothing is attached.
            if (zones.substring(0, 1).equals("Z")) {
                lefty = righty = 1;
                int o = 3; //offset
                z = iValues(zones.substring(1), "/");
                // lefty and righty are 1-based row counters for the two sides. Example, vertical,
                // nothing attached, portSize 9, zones "Z1-2/3": port 1 at y 3, port 2 at y 12,
                // then after the gap port 3 at y 24.
                for (int x = 0; x < z.size(); x++) {
                    Vector vzone = iValues((String) z.elementAt(x), "-");
                    for (int y = 0; y < vzone.size(); y++) {
                        String s1 = (String) vzone.elementAt(y);
                        // An empty token ends the current group.
                        if (s1.equals("")) break;
                        int p1 = Integer.parseInt(s1);
                        Node v2 = null;
                        if (p1 < portNode.size()) v2 = (Node) portNode
                                .elementAt(p1);
                        if (orientation == 'h') {
                            // Horizontal: a port whose attached node lies lower goes on the bottom
                            // edge, and any other port goes on the top edge.
                            if (v2 != null && v2.position.y > position.y) {
                                posy = height - portSize;
                                posx = (lefty - 1) * portSize + o;
                                lefty++;
                            } else {
                                posy = 0;
                                posx = (righty - 1) * portSize + o;
                                righty++;
                            }
                        } else {
                            // Vertical: a port whose attached node lies to the right goes on the
                            // right edge, and any other port goes on the left edge.
                            if (v2 != null && v2.position.x > position.x) {
                                posx = width - portSize;
                                posy = (righty - 1) * portSize + o;
                                righty++;
                            } else {
                                posx = 0;
                                posy = (lefty - 1) * portSize + o;
                                lefty++;
                            }
                        }
                        // portMax starts at 2 and only grows, so it reports the highest port
                        // number seen, but never less than 2.
                        if (p1 > portMax) portMax = p1;
                        // In draw mode (i > 0) every port is drawn and the search never returns
                        // early. Otherwise the offset of the first match is returned.
                        if (i > 0) drawPort(p1, posx, posy, i, j, w, g,
                                edgeColor, portStatus, fm); else {
                            if (pos == p1) {
                                offxy.x = posx;
                                offxy.y = posy;
                                offxy.h = portSize;
                                return offxy;
                            }
                        }
                    }
                    // Both sides continue from the deeper one, so the next group starts on a
                    // common row below this one.
                    righty = lefty = Math.max(righty, lefty);
                    if (lefty > offsetMax) offsetMax = lefty;
                    // Each group adds a 3-pixel gap, and the divider line sits in that gap.
                    o += 3;
                    // The divider spans the body between the two port columns, or between the top
                    // and bottom port rows when horizontal, one pixel before the next group's
                    // first row.
                    if (i > 0 && applet.gif_flag == false) {
                        if (orientation == 'h') {
                            int xx = i + (lefty - 1) * portSize + o;
                            g.drawLine(xx - 1, j + portSize + 2, xx - 1, j
                                    + height - portSize - 2);
                        } else {
                            int yy = j + (lefty - 1) * portSize + o;
                            g.drawLine(i + portSize + 2, yy - 1, i + w
                                    - portSize - 2, yy - 1);
                        }
                    }
                }
                // Converts the row count into pixels. For the "Z1-2/3" example the rows reach 4
                // and o is 9, giving (4 - 1) * 9 + 9 = 36.
                offsetMax = (offsetMax - 1) * portSize + o;
            } else if (zones.indexOf(":") >= 0) {
                lefty = righty = 1;
                int o = 3; //offset
                for (int x = 0; x < z.size(); x++) {
                    String xx = (String) z.elementAt(x);
                    Vector vright, vleft, vp = iValues(xx, ":");
                    vleft = iValues((String) vp.elementAt(0), "-");
                    vright = iValues((String) vp.elementAt(1), "-");
                    int y = 0;
                    for (; y < vleft.size(); y++) {
                        String s1 = (String) vleft.elementAt(y);
                        if (s1.equals("")) break;
                        int p1 = Integer.parseInt(s1);
                        // The left list always sits at x = 0 and the right list at width -
                        // portSize, whatever the attached nodes are.
                        if (i > 0) drawPort(p1, 0, (lefty - 1) * portSize + o,
                                i, j, w, g, edgeColor, portStatus, fm); else {
                            if (pos == p1) {
                                offxy.x = 0;
                                offxy.y = (lefty - 1) * portSize + o;
                                offxy.h = portSize;
                                return offxy;
                            }
                        }
                        if (p1 > portMax) portMax = p1;
                        lefty++;
                    }
                    for (y = 0; y < vright.size(); y++) {
                        String s1 = (String) vright.elementAt(y);
                        if (s1.equals("")) break;
                        int p1 = Integer.parseInt(s1);
                        if (i > 0) {
                            drawPort(p1, width - portSize, (righty - 1)
                                    * portSize + o, i, j, w, g, edgeColor,
                                    portStatus, fm);
                        } else {
                            if (pos == p1) {
                                offxy.x = width - portSize;
                                offxy.y = (righty - 1) * portSize + o;
                                offxy.h = portSize;
                                return offxy;
                            }
                        }
                        if (p1 > portMax) portMax = p1;
                        righty++;
                    }
                    righty = lefty = Math.max(righty, lefty);
                    if (lefty > offsetMax) offsetMax = lefty;
                    o += 3;
                    // The ':' divider is drawn in draw mode even when images are on, unlike the
                    // 'Z' divider.
                    if (i > 0) {
                        int yy = j + (lefty - 1) * portSize + o;
                        g.drawLine(i + portSize + 2, yy - 1, i + w - portSize
                                - 2, yy - 1);
                    }
                }
                offsetMax = (offsetMax - 1) * portSize + o;
            } else {
                // Plain zones: each '/' group "a-b-c" puts port a on the left at its own row and
                // b, c on the right. Groups with fewer than two fields are ignored. No drawing
                // happens here; paintNode loops over the ports itself.
                for (int x = 0; x < z.size(); x++) {
                    String xx = (String) z.elementAt(x);
                    Vector vp = iValues(xx, "-");
                    if (vp.size() >= 2) {
                        d1++;
                        y0 = (d1 - 1) * portSize + 3;
                        if (y0 > offsetMax) offsetMax = y0;
                        int p1 = Integer.parseInt((String) vp.elementAt(0));
                        if (p1 > portMax) portMax = p1;
                        if (pos == p1) {
                            offxy.x = 0;
                            offxy.y = y0;
                            offxy.h = portSize;
                            return offxy;
                        }
                        for (int y = 1; y < vp.size(); y++) {
                            String c0 = (String) vp.elementAt(y);
                            // A right-side port already listed in plist keeps the row of its first
                            // listing. In "1-5/2-5-6", port 5 stays in right row 1 and port 6
                            // takes right row 2.
                            if (plist.indexOf("," + c0 + ",") < 0) d2++;
                            plist += c0 + ",";
                            // Here offsetMax collects pixel y values directly, so this branch does
                            // no row-to-pixel conversion afterwards.
                            y0 = (d2 - 1) * portSize + 3;
                            if (y0 > offsetMax) offsetMax = y0;
                            int pos1 = 0;
                            try {
                                pos1 = Integer.parseInt((String) vp.elementAt(y));
                                if (pos1 > portMax) portMax = pos1;
                            } catch (Exception ex) {
                            }
                            if (pos == pos1) {
                                offxy.x = width - portSize;
                                offxy.y = y0;
                                offxy.h = portSize;
                                return offxy;
                            }
                        }
                    }
                }
            }
        }
        // Fall-through result: x -1 marks not found, y carries the highest port number and h the
        // pixel extent of the ports. paintNode uses the last two to size a switch.
        offxy.x = -1;
        offxy.y = portMax;
        offxy.h = offsetMax;
        return offxy;
    }

    /**
     * Attach a node at the given port
     */
    public final void addOutEdge (int pos, Node node) {
        // portOffset reads this entry to choose which side the port faces.
        portNode.setElementAt(node, pos);
    }

    /**
     * Change the appearance
     */
    public final void alter () {
        // Toggles between the full shape and the small circle, then moves the label, since its
        // default spot depends on solid.
        solid = !solid;
        defaultLabel();
    }

    /**
     * Set the name label to the default position
     */
    public final void defaultLabel () {
        // Uses the unscaled model position.
        int i = position.x;
        int j = position.y;
        // Solid nodes get the label 2 pixels above their top-left corner.
        if (solid) {
            moveLabel(i, j - 2);
        } else {
            moveLabel(i, j);
            // In the circle form the label is centred on the point. labelBounds must be refreshed
            // first, so it measures the label at its new spot. Bounds 21 by 11 shift it by i -= 9
            // and j += 4.
            validateLabelBounds();
            if (labelBounds.width > 2) {
                i -= (labelBounds.width - 1) / 2 - 1;
                j += (labelBounds.height - 1) / 2 - 1;
                moveLabel(i, j);
            }
        }
    }

    /**
     * Distance to the node position.
     */
    public final double distance (double x, double y) {
        // Straight-line distance to the unscaled position, for example a point 3 right and 4 down
        // is 5 away.
        double dx = x - position.x;
        double dy = y - position.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Check if the specified xy point is within the node(port)
     *
     * Returns null, else the name of the clicked component
     *
     * @p x coordinate
     *
     * @p y coordinate
     */
    public String inside (int absx, int absy) {
        // The model position is scaled into screen pixels, while width and height are already in
        // pixels from the last paint.
        int i = (int) (position.x * applet.scale);
        int j = (int) (position.y * applet.scale);
        if (absx < i || absx > i + width) return null;
        // A strip 10 * scale pixels below the body also counts as inside the node.
        if (absy < j || absy > j + height + 10.0F * applet.scale) return null;
        // Any hit on a group returns its single port key "p1".
        if (NodeType == 'g') return "p1";
        if (NodeType == 'a') {
            int off1;
            // Other components sit in a centred row along the bottom. Width 60, portSize 9 and two
            // components give a start of 30 - 10 = 20, so the boxes are at 20 and 30.
            int start = width / 2 - others.length() * (portSize + 1) / 2;
            for (int x = 0; x < others.length(); x++) {
                int posx = i + start;
                if (absx >= posx && absx <= posx + portSize && absy > j
                        + height - portSize && absy < j + height) return others
                        .substring(x, x + 1);
                start += portSize + 1;
            }
            // Ports are tested in the same 1-based numbering portOffset and paintNode use, so the
            // key "s" + x matches the drawn box.
            for (int x = 1; x <= max1; x++) {
                Point3 p = portOffset(x, 0, 0, 0, null, null, null, null);
                if (absx >= i + p.x && absx <= i + p.x + portSize && absy >= j
                        + p.y && absy <= j + p.y + portSize) {
                    System.out.println("s_" + x);
                    return "s" + x;
                }
                // With more than two ports, ports 3 and 4 are drawn one box to the right of ports
                // 1 and 2, so a hit there on row x returns port x + 2.
                if (max1 > 2 && x < 3 && absx >= i + p.x + portSize
                        && absx <= i + p.x + portSize + portSize && absy >= j
                        + p.y && absy <= j + p.y + portSize) {
                    System.out.println("max1=" + max1 + ",ss_" + x);
                    return "s" + (x + 2);
                }
            }
            off1 = 0;
            // "SE" arrays, which need a code of at least two characters, draw up to three disk
            // columns at the right edge for max2, max3 and max4. Each key is the column's prefix
            // plus the row number from the top, counting from 0.
            if (code.substring(0, 2).equals("SE")) {
                int[] maxs = {
                        max2, max3, max4
                };
                String[] prefixs = {
                        prefix1, prefix2, prefix3
                };
                for (int x = 0; x <= 2; x++) {
                    if (maxs[x] > 0) {
                        for (int y = 0; y < maxs[x]; y++) {
                            int posx = i + width - (3 - x) * portSize;
                            int posy = j + y * portSize;
                            if (absx >= posx && absx <= posx + portSize
                                    && absy >= posy && absy <= posy + portSize) {
                                return "d" + prefixs[x] + y;
                            }
                        }
                        off1 += portSize;
                    }
                }
                // A click on the body that misses every box means the enclosure, key "e".
                return "e";
            }
            // Other arrays draw a max3 row at the top with prefix2, and the max2 row below it with
            // prefix1. off1 tracks the y offset, as in paintNode.
            if (max3 > 0) {
                for (int y = 0; y < max3; y++) {
                    int posx = i + y * portSize;
                    if (absx >= posx && absx <= posx + portSize && absy >= j
                            + off1 && absy <= j + off1 + portSize) {
                        return "d" + prefix2 + y;
                    }
                }
                off1 += portSize;
            }
            for (int y = 0; y < max2; y++) {
                int posx = i + y * portSize;
                if (absx >= posx && absx <= posx + portSize && absy >= j + off1
                        && absy <= j + off1 + portSize) return "d" + prefix1
                        + y;
            }
            return "e";
        }
        if (NodeType == 'x') {
            // Uses the text box's fixed spot at (5,5); a hit there returns "x0".
            Point3 p = portOffset(0, 0, 0, 0, null, null, null, null);
            if (absx >= i + p.x && absx <= i + p.x + portSize && absy >= j
                    + p.y && absy <= j + p.y + portSize) return "x0";
            return "e";
        }
        if (NodeType == 'h') {
            // HBA ports are tested 0-based, up to max1 - 1, with the same skip of hidden ports
            // that portOffset applies.
            for (int x = 0; x < max1; x++) {
                Point3 p = portOffset(x, 0, 0, 0, null, null, portStatus, null);
                if (absx >= i + p.x && absx <= i + p.x + portSize && absy >= j
                        + p.y && absy <= j + p.y + portSize) return "h" + x;
            }
            int start = width / 2 - others.length() * (portSize + 1) / 2;
            for (int x = 0; x < others.length(); x++) {
                int posx = i + start;
                if (absx >= posx && absx <= posx + portSize && absy > j
                        + height - portSize && absy < j + height) return others
                        .substring(x, x + 1);
                start += portSize + 1;
            }
            return "e";
        }
        if (NodeType == 's') {
            if (orientation == 'h') {
                // Horizontal switches stack other components down the right edge, centred on the
                // height. Vertical ones place them along the bottom, centred on the width.
                int posy = height / 2 - others.length() * (portSize + 1) / 2;
                for (int x = 0; x < others.length(); x++) {
                    if (absy >= j + posy && absy <= j + posy + portSize
                            && absx > i + width - portSize && absx < i + width)
                        return others.substring(x, x + 1);
                    posy += portSize + 1;
                }
            } else {
                int posx = width / 2 - others.length() * (portSize + 1) / 2;
                for (int x = 0; x < others.length(); x++) {
                    if (absx >= i + posx && absx <= i + posx + portSize
                            && absy > j + height - portSize && absy < j
                            + height) return others.substring(x, x + 1);
                    posx += portSize + 1;
                }
            }
            // Port numbers from OFF up to 2 * max2 are tried. Numbers portOffset cannot place
            // return x == -1 and are skipped.
            for (int i1 = OFF; i1 <= max2 + max2; i1++) {
                Point3 p = portOffset(i1, 0, 0, 0, null, null, null, null);
                if (p.x == -1) continue;
                if (absx >= i + p.x && absx <= i + p.x + portSize && absy >= j
                        + p.y && absy <= j + p.y + portSize) return "p" + i1;
            }
            return "e";
        }
        return "e";
    }

    /**
     * Calculate node position from the specified position.
     */
    public final void calcPosition (int i, int j) {
        // Converts screen coordinates back to model coordinates by dividing by the scale. Scale 2
        // and i = 6 give x = 3, which is then raised to 5.
        Dimension size = applet.CANVAS.getSize();
        position.x = (int) (i / applet.scale);
        position.y = (int) (j / applet.scale);
        // The position is kept at least 5 from the left and 10 from the top. The upper clamps run
        // after the lower ones, so on a very small canvas they win.
        if (position.x < 5) position.x = 5;
        if (position.x + 40 > size.width) position.x = size.width - 40;
        if (position.y < 10) position.y = 10;
        if (position.y + 50 > size.height) position.y = size.height - 50;
    }

    /**
     * Paint as XOR method.
     */
    public final void paintXOR (Graphics g, int i, int j) {
        // Also moves the node itself, so a drag updates the position as it goes.
        calcPosition(i, j);
        // In XOR mode drawing the same rectangle twice restores the pixels. The new outline is
        // drawn and the previous one is drawn again to erase it.
        g.setXORMode(Color.gray);
        int x = (int) (position.x * applet.scale);
        int y = (int) (position.y * applet.scale);
        g.drawRect(x, y, width, height);
        // erase the previous outline
        if (lastPosition.x > 0) g.drawRect(lastPosition.x, lastPosition.y,
                width, height);
        // Stores the screen-space outline position for the next erase.
        lastPosition.x = x;
        lastPosition.y = y;
        // Returns to normal painting so later drawing on g is not XORed.
        g.setPaintMode();
    }

    /**
     * Make the node change its position, if possible.
     */
    public final void move (int i, int j) {
        // Clamps the new position, then moves the label to match.
        calcPosition(i, j);
        defaultLabel();
    }

    /**
     * Change the position of the node relative to its current position.
     */
    public final void moveRelative (int deltaX, int deltaY) {
        // Shifts the unscaled position with no canvas clamping, and the label is not moved.
        position.x += deltaX;
        position.y += deltaY;
    }

    /**
     * Paint the node.
     */
    public final void paint (Graphics g) {
        paintNode(g);
    }

    /**
     * Draw the node, getting appearance type from node code value
     */
    public final void paintNode (Graphics g) {
        // Skips drawing when size is not positive. Otherwise it first sets width, height and
        // portSize for the type and zoom, then draws. portOffset and inside depend on those
        // values, which is why sizing comes first.
        if (size <= 0) return;
        int posx, posy = 0;
        int portMax = 2;
        Image im = null;
        Font smallFont = VertexApplet.smallFont;
        FontMetrics fm2;
        Color c1 = new Color(210, 210, 210);
        int i = (int) (position.x * applet.scale);
        int j = (int) (position.y * applet.scale);
        // Diameter of the circle drawn when solid is false, 2 * size + 2.
        int k = 2 * size + 2;
        // The working orientation follows the applet on every paint.
        orientation = (applet.orientation == 'h' ? 'h' : 'v');
        int shadow = 8;
        int sh = 0;
        if (applet.zoom == 1) shadow = 4; else if (applet.zoom >= 2) shadow = 2;
        if (NodeType == 'h') {
            // HBA width is 80% of the icon width, so 48 at zoom 0. Height comes from the port
            // stack that portOffset reports, at least one and a half times the width: width 48
            // gives a minimum of 72.
            width = (int) (iconWidth[applet.zoom] * .8); //width of hba
            portSize = iconPort[applet.zoom];
            Point3 p1 = portOffset(10000, 0, 0, 0, null, null, portStatus, null);
            height = p1.y + portSize;
            if (height < width) height = width + width / 2;
            if (applet.gif_flag) {
                im = applet.getImage(gif);
                // With images the width scales by the ratio of this zoom's icon width to the
                // largest. A 100-pixel image at zoom 2 gives 100 * 40 / 60 = 66. The height is
                // raised to keep the image's aspect ratio.
                width = im.getWidth(applet) * iconWidth[applet.zoom]
                        / iconWidth[0];
                int h2 = width * im.getHeight(applet) / im.getWidth(applet);
                if (height < h2) height = h2;
                sh = 1;
            }
        } else if (NodeType == 's') { // --Server,Switch
            // Switch width is 80% of the icon width (60% with images). Height is the port extent
            // plus two port sizes plus 3; extent 36 with portSize 9 gives 57. set_wh swaps the two
            // when horizontal.
            portSize = iconPort[applet.zoom];
            int fac = 8;
            if (applet.gif_flag) fac = 6;
            Point3 p1 = portOffset(10000, 0, 0, 0, null, null, null, null);
            set_wh(iconWidth[applet.zoom] * fac / 10, p1.h + portSize
                    + portSize + 3);
            if (applet.gif_flag) {
                im = applet.getImage(gif + orientation);
                int w2 = im.getWidth(applet) * iconWidth[applet.zoom]
                        / iconWidth[0];
                if (w2 > width) width = w2;
                // With images the height follows the image's aspect ratio at the chosen width.
                height = width * im.getHeight(applet) / im.getWidth(applet);
                sh = 1;
            }
            // Highest port number from portOffset, which bounds the plain-zone drawing loop below.
            portMax = p1.y;
        } else if (NodeType == 'g') { // --Group
            // Group sizes at zoom 0: a rack is 40 by 80, a building or room 60 by 48, a cloud 72
            // by 43, and anything else 53 by 80. In every case portSize is one and a half times
            // the zoom's port size, 9 + 4 = 13.
            if (code.equals("rack")) {
                height = iconWidth[applet.zoom];
                height += height / 3; //extra
                portSize = iconPort[applet.zoom];
                width = height / 2; //extra
                portSize += portSize / 2;
            } else if (code.equals("building") || code.equals("room")) {
                width = iconWidth[applet.zoom];
                height = 8 * width / 10; //extra
                portSize = iconPort[applet.zoom];
                portSize += portSize / 2;
            } else if (code.equals("cloud")) {
                width = iconWidth[applet.zoom] * 12 / 10;
                height = 6 * width / 10; //extra
                portSize = iconPort[applet.zoom];
                portSize += portSize / 2;
            } else {
                height = iconWidth[applet.zoom];
                height += height / 3; //extra
                width = 2 * height / 3; //2/3
                portSize = iconPort[applet.zoom];
                portSize += portSize / 2;
            }
            // With images the height scales like the HBA width, and the width is raised to keep
            // the image's aspect ratio.
            if (applet.gif_flag) {
                im = applet.getImage(gif);
                height = im.getHeight(applet) * iconWidth[applet.zoom]
                        / iconWidth[0];
                int h2 = height * im.getWidth(applet) / im.getHeight(applet);
                if (width < h2) width = h2;
                sh = 1;
            }
        } else if (NodeType == 'a') { // --Array
            if (applet.gif_flag) {
                im = applet.getImage(gif);
                portSize = iconPort[applet.zoom];
                int imw = im.getWidth(applet);
                int imh = im.getHeight(applet);
                // Wide images set the width first, at least one box per disk in a row. Tall images
                // set the height first and derive the width.
                if (imw > imh) {
                    width = portSize * max2;
                    int w2 = im.getWidth(applet) * iconWidth[applet.zoom]
                            / iconWidth[0];
                    if (w2 > width) width = w2;
                    height = width * im.getHeight(applet) / im.getWidth(applet);
                } else {
                    height = imh * iconWidth[applet.zoom] / iconWidth[0];
                    width = height * imw / imh;
                }
                sh = 1;
            } else {
                portSize = iconPort[applet.zoom];
                // "SE" arrays are a fixed 6 by 12 port sizes, 54 by 108 with portSize 9.
                if (code.substring(0, 2).equals("SE")) {
                    height = 12 * portSize;
                    width = 6 * portSize;
                } else {
                    if (max1 > 4) {
                        // More than four ports: at zoom 0 the port size drops by one, and the
                        // height fits half the ports plus four rows, so 8 ports give 8 * (4 + 4) =
                        // 64. A max4 above 0 adds 8 pixels.
                        if (applet.zoom == 0) portSize--;
                        height = portSize * (max1 / 2 + 4);
                    } else height = iconWidth[applet.zoom];
                    if (max4 > 0) height += 8;
                    // Up to four disks per row use the icon width; more use one box per disk, so
                    // 12 disks of 9 pixels give 108.
                    if (max2 <= 4) width = iconWidth[applet.zoom];
                    else width = portSize * max2;
                }
            }
        } else if (NodeType == 'x') { //size
            // A text box is a square of half the icon width, with ports a third of the zoom's
            // size.
            height = width = iconWidth[applet.zoom] / 2;
            portSize = iconPort[applet.zoom] / 3;
        } else {
            height = width = iconWidth[applet.zoom] / 2;
            portSize = iconPort[applet.zoom] / 2;
        }
        // f2 and fm2 measure the names and labels. At zoom 3 they switch to the small font, and f2
        // is restored on g at the end.
        Font f2 = g.getFont();
        fm2 = g.getFontMetrics(f2);
        FontMetrics fm = g.getFontMetrics(smallFont);
        if (applet.zoom > 2) {
            f2 = smallFont;
            fm2 = fm;
        }
        int PS = portSize;
        int o;
        int cr = 250, cg = 250, cb = 250;
        try {
            // Ecolor is read as "RRGGBB" hex, so "C0C0FF" gives 192, 192, 255. Components that
            // fail to parse keep their default of 250, while ones parsed before the failure keep
            // the parsed value.
            cr = Integer.parseInt(Ecolor.substring(0, 2), 16);
            cg = Integer.parseInt(Ecolor.substring(2, 4), 16);
            cb = Integer.parseInt(Ecolor.substring(4, 6), 16);
        } catch (Exception ex) {
        }

        // The outline colour is gray when the fill's red component is 242, and the node's colour
        // otherwise.
        Color edgeColor = (cr == 242 ? Color.gray : color);
        g.setColor(getColor(edgeColor));
        if (solid) {
            int w = width; // --Oblong RectArea
            // The frame shows the node status: red for 2 or 3, double yellow for 1, double green
            // for 0. Any other value, such as -2, gets no frame.
            if (status == 2 || status == 3) {
                g.setColor(Color.red);
                g.drawRect(i - 2, j - 2, w + 5, height + 5);
                // Status 3 also draws a black square above and left of the corner, with white
                // lines inside it. At zoom 1 and 2 one line starts a pixel further left.
                if (status == 3) {
                    g.drawRect(i - PS - 3, j - PS - 3, PS + 1, PS + 1);
                    g.setColor(Color.black);
                    g.fillRect(i - PS - 2, j - PS - 2, PS, PS);
                    g.setColor(Color.white);
                    g.drawLine(i - PS / 2 - 3, j - PS - 2, i - PS / 2 - 3, j
                            - 3);
                    int e = 0;
                    if (applet.zoom == 1 || applet.zoom == 2) e = 1;
                    g.drawLine(i - PS - 1 - e, j - PS / 2 - 2, i - PS / 2 - 3, j
                            - 3);
                    g.drawLine(i - 4, j - PS / 2 - 2, i - PS / 2 - 3, j - 3);
                }
            } else if (status == 1) {
                g.setColor(new Color(255, 255, 0));
                g.drawRect(i - 2, j - 2, w + 5, height + 5);
                g.drawRect(i - 3, j - 2, w + 7, height + 5);
            } else if (status == 0) {
                g.setColor(Color.green);
                g.drawRect(i - 2, j - 2, w + 5, height + 5);
                g.drawRect(i - 3, j - 2, w + 7, height + 5);
            }
            if (NodeType == 'u') {
                g.setColor(new Color(200, 200, 100));
                g.fillRoundRect(i + 1, j + 1, w - 1, height - 1, w, height);
                g.setColor(getColor(color));
                g.drawRoundRect(i, j, w, height, w, height);
                g.setFont(smallFont);
            } else if (NodeType == 'g') {
                // Groups draw their shape from code, then print max1 near the bottom centre and
                // draw the single port from portOffset(1).
                if (applet.gif_flag) {
                    // --photo boxes
                    g.drawImage(im, i, j, w, height, applet);
                    g.setColor(getColor(edgeColor));
                } else if (code.equals("rack")) {
                    int r = 2;
                    g.setColor(getColor(color));
                    g.drawRoundRect(i - 1, j + 3, w + 2, height - 6, r, r);
                    g.setColor(new Color(cr, cg, cb));
                    g.fillRoundRect(i + 1, j, w - 1, height, r, r);
                    g.setColor(getColor(color));
                    g.drawRoundRect(i, j, w, height, r, r);
                    int step = height / 5;
                    g.drawRect(i + 3, j + step - 3, w - 6, 4);
                    g.drawRect(i + 3, j + step + step - 4, w - 6, 4);
                    g.drawRect(i + 3, j + step * 3 - 1, w - 6, 4);
                    g.drawRect(i + 3, j + step * 4 - 2, w - 6, 4);
                } else if (code.equals("cloud")) {
                    int w4 = width / 4;
                    int h4 = height / 8;
                    g.setColor(getColor(color));
                    g.drawOval(i + w4, j, w - w4 - w4, height); // top
                    g.drawOval(i, j + h4, w / 2, height - h4 - h4); // lt
                    g.drawOval(i + w / 2, j + h4, w / 2, height - h4 - h4); // rt
                    g.setColor(new Color(cr, cg, cb));
                    g.fillOval(i + w4 + 1, j + 1, w - w4 - w4 - 1, height - 2); // fill
                    g.fillOval(i + 1, j + 1 + h4, w / 2 - 2, height - 2 - h4
                            - h4);
                    g.fillOval(i + w / 2 + 1, j + 1 + h4, w / 2 - 2, height
                            - 2 - h4 - h4);
                    g.setColor(getColor(color));
                } else if (code.equals("building")) {
                    int h4 = height / 4;
                    g.setColor(new Color(cr, cg, cb));
                    g.fillRect(i + 1, j + h4 + 1, w - 1, height - h4 - 2); // fill
                    g.setColor(getColor(color));
                    g.drawRect(i, j + h4, w, height - h4);
                    g.drawLine(i + w + 1, j + h4, i + w + 1, j + height);
                    g.drawLine(i - 3, j + h4 + 1, i + w / 2, j);
                    g.drawLine(i + w + 3, j + h4 + 1, i + w / 2, j);
                    g.drawLine(i + w + 4, j + h4 + 1, i + w / 2 + 1, j);
                } else if (code.equals("room")) {
                    g.setColor(getColor(color));
                    g.drawRect(i - 1, j + 3, w + 2, height - 6);
                    g.setColor(new Color(cr, cg, cb));
                    g.fillRect(i + 1, j, w - 1, height);
                    g.setColor(getColor(color));
                    g.drawRect(i, j, w, height);
                } else { // --Oval
                    int r = w / 2;
                    g.setColor(getColor(color));
                    g.drawRoundRect(i - 1, j, w + 2, height, r, r);
                    g.setColor(new Color(cr, cg, cb));
                    g.fillRoundRect(i, j, w, height, r, r);
                    g.setColor(getColor(color));
                    g.drawRoundRect(i, j, w, height, r, r);
                }
                g.setFont(f2);
                g.drawString(String.valueOf(max1), i + w / 2 - 5, j + height
                        - 1);
                Point3 p = portOffset(1, 0, 0, 0, null, null, null, null);
                if (p.x != -1) {
                    g.drawRect(i + p.x, j + p.y, PS, p.h);
                    displayStatus(edgeColor, portStatus, g, 1, i + p.x, j + p.y,
                            PS, p.h, 1);
                }
            } else if (NodeType == 'a') { // ----------------- Array
                if (applet.gif_flag) {
                    // --photo boxes
                    g.drawImage(im, i, j, w, height, applet);
                    g.setColor(getColor(edgeColor));
                } else {
                    // Body fill, outline, and one-pixel shadow lines on the right and bottom
                    // edges.
                    g.setColor(new Color(cr, cg, cb));
                    g.fillRect(i + 1, j + 1, w - 1, height - 1); // fill
                    g.setColor(getColor(edgeColor));
                    g.drawRect(i, j, w, height);
                    g.drawLine(i + w + 1, j + 1, i + w + 1, j + height);
                    g.drawLine(i + 1, j + height + 1, i + w + 1, j + height + 1);
                }
                g.setFont(smallFont);
                o = 0;
                int PS2 = PS;
                if (max1 > 2) {
                    o = PS;
                    PS2 = PS;
                }
                // More than four ports: every port comes from portOffset, and port x uses
                // portStatus entry x - 1.
                if (max1 > 4) {
                    for (int x = 1; x <= max1; x++) {
                        Point3 p = portOffset(x, 0, 0, 0, null, null, null,
                                null);
                        g.drawRect(i + p.x, j + p.y, PS2, PS);
                        displayStatus(edgeColor, portStatus, g, x - 1, i + p.x,
                                j + p.y, PS2, PS, 1);
                    }
                } else {
                    // Up to four ports: row x draws port x and, when max1 > x + 1, port x + 2 to
                    // its right. With max1 4, row 1 holds ports 1 and 3 (status entries 0 and 2)
                    // and row 2 holds ports 2 and 4.
                    for (int x = 1; x <= port_rows; x++) {
                        Point3 p = portOffset(x, 0, 0, 0, null, null, null,
                                null);
                        g.drawRect(i + p.x, j + p.y, PS2, PS);
                        displayStatus(edgeColor, portStatus, g, x - 1, i + p.x,
                                j + p.y, PS2, PS, 1);
                        if (max1 > x + 1) {
                            g.drawRect(i + p.x + PS2, j + p.y, PS2, PS);
                            displayStatus(edgeColor, portStatus, g, x + 1, i
                                    + p.x + PS2, j + p.y, PS2, PS, 1);
                        }
                        // ctrlNames needs one char per row. The letter is drawn left of a box that
                        // is not at the left edge, and right of the box pair otherwise.
                        String ss = ctrlNames.substring(x - 1, x);
                        if (applet.zoom < 3 && applet.gif_flag == false) {
                            if (p.x > 0) g.drawString(ss, i + p.x - PS, j + p.y
                                    + PS); else g.drawString(ss, i + p.x + PS
                                    + 2 + o, j + p.y + PS);
                        }
                    }
                }
                if (code.indexOf("tape") < 0) { // --disk
                    // For "SE" arrays off2 carries the disk status index across columns. Column 0
                    // uses entries 0 to max2 - 1, and the next column starts at max2, so with max2
                    // 12 its top disk uses entry 12.
                    if (code.substring(0, 2).equals("SE")) {
                        // disk rows drawn as columns on the right side
                        int off1 = 0;
                        int off2 = 0;
                        int[] drows = {
                                max2, max3, max4
                        };
                        String[] srows = {
                                prefix1, prefix2, prefix3
                        };
                        for (int x = 0; x <= 2; x++) {
                            if (drows[x] > 0) {
                                for (int y = 0; y < drows[x]; y++) {
                                    posx = i + width - (3 - x) * PS;
                                    posy = j + PS * y;
                                    if (!applet.gif_flag) {
                                        g.drawRect(posx, posy, PS, PS);
                                    }
                                    displayStatus(edgeColor, diskStatus, g, y
                                            + off2, posx, posy, PS, PS, 1);
                                }
                                off1 += PS;
                                off2 += drows[x];
                            }
                        } //end for rows
                    } else {
                        // Other arrays draw the max3 row at the top, using status entries from
                        // max2 on, and the max2 row below it using entries from 0. Prefix letters
                        // go right of the body at zoom 0 and 1.
                        int off1 = 0;
                        if (max3 > 0) {
                            for (int y = 0; y < max3; y++) {
                                posx = i + y * PS;
                                posy = j + off1;
                                if (!applet.gif_flag) {
                                    g.drawRect(posx, posy, PS, PS);
                                }
                                displayStatus(edgeColor, diskStatus, g, y
                                        + max2, posx, posy, PS, PS, 1);
                            }
                            if (!prefix2.equals("") && applet.zoom < 2
                                    && applet.gif_flag == false) {
                                g.drawString(prefix2.toUpperCase(), i + w + 3, j
                                        + off1 + PS);
                            }
                            off1 += PS;
                        }
                        for (int y = 0; y < max2; y++) {
                            posx = i + y * PS;
                            posy = j + off1;
                            if (!applet.gif_flag) {
                                g.drawRect(posx, posy, PS, PS);
                            }
                            displayStatus(edgeColor, diskStatus, g, y, posx,
                                    posy, PS, PS, 1);
                        }
                        if (!prefix1.equals("") && applet.zoom < 2
                                && applet.gif_flag == false) {
                            g.drawString(prefix1.toUpperCase(), i + w + 3, j
                                    + off1 + PS);
                        }
                    }
                } else {
                    // --tape: two reels
                    if (applet.gif_flag == false) {
                        // Tape units draw two reels of half the width and a line joining them.
                        int c = width / 2;
                        g.drawOval(i + 1, j + 1, c - 2, c - 2);
                        g.drawOval(i + c, j + 1, c - 2, c - 2);
                        g.drawLine(i + c / 2, j + c, i + c + c / 2, j + c);
                    }
                }
                // Other components go along the bottom, whatever the orientation.
                others(edgeColor, g, others, i, j, 'v');
            } else if (NodeType == 'h') {
                if (applet.gif_flag) {
                    // --photo boxes
                    g.drawImage(im, i, j, w, height, applet);
                    g.setColor(getColor(edgeColor));
                } else {
                    g.setColor(new Color(cr, cg, cb));
                    g.fillRect(i + 1, j + 1, w - 1, height - 1); // fill
                    g.setColor(getColor(edgeColor));
                    g.drawRect(i, j, w, height);
                    g.drawLine(i + w + 1, j + 1, i + w + 1, j + height);
                    g.drawLine(i + 1, j + height + 1, i + w + 1, j + height + 1);
                }
                g.setFont(smallFont);
                o = 0;
                for (int x = 0; x < max1; x++) {
                    int status;
                    try {
                        status = Integer.parseInt((String) portStatus
                                .elementAt(x));
                    } catch (Exception ex) {
                        status = -2;
                    }
                    // Ports with status -1 are skipped here as in portOffset, so the drawn boxes
                    // and the hit-test positions stay in step.
                    if (status == -1) continue;
                    Point3 p = portOffset(x, 0, 0, 0, null, null, portStatus,
                            null);
                    if (p.x != -1) {
                        g.drawRect(i + p.x, j + p.y, PS, p.h);
                        int off = 0;
                        // A left-edge port gets its number right of the box. A right-edge port
                        // gets it left of the box, three pixels further right for one-digit
                        // numbers.
                        if (p.x == 0) off = PS + 2; else {
                            off = w - PS - PS - 3;
                            if (x < 10) off += 3;
                        }
                        if (applet.zoom < 2 && applet.gif_flag == false) {
                            g.drawString(String.valueOf(x), i + off, j + p.y
                                    + p.h);
                        }
                        displayStatus(edgeColor, portStatus, g, x, i + p.x, j
                                + p.y, PS, p.h, 1);
                    }
                }
                others(edgeColor, g, others, i, j, 'v');
            } else if (NodeType == 'x') {
                // A text box is white with a red border, and label2 is written inside it instead
                // of below.
                g.setColor(new Color(255, 255, 255));
                g.fillRect(i + 1, j + 1, w - 1, height - 1); // fill
                g.setColor(new Color(250, 0, 0));
                g.drawRect(i, j, w, height);
                g.drawString(label2, i + 3, j + height - 2);
            } else if (NodeType == 's') {
                c1 = new Color(cr, cg, cb);
                if (applet.gif_flag) {
                    // --photo boxes
                    g.drawImage(im, i, j, w, height, applet);
                } else {
                    g.setColor(c1);
                    g.fillRect(i + 1, j + 1, w - 1, height - 1); // fill
                    g.setColor(getColor(edgeColor));
                    g.drawRect(i, j, w, height);
                    g.drawLine(i + w + 1, j + 1, i + w + 1, j + height);
                    g.drawLine(i + 1, j + height + 1, i + w + 1, j + height + 1);
                }
                g.setFont(smallFont);
                others(edgeColor, g, others, i, j, orientation); // others
                // 'Z' and ':' zones are drawn by portOffset itself in draw mode. Plain zones are
                // drawn here by looking up each port from OFF to portMax and skipping those not
                // found.
                if (zones.indexOf(":") >= 0 ||
                        zones.substring(0, 1).equals("Z")) {
                    portOffset(OFF, i, j, w, g, edgeColor, portStatus, fm);
                } else {
                    for (int x = OFF; x <= portMax; x++) {
                        Point3 p = portOffset(x, 0, 0, 0, g, null, null, null);
                        if (p.x != -1) {
                            if (!applet.gif_flag) {
                                g.drawRect(i + p.x, j + p.y, PS, portSize);
                            }
                            displayStatus(edgeColor, portStatus, g, x,
                                    i + p.x, j + p.y, PS, portSize, 1);
                            if (applet.zoom < 2 && applet.gif_flag == false) {
                                if (p.x == 0) {
                                    g.drawString(String.valueOf(x), i + p.x
                                            + PS + 3, j + p.y + portSize);
                                } else {
                                    g.drawString(String.valueOf(x), i + p.x
                                            - fm.stringWidth(String.valueOf(x))
                                            - 1, j + p.y + portSize);
                                }
                            }
                        }
                    }
                }
            }
            // ==== now support OPTIONAL tests info for every type
            if (!testInfo.equals("")) {
                // testInfo must hold at least three numeric comma fields (open, ok, fail); a parse
                // failure here is not caught. The counts that are above zero are drawn in bold
                // below the node.
                g.setFont(new Font(f2.getName(), Font.BOLD, f2.getSize()));
                int py, xh = fm2.getHeight();
                Vector tests = iValues(testInfo, ",");
                int open = Integer.parseInt((String) tests.elementAt(0));
                int ok = Integer.parseInt((String) tests.elementAt(1));
                int fail = Integer.parseInt((String) tests.elementAt(2));
                int offx, open_off = 0, ok_off = 0, fail_off = 0;
                int xw = 3;
                if (open > 0 || ok > 0 || fail > 0) {
                    py = j + height + fm2.getHeight() - 2;
                    offx = i + 2;
                    // Each count reserves its text width plus a gap, so open 2 and ok 10 use
                    // width("2") + 4 and width("10") + 4.
                    if (open > 0) open_off = fm2.stringWidth(String.valueOf(open)) + 4;
                    if (ok > 0) ok_off = fm2.stringWidth(String.valueOf(ok)) + 4;
                    if (fail > 0) fail_off = fm2.stringWidth(String.valueOf(fail)) + 3;
                    // one black background behind all counters
                    g.setColor(Color.black);
                    // One black strip, 3 pixels wider than the sum of the widths, sits behind all
                    // the counts.
                    g.fillRect(i, py + 2, open_off + ok_off + fail_off + xw, xh);
                    if (open > 0) {
                        g.setColor(Color.white);
                        g.drawString(String.valueOf(open), offx, py + xh);
                        offx += open_off;
                    }
                    if (ok > 0) {
                        g.setColor(Color.green);
                        g.drawString(String.valueOf(ok), offx, py + xh);
                        offx += ok_off;
                    }
                    if (fail > 0) {
                        g.setColor(new Color(255, 100, 100));
                        g.drawString(String.valueOf(fail), offx, py + xh);
                        offx += fail_off;
                    }
                    g.setColor(Color.black);
                }
            }
            g.setFont(f2);
            g.setColor(Color.black);
            // The name goes above the body and label2 below it. Text boxes skip this because they
            // already show label2 inside.
            if (NodeType != 'x') {
                if (name.length() > 0) g.drawString(name, i, j - 2);
                if (label2.length() > 0) g.drawString(label2, i, j + height
                        + fm2.getHeight() - 2);
            }
            // The device whose label equals the applet's circleDevice gets a gray oval reaching
            // three port sizes beyond each edge.
            if (label.equals(applet.circleDevice)) { // circle
                g.setColor(Color.gray);
                g.drawOval(i - PS * 3, j - PS * 3, w + PS * 6, height + PS * 6);
            }
        } else {
            // Circle form: a white disk centred on the scaled position with radius size. The
            // outline diameter is one less, so it stays inside the fill.
            g.setColor(Color.white);
            g.fillArc(i - size, j - size, k, k, 0, 360);
            g.setColor(getColor(color));
            k--;
            g.drawArc(i - size, j - size, k, k, 0, 360);
        }
        // Restores the font taken from g at the start of the paint.
        g.setFont(f2);
    }

    /**
     * Set width and height, swapped for horizontal orientation
     */
    public void set_wh (int w, int h) {
        // Horizontal nodes swap the two sides: w 48 and h 57 give width 57 and height 48.
        if (orientation == 'h') {
            height = w;
            width = h;
        } else {
            height = h;
            width = w;
        }
    }

    /**
     * Draw the other components, one box per char of the string
     */
    public void others (Color edgeColor, Graphics g, String s, int i, int j,
            char orientation) {
        // Draws one box of side portSize + 1 per char, centred along the right edge when
        // horizontal or along the bottom when vertical. Width 60, portSize 9 and "fp" give boxes
        // starting 20 and 30 pixels from the left.
        int len = s.length();
        int start;
        int ps = portSize + 1;
        if (orientation == 'h') start = height / 2 - len * ps / 2;
        else start = width / 2 - len * ps / 2;
        for (int c = 0; c < len; c++) {
            int x, y, y2, oo, ex = 0;
            if (orientation == 'h') {
                x = i + width - ps;
                y = j + start;
                y2 = y + ps - 1;
                start += ps;
            } else {
                x = i + start;
                y = j + height - ps;
                y2 = j + height - 1;
                start += ps;
            }
            oo = 0;
            if (applet.gif_flag == false) {
                // Vertical boxes are drawn one pixel higher and taller. oo moves the status fill
                // up by the same pixel so the two line up.
                if (orientation == 'h') g.drawRect(x, y, ps, ps); else {
                    g.drawRect(x, y - 1, ps, ps + 1);
                    oo--;
                }
            }
            // The char's index in s picks the otherStatus entry, and access 0 fills without a
            // status mark.
            displayStatus(edgeColor, otherStatus, g, c, x, y + oo, ps, ps - oo, 0);
            if (applet.zoom < 2 && applet.gif_flag == false) {
                g.drawString(s.substring(c, c + 1), x + 1, y2);
            }
        }
    }

    /**
     * Display a rectangle (x,y,w,h) with the designated (pos) status
     * <p>
     * Red = 2 or 3
     * Yellow = 1
     * Green = 0
     * Cross = -1
     * <p>
     * With access 1 a status mark is drawn as well.
     *
     * @p x position
     *
     * @p y position
     *
     * @p width
     *
     * @p height
     *
     * @OvRet (int)
     */
    public int displayStatus (Color edgeColor, Vector v, Graphics g, int pos,
            int x, int y, int w, int h, int access) {
        // A pos beyond the list returns -2 without drawing or changing the colour.
        if (pos >= v.size()) return -2;
        int status = -2;
        // Boxes 2 pixels wide or narrower are drawn as 4 by 4, so a status stays visible.
        if (w <= 2) {
            h = 4;
            w = 4;
        }
        try {
            status = Integer.parseInt((String) v.elementAt(pos));
        } catch (Exception ex) {
            status = -2;
        }
        // Status -1 draws a black cross, and only when images are off. Values that fail to parse
        // become -2 and get no fill.
        if (status == -1 && applet.gif_flag == false) {
            g.setColor(Color.black);
            g.drawLine(x, y, x + w, y + h);
            g.drawLine(x + w, y, x, y + h);
        } else if (status == 2 || status == 3) {
            g.setColor(new Color(255, 120, 120));
            g.fillRect(x + 1, y + 1, w - 1, h - 1);
        } else if (status == 1) {
            g.setColor(Color.yellow);
            g.fillRect(x + 1, y + 1, w - 1, h - 1);
        } else if (status == 0) {
            g.setColor(Color.green);
            g.fillRect(x + 1, y + 1, w - 1, h - 1);
        }
        // The colour returns to the edge colour after the fill, so later outlines and text use it.
        g.setColor(getColor(edgeColor));
        // Marks are drawn in the edge colour: a diagonal for 1, a horizontal bar for 0, and a
        // vertical bar for 2 or 3.
        if (access == 1) {
            if (status == 1) g.drawLine(x + w - 2, y + 2, x + 2, y + h - 2); else if (status == 0) g
                    .drawLine(x + 2, y + h / 2, x + w - 2, y + h / 2); else if (status == 2) g
                    .drawLine(x + w / 2, y + 2, x + w / 2, y + h - 2); else if (status == 3) g
                    .drawLine(x + w / 2, y + 2, x + w / 2, y + h - 2);
        }
        return status;
    }

    /**
     * Mark a rectangle by the counter total at pos
     * (red above zero, a cross below zero)
     */
    public void displayCounters (Vector v, Graphics g, int pos, int x, int y,
            int w, int h) {
        int tot = 0;
        // A pos beyond the list returns before any drawing and leaves the colour unchanged.
        if (pos >= v.size()) return;
        try {
            Vector v1 = iValues((String) v.elementAt(pos), "/");
            tot = 0;
            for (int z = 0; z < v1.size(); z++) {
            }
            if (tot > 0) {
                g.setColor(Color.red);
                g.fillRect(x + 2, y + 1, w - 3, h - 1);
            } else if (tot < 0) {
                g.setColor(Color.black);
                g.drawLine(x, y, x + w, y + h);
                g.drawLine(x + w, y, x, y + h);
            }
        } catch (Exception ex) {
        }
        // The colour is reset to the node colour whenever pos is in range, including after a
        // swallowed exception.
        g.setColor(getColor(color));
    }

    private void readObject (ObjectInputStream in) throws IOException,
            ClassNotFoundException {
    }

    /**
     * Return items from delimited string as Vector data,
     * split with a StringTokenizer
     */
    public static Vector iValuesNU (String s, String del) {
        // When del occurs after the first char, StringTokenizer splits on every char of del and
        // drops empty tokens, so "a,,b" gives [a, b]. Otherwise the whole string is one element,
        // so ",a" gives [",a"]. A null s is printed and gives an empty Vector.
        Vector v = new Vector();
        try {
            if (s.indexOf(del) > 0) {
                StringTokenizer st = new StringTokenizer(s, del);
                while (st.hasMoreTokens()) {
                    v.addElement(st.nextToken());
                }
                return v;
            } else v.addElement(s);
        } catch (Exception e) {
            System.out.println("failed to iValues " + s + " " + e);
        }
        return v;
    }

    /**
     * Return items from delimited string as Vector data
     */
    public static Vector iValues (String s, String del) {
        // Every split in this class goes through here to VertexApplet.parseData.
        return VertexApplet.parseData(s, del);
    }

    /**
     * Debug text with the hash code, the unscaled position, the solid flag and the superclass's
     * own text.
     */
    public String toString () {
        String s = "(Node ";
        s += String.valueOf(hashCode());
        s += " " + position;
        s += " " + solid;
        s += " " + super.toString() + " ";
        s += " )";
        return s;
    }

    /**
     * Get the defining data string for this working node
     */
    public String toC () {
        // Builds a '|' record: number, "v", the type with its port counts, status, port and disk
        // status lists, the label without its type prefix, the position, then the port, disk and
        // enclosure info. Switches add max2 to the counts, so number "7", max1 8 and max2 4 start
        // "7|v|s,8,4|".
        String m;
        if (NodeType == 's') m = max1 + "," + max2; else m = String.valueOf(max1);
        String lb = label;
        int x = label.indexOf(":");
        if (x > 0) lb = label.substring(x + 1);
        String s = number + "|v|" + NodeType + "," + m + "|" + status + "|"
                + iVectorToString(portStatus) + "|"
                + iVectorToString(diskStatus) + "|" + lb + "|" + position.x
                + "|" + position.y + "|" + portInfo + "|" + diskInfo + "|"
                + encInfo;
        return s;
    }

    /**
     * Get the short defining data string for this working node
     */
    public String toC2 () {
        // Short record: number, "v", type, the full label and the unscaled position.
        String s = number + "|v|" + NodeType + "|" + label + "|" + position.x
                + "|" + position.y;
        return s;
    }

    /**
     * Return items from Vector data as delimited string
     */
    String iVectorToString (Vector v) {
        // Joins with commas, so ["0", "1/2"] gives "0,1/2" and an empty Vector gives "".
        String s = "";
        for (int x = 0; x < v.size(); x++) {
            if (x == 0) s = String.valueOf(v.elementAt(x));
            else s += "," + v.elementAt(x);
        }
        return s;
    }

    /**
     * Writes only the position, the solid flag and loop, in this order; no other field goes to the
     * stream.
     */
    private void writeObject (ObjectOutputStream out) throws IOException {
        out.writeObject(position);
        out.writeBoolean(solid);
        out.writeInt(loop);
    }

    /**
     * True if the label starts with the given category, ignoring case
     */
    public boolean category (String s) {
        // A case-insensitive prefix test. A label shorter than s does not match.
        return label.regionMatches(true, 0, s, 0, s.length());
    }

}
