/*
 * Builds and shows a topology graph of hosts, switches, storage arrays and links on a canvas
 * inside a scroll pane. Each object is a pipe-delimited text line taken from numbered applet
 * parameters or from a URL; createObjects turns node lines into graph nodes and link lines into
 * edges, while updateObjectsStatus later copies fresh status fields onto existing nodes matched by
 * label. saveToUrl posts the zoom, orientation and one line per node back to the server. Buttons,
 * the layout choice and popup menus dispatch through SymAction, SymItem and actionPerformed, and a
 * monitor thread repeatedly reloads status from urlRefresh while the shared timerOn flag stays
 * set.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class VertexApplet extends Applet implements
	ActionListener, ImageObserver, Runnable
{
	/**
	 * Routes button clicks by comparing the event source with each button field; the refresh
	 * branch first does one immediate status reload and repaint, then starts or stops the monitor
	 * thread.
	 */
	class SymAction implements ActionListener
	{
		public void
		actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == bWrite)
				bWrite_ActionEvent(event);
			else if (object == bRead)
				bRead_ActionEvent(event);
			else if (object == bOrientation)
				bOrientation_ActionEvent(event);
			else if (object == bReset)
				bReset_ActionEvent(event);
			else if (object == bGif)
				bGif_ActionEvent(event);
			else if (object == bLink)
				bLink_ActionEvent(event);
			else if (object == bMove)
				bMove_ActionEvent(event);
			else if (object == bClear)
			{
				tfInfo.setText("");
			}
			else if (object == bRefresh)
			{
				saveInfo("refreshing" +
				         urlRefresh +
				         " (" +
				         timeRefresh / 1000 +
				         ")");
				// Refreshes at once so the first update does not wait a full timeRefresh period
				// for the thread's first pass.
				updateObjectsStatus(loadFromUrl(urlRefresh));
				canvas.repaintGraph();
				bRefresh_ActionEvent(event);
			}
		}
	}
	/**
	 * Only the layout choice triggers a relayout; any other item source just repaints.
	 */
	class SymItem implements ItemListener
	{
		public void
		itemStateChanged(ItemEvent event)
		{
			Object object = event.getSource();
			if (object == cLayout)
				cLayout_ItemStateChanged(event);
			else
			{
				canvas.repaintGraph();
			}
		}
	}
//*****************************
	public
	boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		// Asks for a repaint within 2 ms each time image data arrives; returning true keeps
		// further updates coming while the image loads.
		canvas.repaint(2);
		return true;
	}
//*****************************

	public Vector
	valuesNU(String s, String del)
	{
		// Splits only when the delimiter occurs after position 0; a string without it, or one that
		// starts with it, comes back as a single element. StringTokenizer drops empty tokens, so
		// "a,,b" with "," gives [a, b], unlike parseData.
		Vector v = new Vector();
		if (s.indexOf(del) > 0)
		{
			StringTokenizer st = new StringTokenizer(s, del);
			while (st.hasMoreTokens())
				v.addElement(st.nextToken());
			return v;
		}
		v.addElement(s);
		return v;
	}

	public String
	getAppletInfo()
	{
		return ("Topology Viewer: Jane Sample: Example Corp 2001");
	}

	public String
	expandUrl(String source)
	{
		// /showTopo?DEVICE=abc
		if (source.substring(0, 1).equals("/"))
		{	// expand to urihost:port/showTopo?DEVICE=abc
			String s = getDocumentBase().toString();
			int i = s.lastIndexOf("/");
			source = s.substring(0, i) + source;
		}
		else if (source.substring(0, 1).equals("G"))
		{
			String s = getDocumentBase().toString();
			int i = s.lastIndexOf("/");
			source = s.substring(0, i) + webproc + "?" + source;
		}
		if (!source.substring(0, 4).equals("http"))
			source = "http://" + source;
		return source;
	}

	public String
	readFromUrl(String source)
	{
		// Each line is appended after a newline, so non-empty results start with "\n". On any
		// failure the error goes to the info area and the text read so far is returned.
		URLConnection conn = null;
		String buffer;
		String out = "";
		try
		{
			source = expandUrl(source);
			URL u = new URL(source);
			conn = u.openConnection();
			conn.setUseCaches(false);
			BufferedReader in = new BufferedReader
			    (new InputStreamReader(conn.getInputStream()));
			while ((buffer = in.readLine()) != null)
				out += "\n" + buffer;
			in.close();
		}
		catch (Exception e)
		{
			saveInfo("Error:" + source + ":" + e);
		}
		return out;
	}
	public Vector
	loadFromUrl(String source)
	{
		// Keeps only lines containing "|" as object lines; the count shown excludes lines starting
		// with 'x'. On a failure the objects read so far are still returned and counted.
		Vector objs = new Vector();
		URLConnection conn = null;
		int cnt = 0;
		try
		{
			source = expandUrl(source);		// append web host/port name
			saveInfo("Loading:" + source + "...");
			URL u = new URL(source);
			conn = u.openConnection();
			conn.setUseCaches(false);
			BufferedReader in = new BufferedReader
			    (new InputStreamReader(conn.getInputStream()));
			String buffer;
			while ((buffer = in.readLine()) != null)
			{
				if (buffer.indexOf("|") >= 0)
				{
					objs.addElement(buffer);
					if (buffer.charAt(0) != 'x')
						cnt++;
				}
			}
			in.close();
		}
		catch (Exception e)
		{
			appendInfo("Error:" + source + ":" + e);
		}
		appendInfo(cnt + " objects read.");
		return objs;
	}

	public void
	saveToUrl(String source)
	{
		URLConnection conn = null;
		OutputStream theControl = null;
		InputStream theData = null;
		if (saveURL != null)
			source = expandUrl(saveURL);
		else
		{
			source = expandUrl(source);		// append web host/port name
			int i1 = source.indexOf("=");      // post to same url with PUT=
			source = source.substring(0, i1 - 2) +
			         "PUT=" + source.substring(i1 + 1) +
			         "&isCustomer=" + isCustomer;
		}
		saveInfo("Saving:" + source + "...");
		URL u = null;
		try
		{
			u = new URL(source);
			conn = u.openConnection();
			conn.setRequestProperty("User-Agent", " storade_7654");
			// userPassword is set to a non-null value in init, so in practice every save sends a
			// Basic Authorization header made from its Base64 form.
			if (userPassword != null)
			{
				String encoding = Base64Converter.encode(userPassword.getBytes());
				conn.setRequestProperty("Authorization", "Basic " + encoding);
			}
			conn.setDoOutput(true);
			theControl = conn.getOutputStream();
		}
		catch (Exception e)
		{
			// If opening fails, theControl stays null and the writer below fails, so the error is
			// reported again as "Error on post".
			appendInfo("Error opening: " + e);
		}

		String buffer;
		try
		{
			BufferedWriter out = new BufferedWriter
			    (new OutputStreamWriter(theControl));
			Node v;
			int j = graph.vertices.size();

			// first line of file: zoom and orientation
			out.write("z=" + zoom + "|orient=" + orientation + "|\n");

			for (int k = 0; k < j; k++)
			{
				v = (Node) graph.vertices.elementAt(k);
				out.write(v.toC2() + "\n");
			}
			// Closing the writer before getInputStream finishes the request body; the server reply
			// lines are then joined without separators and shown in the info area.
			out.close();

			theData = conn.getInputStream();
			BufferedReader in = new BufferedReader
			    (new InputStreamReader(theData));
			String ans = "";
			while ((buffer = in.readLine()) != null)
				ans += buffer;
			appendInfo(ans);
			in.close();

		}
		catch (Exception e)
		{
			appendInfo("Error on post " + e);
		}
	}
//***************************************************************
	public void
	updateObjectsStatus(Vector objs)
	{
		Node vx1;
		String otype, category, label;
		String status, portStatus, diskStatus, otherStatus;
		String encInfo, portInfo, diskInfo, otherInfo;
		int x0, k = 0;

		for (x0 = 0; x0 < objs.size(); x0++)
		{
			int no_i = 1;
			try
			{
				Vector v = parseData((String) objs.elementAt(x0), "|");
				// A non-numeric number field makes the whole line fail even though its value is
				// not used further.
				no_i = Integer.parseInt((String) v.elementAt(0));
				otype = (String) v.elementAt(1);	// object type: v = node, else link
				category = (String) v.elementAt(2);
				label = (String) v.elementAt(3);
				Vector vec1 = parseData(label, ",");
				label = (String) vec1.elementAt(0);
				if (otype.equals("v"))
				{
					status = (String) v.elementAt(6);
					portStatus = (String) v.elementAt(7);
					diskStatus = (String) v.elementAt(8);
					otherStatus = (String) v.elementAt(9);
					encInfo = "";
					portInfo = "";
					diskInfo = "";
					otherInfo = "";
					// Fields 10 to 13 are read together, so a line with 11 to 13 fields throws and
					// is skipped.
					if (v.size() > 10)
					{
						encInfo = (String) v.elementAt(10);
						portInfo = (String) v.elementAt(11);
						diskInfo = (String) v.elementAt(12);
						otherInfo = (String) v.elementAt(13);
					}
					int i = graph.vertices.size();
					boolean found = false;
					for (k = 0; k < i; k++)
					{
						vx1 = (Node) graph.vertices.elementAt(k);
						if (vx1.label.equals(label))
						{
							vx1.changeStatus(status, portStatus, diskStatus, otherStatus,
							                 encInfo, portInfo, diskInfo, otherInfo);
							found = true;
							break;
						}
					}
					// A status line with no matching vertex is only logged to the console.
					if (!found)
					{
						System.out.println("Cannot find " + otype + "," + label);
					}
				}
			}
			catch (Exception e)
			{
				saveInfo("ErrorX in parm " + (x0 + 1) + " " + e);
			}
		}

	}
//***************************************************************
	public boolean
	createObjects(Vector objs)
	{
		Node vx1;
		Node v1, v2;
		Vector all;
		String category, otype;
		String label, label2, label3, label4;
		String name, code, longPrefix1, longPrefix2, longOthers;
		String status, portStatus, diskStatus, otherStatus;
		String encInfo, portInfo, diskInfo, otherInfo;
		String ctrlNames;
		String slotName;
		char orientation;
		String zones;
		String color;
		String gif;
		int maxpos, maxpos2;
		int maxpos3, maxpos4;
		int x, y;
		int x0;
		int v1Pos, v2Pos;
		String prefix1, prefix2, others;
		String prefix3;
		String testInfo = "";
		all = new Vector();
		canvas.deleteAll();
		// Index 0 is filled so that findNode's scan from index 1 still sees every real object.
		all.addElement(new Object());	// placeholder, element 0 is skipped by findNode
		for (x0 = 0; x0 < objs.size(); x0++)
		{
			maxpos = 1;
			maxpos2 = 0;
			maxpos3 = 0;
			maxpos4 = 0;
			try
			{
				Vector v = parseData((String) objs.elementAt(x0), "|");
				String no_i = (String) v.elementAt(0);
				otype = (String) v.elementAt(1);	// object type: v = node, else link
				category = (String) v.elementAt(2);
				label = (String) v.elementAt(3);
				label2 = "";
				label3 = "";
				label4 = "";
				zones = "";			// s
				color = "F0F0F0";	// a
				gif = "";
				Vector vec1 = parseData(label, ",");
				label = (String) vec1.elementAt(0);
				// "ID=Name" splits into label "ID" and name "Name"; otherwise name is the text
				// after the first ':', e.g. "sw:core1" gives name "core1", and without ':' indexOf
				// gives -1 so name is the whole label.
				int f1 = label.indexOf("=");
				if (f1 > 0)
				{
					name = label.substring(f1 + 1);
					label = label.substring(0, f1);
				}
				else
				{
					int ix2 = label.indexOf(":");
					name = label.substring(ix2 + 1);
				}
				if (vec1.size() >= 2)
					label2 = (String) vec1.elementAt(1);
				if (vec1.size() >= 3)
					label3 = (String) vec1.elementAt(2);
				if (vec1.size() >= 4)
					label4 = (String) vec1.elementAt(3);

				// The category field is itself comma-separated: category letter, code, then fields
				// whose meaning depends on the category.
				vec1 = parseData(category, ",");
				category = (String) vec1.elementAt(0);
				v1Pos = 1;
				v2Pos = 1;
				code = "";
				orientation = 'x';
				prefix1 = "";
				prefix2 = "";
				others = "";
				longPrefix1 = "";
				longPrefix2 = "";
				longOthers = "";
				prefix3 = "";
				ctrlNames = "  ";
				slotName = "disk";
				if (otype.equals("v"))
				{
					if (vec1.size() > 1)
						code = (String) vec1.elementAt(1);
					if (category.equals("g"))	// group box
					{
						// Group box: field 2 is the unit count, field 4 an optional "color/gif"
						// pair; maxpos2 is fixed at 4.
						maxpos = Integer.parseInt((String) vec1.elementAt(2));
						maxpos2 = 4;
						zones = "";
						color = "404040";
						if (vec1.size() > 4)
						{
							Vector vec2 = parseData((String) vec1.elementAt(4), "/");
							color = (String) vec2.elementAt(0);
							if (vec2.size() == 2)
								gif = (String) vec2.elementAt(1);
						}
					}
					else if (category.equals("s"))	// switch
					{
						// Switch: field 2 holds zones, field 3 the port count, field 4
						// "color/gif", fields 5-6 the others pair, and field 7's first character
						// the orientation.
						maxpos2 = Integer.parseInt((String) vec1.elementAt(3));
						zones = (String) vec1.elementAt(2);
						color = "F0F0C0";
						if (vec1.size() > 4)
						{
							Vector vec2 = parseData((String) vec1.elementAt(4), "/");
							color = (String) vec2.elementAt(0);
							if (vec2.size() == 2)
								gif = (String) vec2.elementAt(1);
						}
						if (vec1.size() > 5)
						{
							// More than five fields requires the seventh too, or the line fails.
							others = (String) vec1.elementAt(5);
							longOthers = (String) vec1.elementAt(6);
						}
						if (vec1.size() > 7)
						{
							String ss = (String) vec1.elementAt(7);
							orientation = ss.charAt(0);
						}
					}
					else if (category.equals("h"))	// host
					{
						maxpos = Integer.parseInt((String) vec1.elementAt(2));	// nodes
						if (vec1.size() > 4)	// color/gif
						{
							Vector vec2 = parseData((String) vec1.elementAt(4), "/");
							color = (String) vec2.elementAt(0);
							if (vec2.size() == 2)
								gif = (String) vec2.elementAt(1);
						}
						if (vec1.size() > 5)
						{
							others = (String) vec1.elementAt(5);
							longOthers = (String) vec1.elementAt(6);
						}
					}
					else if (category.equals("a"))	// storage
					{
						// Field 2 is "count/names" for controllers, e.g. "2/AB" gives maxpos 2 and
						// ctrlNames "AB"; field 3 is "count/name" for slots.
						Vector ctrl = parseData((String) vec1.elementAt(2), "/");
						maxpos = Integer.parseInt((String) ctrl.elementAt(0));	// controllers
						if (ctrl.size() > 1)
							ctrlNames = (String) ctrl.elementAt(1);
						Vector slots = parseData((String) vec1.elementAt(3), "/");
						maxpos2 = Integer.parseInt((String) slots.elementAt(0));	// slots
						if (slots.size() > 1)
							slotName = (String) slots.elementAt(1);
						String prefix = (String) vec1.elementAt(4);	// prefix
						// Up to three "/"-separated prefixes; a second or third prefix copies the
						// slot count into maxpos3 or maxpos4.
						Vector vv = parseData(prefix, "/");
						prefix1 = (String) vv.elementAt(0);
						if (vv.size() > 1)
						{
							prefix2 = (String) vv.elementAt(1);
							maxpos3 = maxpos2;	// for mixed disk type and unit naming
						}
						if (vv.size() > 2)
						{
							prefix3 = (String) vv.elementAt(2);
							maxpos4 = maxpos2;
						}
						// For storage, fields 5 to 7 are required; field 7 holds the "color/gif"
						// pair.
						others = (String) vec1.elementAt(5);
						longOthers = (String) vec1.elementAt(6);	// others
						Vector vec2 = parseData((String) vec1.elementAt(7), "/");
						color = (String) vec2.elementAt(0);
						if (vec2.size() == 2)
							gif = (String) vec2.elementAt(1);
					}
					// Every node line needs numeric x and y in fields 4 and 5.
					x = Integer.parseInt((String) v.elementAt(4));	// x
					y = Integer.parseInt((String) v.elementAt(5));	// y
					status = "";
					portStatus = "";
					diskStatus = "";
					otherStatus = "";
					// More than seven fields means all four status fields up to index 9 must be
					// present.
					if (v.size() > 7)
					{
						status = (String) v.elementAt(6);
						portStatus = (String) v.elementAt(7);
						diskStatus = (String) v.elementAt(8);
						otherStatus = (String) v.elementAt(9);
					}
					encInfo = "";
					portInfo = "";
					diskInfo = "";
					otherInfo = "";
					testInfo = "";
					if (v.size() > 10)
					{
						encInfo = (String) v.elementAt(10);
						portInfo = (String) v.elementAt(11);
						diskInfo = (String) v.elementAt(12);
						otherInfo = (String) v.elementAt(13);
						if (v.size() > 14)
							testInfo = (String) v.elementAt(14);
					}
					// addNode takes its values by position, so the numbered groups in the trailing
					// comments must stay in this order.
					vx1 = graph.addNode(this, category, code, color,	// 0-3
					                    gif,								// 4
					                    prefix1, prefix2, prefix3,			// 5-7
					                    longPrefix1, longPrefix2,			// 8-9
					                    others, longOthers,					// 10-11
					                    maxpos, maxpos2,					// 12-13
					                    maxpos3, maxpos4,					// 14-15
					                    x, y, orientation, no_i,
					                    status, portStatus, diskStatus, otherStatus,
					                    encInfo, portInfo, diskInfo, otherInfo,
					                    testInfo,							// end 28
					                    zones, name,						// 29-30
					                    label, label2, label3,				// 31-33
					                    ctrlNames, slotName);
					all.addElement(vx1);
				}
				else
				{	// link between two nodes
					// An endpoint is "number" or "number,port"; without a port the position stays
					// 1. For endpoints whose first two characters are not listed in INC_NODES the
					// port is incremented, so "ar01,3" gives 4 while "sw01,3" stays 3.
					vec1 = parseData((String) v.elementAt(4), ",");
					String v1no = (String) vec1.elementAt(0);
					if (vec1.size() == 2)
					{
						v1Pos = Integer.parseInt((String) vec1.elementAt(1));
						// port numbers of nodes not listed in INC_NODES start at 0
						if (INC_NODES.indexOf(v1no.substring(0, 2)) < 0)
							v1Pos++;
					}
					vec1 = parseData((String) v.elementAt(5), ",");
					String v2no = (String) vec1.elementAt(0);
					if (vec1.size() == 2)
					{
						v2Pos = Integer.parseInt((String) vec1.elementAt(1));
						// port numbers of nodes not listed in INC_NODES start at 0
						if (INC_NODES.indexOf(v2no.substring(0, 2)) < 0)
							v2Pos++;
					}
					v1 = findNode(all, v1no);
					v2 = findNode(all, v2no);
					// A link with an unresolved endpoint is dropped without any message.
					if (v1 == null || v2 == null)
						;
					else if (category.equals("ZZ"))
					{
						// A "ZZ" link gets a junction node of category "x" at the midpoint of the
						// two port positions, e.g. ports at (100,50) and (300,150) give (200,100);
						// label2 goes in its first status argument, and two "E" edges join the
						// ends through port 0 of the junction.
						Point3 off1 = v1.portOffset(v1Pos, 0, 0, 0,
						                               null, null, null, null);
						Point3 off2 = v2.portOffset(v2Pos, 0, 0, 0,
						                            null, null, null, null);

						x = (v1.position.x + off1.x +
						     v2.position.x + off2.x) / 2;
						y = (v1.position.y + off1.y +
						     v2.position.y + off2.y) / 2;

						vx1 = graph.addNode(this, "x", "", "F0F0F0", "",
						                    "", "", "",			// prefix
						                    "", "",				// longPrefix
						                    "", "",				// others+long
						                    0, 0, 0, 0,			// units
						                    x, y, 'v', no_i,
						                    label2, "", "", "", "", "", "", "", "",
						                    "", "", "", "", "", "", "");
						all.addElement(vx1);
						Edge link_ed1 = graph.addEdge(this, "E", v1, v1Pos,
						                              vx1, 0, "", "", "", "");
						all.addElement(link_ed1);
						Edge link_ed2 = graph.addEdge(this, "E", vx1, 0,
						                              v2, v2Pos, "", "", "", "");
						all.addElement(link_ed2);
					}
					else		// create link between the two nodes
					{
						Edge ed1 = graph.addEdge(this, category,
						                         v1, v1Pos, v2, v2Pos,
						                         label, label2, label3, label4);
						all.addElement(ed1);
					}
				}
			}
			catch (Exception e)
			{
				System.out.println("Error in parm " + (x0 + 1) + " " + e +
				                   objs.elementAt(x0));
			}
		}
		// Only the lookup list is emptied; the nodes and edges stay in the graph.
		all.removeAllElements();	
		canvas.repaintGraph();
		return true;
	}

	/**
	 * Linear scan from index 1 that skips edges by checking the exact class name "Node" and
	 * returns the first node whose number string matches, or null.
	 */
	Node
	findNode(Vector all, String v1)
	{
		for (int x = 1; x < all.size(); x++)
		{
			if (all.elementAt(x).getClass().getName().equals("Node"))
			{
				Node v = (Node) all.elementAt(x);
				if (v.number.equals(v1))
					return v;
			}
		}
		return null;
	}

	/**
	 * Device name taken from the "circle" parameter.
	 */
	public String circleDevice = "";
	/**
	 * Index 0 to 3 into Node.iconWidth; scale is always recomputed from it.
	 */
	public int zoom;
	/**
	 * When set from the "saveURL" parameter, it replaces the rewritten load URL as the save
	 * target.
	 */
	String saveURL;
	/**
	 * Path inserted by expandUrl and send_to_browser ahead of "?" query text.
	 */
	String webproc;
	/**
	 * "user:password" text Base64-encoded for the Authorization header on save.
	 */
	String userPassword;
	/**
	 * Static, so every instance in the same VM shares this loop flag for run.
	 */
	public static boolean timerOn;
	String urlDetails;
	String urlRefresh;
	/**
	 * Appended as isCustomer= to the rewritten save URL.
	 */
	String isCustomer;
	
	/**
	 * When false, the Save XY button is never added to the panel.
	 */
	public boolean saveLayout = true;	// 0=no possibility for user to save
	public String gifDir;

	/**
	 * Sleep in milliseconds between monitor refreshes.
	 */
	public int timeRefresh = 60000;	// 1 minute
	
	public float scale = 1;
	/**
	 * 0 or 1; toggled by the Links button and sent as LINKH= in menu requests.
	 */
	public int showLinkHandle;
	
	public boolean alt;
	
	
	/**
	 * Comma-wrapped two-letter prefixes whose port numbers are used as given; for all other
	 * prefixes ports are shifted by one on load and back on link menu requests.
	 */
	public String INC_NODES = ",sw,ho,ve,br,mc,";
	boolean graphicsButton;		// show graphics button
	
	public static int canvas_W = 1900;	// fixed canvas SIZE
	/**
	 * Parallel lists: the name at index i belongs to the image at index i.
	 */
	Vector gif_names, gif_images;
	public boolean gif_flag = false;
	public static int canvas_H = 1500;
	public static Font smallFont = new Font("Dialog", Font.PLAIN, 9);
	String browser = "";
	public static boolean statusSumMode;
	/**
	 * Point in current scaled canvas coordinates that a zoom change recenters on.
	 */
	public Point zoomPosition = new Point (0,0);

	public ScrollPane scroll;
	public Edge selectedEdge;
	public Node selectedNode;
	/**
	 * Popup targets checked in actionPerformed in the order selectedAlign, selectedNode,
	 * selectedEdge, then selectedZoom > 0.
	 */
	public Node selectedAlign;	// alignment command target
	public int selectedZoom;

	public PopupMenu popup, linkPopup, zoomPopup, alignPopup;
	public Canvas CANVAS;
	
	/**
	 * Rows 1 to 10 are filled from parameters with label, target, flags and URL in columns 0 to 3;
	 * row 0 stays empty.
	 */
	public String dropMenus[][];		// Dropdown menu entry list for Node
	public String linkMenus[][];		// Dropdown menu entry list for links
	public String alignMenus[][];		// Dropdown menu entry list for alignment
	public int dropMenusCnt, linkMenusCnt, alignMenusCnt;

	public void appendInfo(String s)
	{
		// Long messages are cut to 300 characters; in "window" mode entries are separated by a
		// space instead of a newline.
		if (s.length() > 300)
			s = s.substring(0, 300);
		String nl = "\n";
		if (browser.equals("window"))
			nl = " ";
		tfInfo.append(nl + s);
	}
	/**
	 * Replaces the info text, so earlier messages are lost.
	 */
	public void saveInfo(String s)
	{
		if (s.length() > 300)
			s = s.substring(0, 300);
		tfInfo.setText(s);
	}

//*************************************************************************************

	// Various components of the applet

	VCanvas canvas;
	Button bRead, bWrite, bReset, bMove, bClear, bGif;
	Button bOrientation, bLink;
	Button bRefresh;
	Choice cLayout;
	public TextArea taInfo;
	public TextArea tfInfo;
	Panel panel1, panel2, panel3, panel4, panel5;
	public Graph graph;
	public char orientation;

	int w, h;

	public Image
	getImage(String name)
	{
		// A trailing 'v' is stripped before ".gif" is added, so "sw1v" and "sw1" both load
		// "TopoGif/sw1.gif"; the name must be non-empty.
		if (name.substring(name.length() - 1).equals("v"))
			name = name.substring(0, name.length() - 1);
		name = name + ".gif";			// images are [code].gif files
		for (int x = 0; x < gif_names.size(); x++)
		{
			if (gif_names.elementAt(x).toString().equals("TopoGif/"+name))
				return (Image) gif_images.elementAt(x);
		}
		// The name is recorded before loading, and each image is fetched once relative to the code
		// base; Applet.getImage returns before the data arrives, which later triggers imageUpdate.
		gif_names.addElement("TopoGif/"+name);
		
		System.out.println("reading "+name);

		URL u = getCodeBase();
		Image i = getImage(u, "TopoGif/" + name);
		gif_images.addElement(i);
		return i;
	}

	// The public initialization method, as required by the Applet

	public void
	init()
	{
		// Order matters: popup menus and menu tables come first, the canvas before graph is read
		// from it, content is loaded by reloadObj, and listeners are attached last.
		dropMenus = new String[12][5];
		linkMenus = new String[11][5];
		alignMenus = new String[11][5];
		gif_names = new Vector(10);
		gif_images = new Vector(10);

// DROP MENU
		MenuItem mi;
		popup = new PopupMenu("Details");
		linkPopup = new PopupMenu("Details");
		zoomPopup = new PopupMenu("Zoom");
		alignPopup = new PopupMenu("Align");

		mi = new MenuItem("Aligh Horizontal");
		mi.addActionListener(this);
		alignPopup.add(mi);
		mi = new MenuItem("Aligh Vertical");
		mi.addActionListener(this);
		alignPopup.add(mi);

		zoom = 0;
		selectedZoom = 0;
		scale = 1;
		for (int x = 0; x <= 3; x++)
		{
			// Each zoom item shows the icon area ratio: if iconWidth[x] were half of FULL the
			// label would read "x: 25%". The leading digit is parsed back as the zoom level in
			// actionPerformed.
			float f = (float)Node.iconWidth[x] / Node.FULL ;
			String v = "" + x + ": " + (int) (f * f * 100) + "%";
			mi = new MenuItem(v);
			mi.addActionListener(this);
			zoomPopup.add(mi);
		}

		// Reads parameters 1 to 10; each needs exactly four "|" fields, and the menu count becomes
		// the highest valid index. The scan ends at the first missing "drop" parameter even if
		// ldrop or adrop entries continue.
		for (int i = 1; i <= 10; i++)
		{
			if (getParameter("ldrop" + i) != null) // ld=create link detail menu
			{
				Vector vec1 = parseData(getParameter("ldrop" + i), "|");
				if (vec1.size() == 4)
				{
					linkMenus[i][0] = (String) vec1.elementAt(0);
					linkMenus[i][1] = (String) vec1.elementAt(1);
					linkMenus[i][2] = (String) vec1.elementAt(2);
					linkMenus[i][3] = (String) vec1.elementAt(3);
					linkMenusCnt = i;
					mi = new MenuItem("              .");	// placeholder label
					mi.addActionListener(this);
					linkPopup.add(mi);
				}
				else
					System.out.println("missing args in "+getParameter("drop" + i));
			}
			if (getParameter("adrop" + i) != null) // a=create align menu
			{
				Vector vec1 = parseData(getParameter("adrop" + i), "|");
				if (vec1.size() == 4)
				{
					alignMenus[i][0] = (String) vec1.elementAt(0);
					alignMenus[i][1] = (String) vec1.elementAt(1);
					alignMenus[i][2] = (String) vec1.elementAt(2);
					alignMenus[i][3] = (String) vec1.elementAt(3);
					alignMenusCnt = i;
					mi = new MenuItem((String) vec1.elementAt(0));
					mi.addActionListener(this);
					alignPopup.add(mi);
				}
				else
					System.out.println("missing args in "+getParameter("drop" + i));
			}
			if (getParameter("drop" + i) != null)
			{
				Vector vec1 = parseData(getParameter("drop" + i), "|");
				if (vec1.size() == 4)
				{
					dropMenus[i][0] = (String) vec1.elementAt(0);
					dropMenus[i][1] = (String) vec1.elementAt(1);
					dropMenus[i][2] = (String) vec1.elementAt(2);
					dropMenus[i][3] = (String) vec1.elementAt(3);
					dropMenusCnt = i;
					mi = new MenuItem("             .");	// placeholder label
					mi.addActionListener(this);
					popup.add(mi);
				}
				else
					System.out.println("missing args in "+getParameter("drop" + i));
			}
			else
				break;		// end scan drop down 
		}

		scroll = new ScrollPane();
		scroll.setBackground(Color.white);
		Dimension d = getSize();
		scroll.setSize(d.width, d.height);
		
		panel1 = new Panel();
		panel2 = new Panel();
		panel3 = new Panel();
		panel4 = new Panel();
		panel5 = new Panel();
		
		add(popup);
		add(linkPopup);
		add(zoomPopup);
		add(alignPopup);
		
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setLayout(new BorderLayout());
		setBackground(new Color(220, 220, 220)); 

// create canvas inside the scroll pane
		CANVAS = canvas = new VCanvas(this);
		graph = canvas.graph;
		canvas.setSize(canvas_W, canvas_H);
		scroll.add(canvas);
		
// set layout for button
		panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 2));
		panel3.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		panel1.setLayout(new BorderLayout());
		panel4.setLayout(new BorderLayout());

// panel colors
		panel1.setBackground(new Color(204, 204, 255));
		panel2.setBackground(new Color(204, 204, 255));

		// Defaults to vertical; only a one-character "orientation" parameter overrides it.
		orientation = 'v';
		if (getParameter("orientation") != null)
		{
			String s1 = getParameter("orientation");
			if (s1.length() == 1)
				orientation = s1.charAt(0);
		}

// browser parm
		if (getParameter("browser") != null)
			browser = getParameter("browser");
		else	//default to window
			browser = "window";

		// setup: authentication
		webproc = "/rashttp";
		if (getParameter("webproc") != null)
			webproc = getParameter("webproc");
		userPassword = "USER:PASSWORD";
		if (getParameter("userPassword") != null)
			userPassword = getParameter("userPassword");

		graphicsButton = false;

		// setup: allow saving layout info to server
		saveLayout = true;
		if (getParameter("saveLayout") != null && getParameter("saveLayout").equals("0"))
			saveLayout = false;
		if (getParameter("graphicsButton") != null && getParameter("graphicsButton").equals("1"))
			graphicsButton = true;
		if (getParameter("saveURL") != null)
			saveURL = getParameter("saveURL");

		// showLinkHandle: setup whether to show link handles
		showLinkHandle = 0;
		// A non-numeric showLinkHandle parameter throws and stops init.
		if (getParameter("showLinkHandle") != null)
			showLinkHandle = Integer.parseInt(getParameter("showLinkHandle"));
            
		cLayout = new Choice();
		cLayout.add("[Layout]");
		cLayout.add("Default");
		cLayout.add("Rack");

		bRead = new Button("Read");
		bRefresh = new Button("Start Monitor");
		bWrite = new Button("Save XY");
		if (orientation == 'h')
			bOrientation = new Button("_Vertical_");
		else
			bOrientation = new Button("Horizontal");
		bReset = new Button("Reset");
		bMove = new Button("Clear XY");
		bGif = new Button("Graphics On");
		if (showLinkHandle == 1)
			bLink = new Button("Links Off");
		else
			bLink = new Button("Links On");
		bClear = new Button("Clear Info");

		// Text width in columns is about 45% of the applet width at 7 pixels per column, e.g. 700
		// pixels gives 45 columns.
		int w1 = (int) (0.45 * size().width / 7);
		int txsize = 2;

		tfInfo = new TextArea("", txsize, w1, 2);
		taInfo = new TextArea(3, w1);
		tfInfo.setBackground(Color.white);
		tfInfo.setForeground(Color.blue);
		taInfo.setText("[Right Click] enclosures for more information.\n\n");
		taInfo.setBackground(Color.white);
		Font ff = new Font("SansSerif", Font.PLAIN, 10);
		taInfo.setFont(ff);

		Color c1;
		if (browser.equals("sun"))
			c1 = Color.black;		
		else
			c1 = Color.black;
		bRead.setForeground(c1);
		bWrite.setForeground(c1);
		bOrientation.setForeground(c1);
		bReset.setForeground(c1);
		bGif.setForeground(c1);
		bLink.setForeground(c1);
		bMove.setForeground(c1);
		bClear.setForeground(c1);
		bRefresh.setForeground(c1);

		if (saveLayout)
			panel2.add(bWrite);
		if (graphicsButton)
			panel2.add(bGif);
			
		panel2.add(cLayout);
		panel2.add(bOrientation);
		panel2.add(bLink);

		panel4.add("North", panel2);
		panel3.add(bRead);
		panel3.add(bReset);
		panel3.add(bMove);
		panel3.add(bRefresh);
		panel3.add(bClear);
		panel4.add("South", panel3);

		// The info line is shown unless hideInfo is present and not "0".
		if ((getParameter("hideInfo") == null) || (getParameter("hideInfo").equals("0")))
			panel1.add("North", tfInfo);
		if (getParameter("textArea") != null)
			panel1.add("East", taInfo);
		panel1.add("West", panel4);
		add("South", panel1);
		
		add(scroll);

		// selection color
		Selectable.selectedColor = Color.blue;

		urlDetails = getParameter("urlDetails");

		if (getParameter("zoom") != null)
		{
			// The zoom parameter must be 0 to 3 to index Node.iconWidth.
			zoom = Integer.parseInt(getParameter("zoom"));
			scale = (float)Node.iconWidth[zoom] / Node.FULL;
		}

		// isCustomer: passed to the server on save
		isCustomer = "";
		if (getParameter("isCustomer") != null)
			isCustomer = getParameter("isCustomer");

		// circle: device name parameter
		if (getParameter("circle") != null)
			circleDevice = getParameter("circle");

		// StatusSumMode flag
		statusSumMode = boolParameter("StatusSumMode", false);

		// Without urlRefresh the monitor button is hidden.
		if (getParameter("urlRefresh") != null)
			urlRefresh = getParameter("urlRefresh");
		else
			bRefresh.setVisible(false);

		if (getParameter("timeRefresh") != null)
		{
			// A non-numeric timeRefresh falls back to one minute.
			try
			{	timeRefresh = Integer.parseInt(getParameter("timeRefresh"));
			}
			catch (Exception e)
			{	timeRefresh = 60000;
			}
		}
		// Loads content after all components exist, since createObjects uses the canvas and
		// reloadObj may hide buttons.
		reloadObj();

		if (getParameter("url") == null)
		{
			bRead.setVisible(false);
			bWrite.setVisible(false);
			bReset.setVisible(false);
			bMove.setVisible(false);
		}
		// Listen for events on all components

		SymAction lSymAction = new SymAction();

		bWrite.addActionListener(lSymAction);
		bRead.addActionListener(lSymAction);
		bOrientation.addActionListener(lSymAction);
		bReset.addActionListener(lSymAction);
		bGif.addActionListener(lSymAction);
		bMove.addActionListener(lSymAction);
		bClear.addActionListener(lSymAction);
		bLink.addActionListener(lSymAction);
		bRefresh.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();

		cLayout.addItemListener(lSymItem);
	}
	// ----------------------------------------------------
	public void
	reloadObj()
	{
		// Inline object parameters win over the url parameter and hide Reset and Clear XY; they
		// must be numbered consecutively from object1, at most 301, and the first gap ends the
		// list.
		if (getParameter("object1") != null)
		{
			Vector objs = new Vector();
			bReset.setVisible(false);
			bMove.setVisible(false);
			for (int x0 = 0; x0 <= 300; x0++)
			{
				if (getParameter("object" + (x0 + 1)) == null)
					break;
				objs.addElement(getParameter("object" + (x0 + 1)));
			}
			createObjects(objs);
		}
		else if (getParameter("url") != null)
		{
			String source = getParameter("url");
			createObjects(loadFromUrl(source));
		}
	}

	public boolean
	shift(int mod)
	{
		// Tests the shift bit in the event modifiers.
		return (mod & ActionEvent.SHIFT_MASK) != 0;
	}
	public void
	send_to_browser(ActionEvent e, String type, String source)
	{
		URL url = null;

		// For a "javascript:" target, the first "$1" is replaced by webproc + "?" + source, e.g.
		// "javascript:show($1)" becomes "javascript:show(/rashttp?q)" with the default webproc;
		// without "$1" the quoted request is appended as a call argument.
		if (type.length() > 11 && type.substring(0, 11).equals("javascript:"))
		{	// send to js supplied function
			try
			{
				int x1 = type.indexOf("$1");
				String u1;
				if (x1 > 0)		// replace $1 with URL
					u1 = type.substring(0,x1) + webproc + "?" + source + type.substring(x1+2);
				else		// append parameter to function
					u1 = type + "('" + webproc + "?" + source + "')";					
				getAppletContext().showDocument(new URL(u1));
			} catch (MalformedURLException ex)
			{
System.out.println("JS.error="+ex);
			};
			return;
		}
		source = expandUrl(source);
		try
		{
			url = new URL(source);
		} catch (MalformedURLException e1)
		{
		};
		int mod = e.getModifiers();
		// Shift-click sends the page to the "altWindow" target instead of the menu's target.
		if (shift(mod))
			type = "altWindow";
		getAppletContext().showDocument(url, type);
	}

	public void
	actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		URL url = null;
		// Any menu action stops monitoring first.
		stopTimer();
		if (selectedAlign != null)
		{
			// The alignment target's position is the anchor: Horizontal copies its y to every
			// selected node, Vertical copies its x.
			int x = selectedAlign.position.x;	// remember pos first node
			int y = selectedAlign.position.y;
			int grouping = 1;
			for (int k = 0; k < graph.vertices.size(); k++)
			{ //#grouping
				Node v = (Node) graph.vertices.elementAt(k);
				if (v.selected && v.NodeType == 'g')
					grouping = 1;
			}
			if (command.indexOf("Horiz")>=0 || command.indexOf("Verti")>=0)
			{
				for (int k = 0; k < graph.vertices.size(); k++)
				{ //#align selected
					Node v = (Node) graph.vertices.elementAt(k);
					if (v.selected)
					{
						if (command.indexOf("Horiz") >= 0)
							v.position.y = y;
						else
							v.position.x = x;
					}
				}
				canvas.repaintGraph();
			}
			else if (grouping == 1)
			{
				// Other align commands send the selected labels joined with a trailing "|", e.g.
				// "a|b|", as enc= to the URL of the row whose label matches the command, or to row
				// 1 if none matches.
				String list = "";
				for (int k = 0; k < graph.vertices.size(); k++)
				{ //#grouping
					Node v = (Node) graph.vertices.elementAt(k);
					if (v.selected)
						list += v.label + "|";
				}
				int a1 = 1;
				for (int x1 = 1; x1 <= alignMenusCnt; x1++)
					if (command.equals(alignMenus[x1][0])) a1 = x1;
				String url0 = alignMenus[a1][3];
				String source = url0 + "&enc=" + list;

				source = expandUrl(source);
System.out.println(source);
				try
				{
					url = new URL(source);
				} catch (MalformedURLException e1)
				{
				};
				String type = alignMenus[a1][1];
				getAppletContext().showDocument(url, type);
			}
			selectedAlign = null;
		}
		else if (selectedNode != null)
		{
			int l;
			for (int x1 = 1; x1 <= dropMenusCnt; x1++)
			{	// Search for menu entries
				// Matches when the command starts with the row's label, then sends the text
				// between the first ':' and the first ')', e.g. command "Vol (x:12)" on node "A1"
				// gives enc=A1:12. Both characters must be present or substring throws. Flag 'r'
				// reloads the graph, target "t" shows the reply text, anything else opens a
				// browser page.
				l = dropMenus[x1][0].length();	// ex: "Volume Detail (SU1)"
				if (command.regionMatches(0, dropMenus[x1][0], 0, l))
				{
					int ix2 = command.indexOf(":");
					int ix3 = command.indexOf(")");
					String url0 = dropMenus[x1][3];
					String source = url0+"&LINKH="+showLinkHandle+
                              "&enc="+
					          selectedNode.label +":" +
					          command.substring(ix2 + 1,ix3);
					String type = dropMenus[x1][1];
					if (dropMenus[x1][2].indexOf("r")>=0)	// load
					{
						createObjects(loadFromUrl(source));				
					}
					else if (type.equals("t"))
					{
						saveInfo(readFromUrl(source));
					}
					else
						send_to_browser(e,type,source);
				}
			}
			selectedNode = null;
		}
		else if (selectedEdge != null)
		{
			for (int x1 = 1; x1 <= linkMenusCnt; x1++)
			{	// Search for menu entries
				if (command.equals(linkMenus[x1][0]))
				{
					String url0 = linkMenus[x1][3];
					int p1 = selectedEdge.startPos;
					int p2 = selectedEdge.endPos;
					// Undoes the load-time increment for endpoints whose label prefix is not in
					// INC_NODES, so a stored port 4 is sent as 3.
					if (INC_NODES.indexOf(selectedEdge.start.label.substring(0,2)) < 0)
						p1--;
					if (INC_NODES.indexOf(selectedEdge.end.label.substring(0,2)) < 0)
						p2--;
					String source = url0+"&LINKH="+showLinkHandle+
					          "&link="+ selectedEdge.label3 +
					          "&start=" + selectedEdge.start.label+":"+
					          p1+"&end="+ selectedEdge.end.label +":"+
					          p2;
					String type = linkMenus[x1][1];
					if (linkMenus[x1][2].indexOf("r")>=0)	// load
					{
// For links the 'r' flag only logs the URL.
System.out.println("load="+source);
					}
					else if (type.equals("t"))
					{
						saveInfo(readFromUrl(source));
					}
					else
						send_to_browser(e,type,source);
				}
			}
			selectedEdge = null;
		}
		else if (selectedZoom > 0)
		{
			int lastz = zoom;
			// The zoom level is the first character of the menu label.
			zoom = Integer.parseInt(command.substring(0, 1));
			scale = (float)Node.iconWidth[zoom] / Node.FULL;
			if (zoom != lastz)
			{
				canvas.repaintGraph();
				try
				{
					if (zoom == 3)
						scroll.setScrollPosition(0,0);
					else
					{
						// Converts the remembered point to unscaled coordinates, applies the new
						// scale and subtracts half the viewport to center it: with scale0 0.5,
						// scale 1, point (200,100) and a 400x300 viewport the scroll goes to
						// (200,50). Zoom 3 scrolls to the origin instead.
						float scale0 = (float)Node.iconWidth[lastz] / Node.FULL;
						Dimension d = scroll.getViewportSize();		// visible size						
						int x = (int)(zoomPosition.x/scale0*scale) - d.width/2;
						int y = (int)(zoomPosition.y/scale0*scale) - d.height/2;

						scroll.setScrollPosition(x,y);
					}
				} catch (Exception e1)
				{
				};
			}
			selectedZoom = 0;
		}
	}
	// ----------------------
	void
	layoutAdd(Node found, Vector A)
	{
		// The done flag keeps a node from landing in more than one layout list.
		if (!found.done)
		{
			A.addElement(found);
			found.done = true;
		}
	}
	// ----------------------
	void
	cLayout_ItemStateChanged(ItemEvent event)
	{
		System.out.println("layout=" + cLayout.getSelectedIndex());
		int width = getSize().width - 20;
		int height = getSize().height;
		Vector A = new Vector();
		Vector V = new Vector();
		Vector H = new Vector();
		Vector S1 = new Vector();
		Vector S2 = new Vector();
		Node found;
		// Index 0 is the "[Layout]" header: it only resets the done flags and moves nothing.
		for (int k = 0; k < graph.vertices.size(); k++)
		{
			Node v = (Node) graph.vertices.elementAt(k);
			v.done = false;
		}
		if (cLayout.getSelectedIndex() == 1)
		{
			zoom = 2;
			scale = (float)Node.iconWidth[zoom] / Node.FULL;
			// Width is converted to unscaled coordinates so the placed columns fill the view at
			// the new zoom.
			width = (int)((double)width / scale);
			int host_y= 10;
			int sw_y=20;
			for (int k = 0; k < graph.vertices.size(); k++)
			{ //#group host,s,a
				Node v = (Node) graph.vertices.elementAt(k);
				if (!v.done && v.NodeType == 'h')
				{
					layoutAdd(v, H);
					// These loops end because layoutAdd marks each found node done and findNode
					// with doneok false skips done nodes; each host pulls its switches and
					// enclosures into S1 and its arrays into A.
					while ((found = findNode(v, 's',false)) != null)
					{
						layoutAdd(found, S1);
					}
					while ((found = findNode(v, 'u',false)) != null)	// enclosure
					{
						layoutAdd(found, S1);
					}
					while ((found = findNode(v, 'a',false)) != null)
					{
						layoutAdd(found, A);
					}
				}
			}
			// remaining switches
			for (int k = 0; k < graph.vertices.size(); k++)
			{ 
				Node v = (Node) graph.vertices.elementAt(k);
				if (!v.done && v.category("switch"))
				{
					// With doneok true an array already placed is still found; layoutAdd then
					// leaves it where it is, and the switch goes to S2.
					if ((found = findNode(v, 'a',true)) != null)
					{
						layoutAdd(v, S2);
						layoutAdd(found, A);
					}
					else if ((found = findNode(v, 'a',true)) != null ||
								(found = findNode(v, 'h',true)) != null)
					{
						layoutAdd(v, S1);
						while ((found = findNode(v, 's',false)) != null)
						{
System.out.println("v="+v.label+", found="+found.label);
							if (found.category("switch"))
								layoutAdd(found, S2);
							else
								layoutAdd(found, V);
						}
					}
					else
					{
						layoutAdd(v, S2);
					}
				}
			}
			// all other nodes
			for (int k = 0; k < graph.vertices.size(); k++)
			{
				Node v = (Node) graph.vertices.elementAt(k);
				// Unplaced switch-type nodes go to V for "ve" and to S2 otherwise; any unplaced
				// node that is not a host joins the arrays.
				if (!v.done)
				{
					if (v.NodeType == 's')
					{
						if (v.category("ve"))
							V.addElement(v);		// ve
						else
							S2.addElement(v);	// br
					}
					else
					if (v.NodeType != 'h')
						A.addElement(v);
				}
			}
			int array_x;
			// Columns sit at fractions of the width: with V non-empty and width 1200, S1 is at
			// 180, V at 380, S2 at 580 and arrays from 780; without V there are quarters instead
			// of sixths.
			if (V.size() > 0)
			{
				layoutV(H, height, H.size(), 15, 40, false);
				layoutV(S1, height, S1.size(), width / 6 - 20, 40, false);
				layoutV(V, height, V.size(), 2 * width / 6 - 20, 40, false);
				layoutV(S2, height, S2.size(), 3 * width / 6 - 20, 40, false);
				array_x = 4 * width / 6 - 20;
			}
			else
			{
				layoutV(H, height, H.size(), 15, 40, false);
				layoutV(S1, height, S1.size(), width / 4 - 20, 40, false);
				layoutV(S2, height, S2.size(), 2 * width / 4 - 20, 40, false);
				array_x = 3 * width / 4 - 20;
			}
			int array_y = 20;
			// Arrays are spaced evenly down the height, and x bulges by up to width/7 along sin of
			// 0 to about 3.1 radians, e.g. four arrays use angles 0, 0.775, 1.55 and 2.325.
			int array_inc = A.size() > 0 ? height / (A.size()) : 0;
			for (int i = 0; i < A.size(); i++)
			{	// arrays on a curve
				Node v = (Node) A.elementAt(i);
				double f = 3.1 * i / A.size();
				int x = array_x + (int) (Math.sin(f) * width / 7);
				v.setPosition(x, array_y);
				array_y += array_inc;
			}
			// This layout is vertical, so the orientation and button label are reset to match.
			orientation = 'v';
			bOrientation.setLabel("Horizontal");
			canvas.repaintGraph();
			return;
		}
		if (cLayout.getSelectedIndex() == 2)
		{
			zoom = 1;
			scale = (float)Node.iconWidth[zoom] / Node.FULL;
			width = (int)((double)width / scale);
			// Rows by type: hosts, plain switches, "ve" nodes, switches next to an array, then
			// arrays at y 15, 120, 210, 310 and 410.
			for (int k = 0; k < graph.vertices.size(); k++)
			{ //#group by node type
				Node v = (Node) graph.vertices.elementAt(k);
				if (v.NodeType == 'h')
					H.addElement(v);
				else if (v.NodeType == 'a')
					A.addElement(v);
				else if (v.NodeType == 's')
				{
					if (v.category("ve"))
						V.addElement(v);		// ve
					else if (findNode(v, 'a',true) != null)
						S2.addElement(v);	// br
					else
						S1.addElement(v);		// sw
				}
			}
			layout(H, width, H.size(), 15, 40);
			layout(S1, width, S1.size(), 120, 40);
			layout(V, width, V.size(), 210, 40);
			layout(S2, width, S2.size(), 310, 40);
			layout(A, width, A.size(), 410, 40);
			orientation = 'h';
			bOrientation.setLabel("_Vertical_");
			canvas.repaintGraph();
			return;
		}
	}
	// ---
	Node
	findNode(Node v,char type,boolean doneok)
	{
		// Returns the other end of the first edge in graph order that touches v and whose other
		// end has the given type; with doneok false, done nodes are skipped.
		Edge ed;
		for (int j = 0; j < graph.edges.size(); j++)
		{
			ed = (Edge) graph.edges.elementAt(j);
			if (ed.start == v && ed.end.NodeType==type && (doneok || !ed.end.done))
				return ed.end;
			if (ed.end == v && ed.start.NodeType==type && (doneok || !ed.start.done))
				return ed.start;
		}
		return null;
	}
	// ---
	void
	layoutV(Vector V, int height, int cnt, int x, int off, boolean ordered)
	{
		if (cnt == 0)			// make all vertical.. on same x
			return;
		Node v;
		// Spacing is height/cnt but at least 100: height 600 with 3 nodes gives 200, so y runs 60,
		// 260, 460 with off 40.
		int inc = height / cnt;
		if (inc < 100)
			inc = 100;
		if (ordered)
		{
			int first_i;
			int y = (inc / 2) - off;
			String done = "";
			while ((first_i = findNext(V, done)) != -1)
			{
				v = (Node) V.elementAt(first_i);
				done += "," + v.label;
				v.setPosition(x, y);
				y += inc;
			}
		}
		else
		{
			int y = (inc / 2) - off;
			for (int i = 0; i < V.size(); i++)
			{
				v = (Node) V.elementAt(i);
				v.setPosition(x, y);
				y += inc;
			}
		}
	}
	// ---
	void
	layout(Vector V, int width, int cnt, int y, int off)
	{
		String done = "";
		Node v;
		if (cnt == 0)
			return;

		// Spacing is width/cnt but at least 100 and nodes go in name order; width 1000 with 4
		// nodes puts x at 85, 335, 585, 835, and a row wraps 100 lower once x passes width - 30.
		int inc = width / cnt;
		if (inc < 100)
			inc = 100;
		int x = inc / 2 - off;
		int x0 = x;
		int first_i;
		while (true)
		{	// place nodes in name order, wrapping rows
			if ((first_i = findNext(V, done)) == -1)
				break;
			v = (Node) V.elementAt(first_i);
			done += "," + v.label;
			v.setPosition(x, y);
			x += inc;
			if (x > width - 30)
			{
				y += 100;
				x = x0;
			}
		}
	}
	// ---
	int
	findNext(Vector V, String done)
	{
		// Returns the index of the node with the smallest name (String.compareTo, case-sensitive)
		// whose label is not in the done list, or -1 when none remain. Wrapping both sides in
		// commas matches whole labels, so "a1" does not match a done "a11".
		int first_i = -1;
		Node v;
		String first = "zzz";
		for (int i = 0; i < V.size(); i++)
		{
			v = (Node) V.elementAt(i);
			if ((done + ",").indexOf("," + v.label + ",") < 0 && (first_i < 0 || v.name.compareTo(first) < 0))
			{
				first = v.name;
				first_i = i;
			}
		}
		return first_i;
	}
	// ----------------------
   void
	bRefresh_ActionEvent(ActionEvent event)
	{
		// The button label serves as the monitor state.
		if (bRefresh.getLabel().equals("Start Monitor"))
		{
			bRefresh.setLabel("Stop Monitor");
			timerOn = true;
			timer = new Thread(this);
			timer.start();
		}
		else
		{	// stop timer
			bRefresh.setLabel("Start Monitor");
			timerOn = false;
			timer.stop();
			timer = null;
		}
	}
	
   public void
	stopTimer()
	{
		bRefresh.setLabel("Start Monitor");
		// Interrupting wakes the thread from sleep; run catches that and leaves its loop.
		if (timer != null) timer.interrupt();
		timer = null;
		timerOn = false;
		System.out.println("timer stopped");
	}
   public void
	run()
	{
		// Each pass loads the status, applies it, repaints, then sleeps; any exception ends the
		// thread.
		while (timerOn)
		{
			try
			{
				System.out.println("refreshing"+urlRefresh);
				updateObjectsStatus(loadFromUrl(urlRefresh));
				canvas.repaintGraph();
				Thread.sleep(timeRefresh);
			} catch (Exception e)
			{
				System.out.println("thread error: " + e);
				break;
			}
		}
	}
	/**
	 * Non-null only while a monitor thread has been started and not stopped.
	 */
	Thread timer;
	
	// ----------------------
	void
	bWrite_ActionEvent(ActionEvent event)
	{
		// Saving runs on the event thread, so the button is disabled and the cursor shows wait
		// until saveToUrl returns.
		bWrite.setEnabled(false);
		canvas.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		String source = getParameter("url");
		saveToUrl(source);
		bWrite.setEnabled(true);
		canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	// ----------------------
	void
	bRead_ActionEvent(ActionEvent event)
	{
System.out.println("read");
		String source = getParameter("url");

		bRead.setEnabled(false);
		createObjects(loadFromUrl(source));
		bRead.setEnabled(true);
		bRead.requestFocus();
	}
	// ----------------------
	void
	bMove_ActionEvent(ActionEvent event)
	{
		String source = getParameter("url");
		// Reloads the whole graph with "&option=clear" added to the url parameter.
		createObjects(loadFromUrl(source + "&option=clear"));
	}
	// ----------------------
	void
	bReset_ActionEvent(ActionEvent event)
	{
System.out.println("reset");
		// Reloads with "0" appended to the url parameter.
		String source = getParameter("url") + "0";
		createObjects(loadFromUrl(source));
	}
	
	void
	bGif_ActionEvent(ActionEvent event)
	{
		// Toggles gif_flag and keeps the button label in step, then repaints.
		if (gif_flag)
		{
			bGif.setLabel("Graphics On");
			gif_flag = false;
		}
		else
		{
			bGif.setLabel("Graphics Off");
			gif_flag = true;
		}
		canvas.repaintGraph();
	}
	// ----------------------
	void
	bLink_ActionEvent(ActionEvent event)
	{
		// Toggles showLinkHandle between 0 and 1 with a matching label.
		if (showLinkHandle == 1)
		{
			bLink.setLabel("Links On");
			showLinkHandle = 0;
		}
		else
		{
			bLink.setLabel("Links Off");
			showLinkHandle = 1;
		}
		canvas.repaintGraph();
	}
	// ----------------------
	void
	bOrientation_ActionEvent(ActionEvent event)
	{
		// Flips between 'h' and 'v'; the label names the orientation a click would switch to.
		if (orientation == 'h')
		{
			bOrientation.setLabel("Horizontal");
			orientation = 'v';
		}
		else
		{
			bOrientation.setLabel("_Vertical_");
			orientation = 'h';
		}
		canvas.repaintGraph();
	}

	public static Vector
	parseData(String s, String del)
	{                                // static
		// Unlike valuesNU, empty fields are kept, so field positions stay fixed: "a||b|" gives [a,
		// "", b, ""] and "" gives [""]. The step k = i + 1 skips only one character, so the
		// delimiter must be one character long.
		Vector v = new Vector(20);
		int i;

		for (int k = 0; k <= s.length(); k = i + 1)
		{
			i = s.indexOf(del, k);
			if (i < 0)
				i = s.length();
			String s1 = s.substring(k, i);
			v.addElement(s1);
		}
		return v;
	}

//---------------------------------------------------------------------
	public boolean
	boolParameter(String s, boolean def)
	{
		boolean b = def;
		try	{
			if (getParameter(s) != null) {
				String s2 = getParameter(s);
				// "false" or "0" in any case gives false, any other present value gives true, and
				// an absent parameter gives the default.
				if ( ((s2.equalsIgnoreCase("false")) || (s2.equalsIgnoreCase("0"))) ) {
					b = false;
				} else
					b = true;
			} 
		} catch (Exception e)
		{
			b = def;
		};
		return b;
	}
	// ----------------------
} 
// end of class VertexApplet
