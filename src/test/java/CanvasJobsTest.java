/*
 * Plays clicks, drags and popup choices on the applet's canvas through TestHost and checks the
 * info line, selection, node positions, popup items, recorded requests and painted pixels. Most
 * tests paint once before clicking, because painting sets the node and port sizes that the port
 * and middle helpers and the hit tests rely on. Menu tests show the applet in a Frame, which the
 * After method disposes of along with the server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/** Clicks, drags and menus on the canvas, as AWT hands them to VCanvas. */
public class CanvasJobsTest {
	/**
	 * AWT's older modifier masks, combined with | for a shift-click, as TestHost.mouse passes them
	 * to MouseEvent.
	 */
	static final int LEFT = InputEvent.BUTTON1_MASK, RIGHT = InputEvent.BUTTON3_MASK, SHIFT = InputEvent.SHIFT_MASK;
	TestHost host;
	Frame frame;

	@After
	public void stopHost() {
		host.stop();
		// Only startShown and startTenMenus set a frame.
		if (frame != null)
			frame.dispose();
	}

	VertexApplet start(String... params) throws Exception {
		host = new TestHost(params).objects(TestHost.TOPO);
		VertexApplet a = host.start();
		// The first paint gives every node its width, height and port size.
		TestHost.paint(a);
		return a;
	}

	/** Starts the applet and shows it in a frame, so that its popup menus can open. */
	VertexApplet startShown(String... params) throws Exception {
		VertexApplet a = start(params);
		frame = TestHost.show(a);
		return a;
	}

	VertexApplet startMenus() throws Exception {
		// Node (drop), link (ldrop) and align (adrop) entries give text, target, a third field,
		// and the query to send. Target t makes a GET whose reply goes to the info line, and
		// _blank goes to showDocument. The tests below expect drop2 (third field r) to replace the
		// graph and drop3 (third field g) to be disabled on a group.
		return startShown("drop1", "Details|t||GO=d", "drop2", "Reload|t|r|GO=d", "drop3", "Open|_blank|g|GO=d",
			"ldrop1", "LDetails|t||GO=k", "ldrop2", "LOpen|_blank||GO=k", "adrop1", "Show|_blank||GO=g");
	}

	/** Ten node, link and align menu entries, as a page may give them. */
	VertexApplet startTenMenus() throws Exception {
		// Ten rows of six strings fill 60 slots, and ('@' + i) labels the entries A to J.
		String[] p = new String[60];
		for (int i = 1; i <= 10; i++) {
			String[] row = {"drop" + i, "Node " + (char) ('@' + i) + "|t||GO=d" + i, "ldrop" + i, "Link " + (char) ('@' + i) + "|t||GO=k" + i,
				"adrop" + i, "Align " + (char) ('@' + i) + "|_blank||GO=a" + i};
			// Row i goes to slots 6(i - 1) to 6i - 1.
			System.arraycopy(row, 0, p, 6 * (i - 1), 6);
		}
		return startShown(p);
	}

	/**
	 * Stops the server and disposes of the frame. The next startShown assigns new ones for the
	 * After method to release.
	 */
	void restart() {
		host.stop();
		frame.dispose();
	}

	static Point port(Node n, int pos) {
		// portOffset gives the port's offset from the node's top-left corner; adding 2 puts the
		// point inside the port square.
		Point3 p = n.portOffset(pos, 0, 0, 0, null, null, null, null);
		return new Point(n.position.x + p.x + 2, n.position.y + p.y + 2);
	}

	static Point middle(Edge e) {
		Point p1 = new Point(), p2 = new Point();
		// calcEdge fills both end points, and their midpoint is where the link's box is clicked.
		e.calcEdge(p1, p2);
		return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
	}

	String infoAt(VertexApplet a, int x, int y) {
		TestHost.click(a, LEFT, x, y);
		return a.tfInfo.getText();
	}

	@Test
	public void clickOnANodePartShowsItsInfo() throws Exception {
		VertexApplet a = start();
		Node core = TestHost.node(a, "switch:core"), web = TestHost.node(a, "ho:web"), t3 = TestHost.node(a, "ar:t3");
		Point p = port(core, 2);
		assertEquals("switch: core [port-2] p2 info [monitored by mon]", infoAt(a, p.x, p.y));
		// 124,125 is inside switch:core at 100,100 but off its ports, so the enclosure text is
		// expected.
		assertEquals("switch: core core enc [monitored by mon]", infoAt(a, 124, 125));
		assertEquals("switch: core [Fan] fan slow [monitored by mon]",
			infoAt(a, 100 + core.width / 2 + 2, 100 + core.height - 3));
		p = port(web, 0);
		assertEquals("ho: Web Server [web]  [port-0] h0 info", infoAt(a, p.x, p.y));
		p = port(t3, 1);
		assertEquals("ar: t3 [port-1] ctrl A", infoAt(a, p.x, p.y));
		// top disk row holds prefix2 (index max2 on), the row below it prefix1
		assertEquals("ar: t3 [slot-u21] d5", infoAt(a, 300 + 9 + 2, 102));
		assertEquals("ar: t3 [slot-u12] d2", infoAt(a, 300 + 18 + 2, 112));
		host.stop();
		// With browser set to something else, the same click is expected to put a newline into the
		// info text.
		host = new TestHost("browser", "other").objects(TestHost.TOPO);
		a = host.start();
		TestHost.paint(a);
		assertEquals("switch: core [port-2]\np2 info [monitored by mon]", infoAt(a, port(core, 2).x, port(core, 2).y));
	}

	@Test
	public void clickOnALinkBoxShowsTheLink() throws Exception {
		VertexApplet a = start();
		Edge l1 = a.graph.edge(0), l2 = a.graph.edge(1);
		Point m = middle(l2);
		assertEquals("L2 ops 4G", infoAt(a, m.x, m.y));
		// Clicking a link's box also selects the link.
		assertTrue(l2.selected);
		m = middle(l1);
		// L1's info names each end as label:port.
		assertEquals("L1 ho:web:2 <-> switch:core:1", infoAt(a, m.x, m.y));
	}

	@Test
	public void draggingANodeMovesTheSelectedNodesAlike() throws Exception {
		VertexApplet a = startShown();
		// Waits up to 5 s for the canvas to create its offscreen image once shown.
		for (int i = 0; i < 100 && a.canvas.img == null; i++)
			Thread.sleep(50);
		Node core = TestHost.node(a, "switch:core"), t3 = TestHost.node(a, "ar:t3"), web = TestHost.node(a, "ho:web");
		// Selects core, shift-presses on t3 and drags by 30,20 in total. Both selected nodes move
		// from 100,100 and 300,100 to 130,120 and 330,120, while web stays put. saveNode must be
		// null after release.
		TestHost.click(a, LEFT, 124, 125);
		TestHost.mouse(a, MouseEvent.MOUSE_PRESSED, LEFT | SHIFT, 340, 130);
		TestHost.mouse(a, MouseEvent.MOUSE_DRAGGED, LEFT, 355, 140);
		TestHost.mouse(a, MouseEvent.MOUSE_DRAGGED, LEFT, 370, 150);
		TestHost.mouse(a, MouseEvent.MOUSE_RELEASED, LEFT, 370, 150);
		assertEquals(new Point(330, 120), t3.position);
		assertEquals(new Point(130, 120), core.position);
		assertEquals(new Point(10, 100), web.position);
		assertEquals(null, VCanvas.saveNode);
	}

	@Test
	public void lassoSelectsTheNodesInside() throws Exception {
		VertexApplet a = start();
		// The lasso from 250,350 to 450,600 holds rack1 at 300,400 but not note at 500,400. Its x
		// is expected back at 0 after release.
		TestHost.mouse(a, MouseEvent.MOUSE_PRESSED, LEFT, 250, 350);
		TestHost.mouse(a, MouseEvent.MOUSE_DRAGGED, LEFT, 450, 600);
		TestHost.mouse(a, MouseEvent.MOUSE_RELEASED, LEFT, 450, 600);
		assertTrue(TestHost.node(a, "gr:rack1").selected);
		assertFalse(TestHost.node(a, "ov:note").selected);
		assertFalse(TestHost.node(a, "switch:core").selected);
		assertEquals(0, a.graph.lasso.x);
	}

	@Test
	public void nodeMenuShowsTextReloadsOrOpensTheBrowser() throws Exception {
		VertexApplet a = startMenus();
		Point p = port(TestHost.node(a, "switch:core"), 2);
		TestHost.click(a, RIGHT, p.x, p.y);
		// The first item's text carries the node name and the label:component, padded with spaces.
		assertEquals("Details core (switch:p2)   ", a.popup.getItem(0).getLabel());
		host.reply = "detail text";
		TestHost.choose(a.popup.getItem(0));
		// The entry's query gets LINKH=0 and enc=label:component appended.
		assertEquals("GET /app/rashttp?GO=d&LINKH=0&enc=switch:core:p2", host.requests.get(0));
		assertEquals("\ndetail text", a.tfInfo.getText());
		TestHost.click(a, RIGHT, p.x, p.y);
		TestHost.choose(a.popup.getItem(2));
		// A _blank entry is expected to open the same URL under the host's root instead of
		// fetching it.
		assertEquals("_blank " + host.root() + "/rashttp?GO=d&LINKH=0&enc=switch:core:p2", host.shown.get(0));
		// drop3 is hidden for groups: only two entries stay enabled
		TestHost.click(a, RIGHT, 310, 410);
		assertTrue(a.popup.getItem(1).isEnabled());
		assertFalse(a.popup.getItem(2).isEnabled());
		host.reply = TestHost.TOPO[3];
		TestHost.choose(a.popup.getItem(1));
		assertEquals("GET /app/rashttp?GO=d&LINKH=0&enc=gr:rack1:p1", host.requests.get(1));
		// drop2 on the group is expected to replace the graph with the reply's single node.
		assertEquals(1, a.graph.vertices.size());
		// an entry whose command is shorter than an earlier entry's text
		restart();
		a = startShown("drop1", "A detail page with a much longer text|t||GO=long", "drop2", "Info|t||GO=i");
		TestHost.click(a, RIGHT, p.x, p.y);
		// The second entry must send its own GO=i, not anything taken from the longer first entry.
		TestHost.choose(a.popup.getItem(1));
		assertEquals("GET /app/rashttp?GO=i&LINKH=0&enc=switch:core:p2", host.requests.get(0));
	}

	@Test
	public void linkMenuSendsBothEnds() throws Exception {
		VertexApplet a = startMenus();
		// edge(1) is L2, from sw1 port 2 to array 30 port 0.
		Point m = middle(a.graph.edge(1));
		TestHost.click(a, RIGHT, m.x, m.y);
		host.reply = "link text";
		TestHost.choose(a.linkPopup.getItem(0));
		// "ar" is not in INC_NODES: its port is given one less
		String query = "/rashttp?GO=k&LINKH=0&link=4G&start=switch:core:2&end=ar:t3:0";
		assertEquals("GET /app" + query, host.requests.get(0));
		assertEquals("\nlink text", a.tfInfo.getText());
		TestHost.click(a, RIGHT, m.x, m.y);
		TestHost.choose(a.linkPopup.getItem(1));
		assertEquals("_blank " + host.root() + query, host.shown.get(0));
		restart();
		a = startTenMenus();
		TestHost.click(a, RIGHT, m.x, m.y);
		TestHost.choose(a.linkPopup.getItem(9));
		// The tenth link entry is expected to send its own GO=k10.
		assertEquals("GET /app/rashttp?GO=k10&LINKH=0&link=4G&start=switch:core:2&end=ar:t3:0", host.requests.get(0));
	}

	@Test
	public void zoomMenuSetsZoomAndScale() throws Exception {
		VertexApplet a = startMenus();
		// A right-click at 800,800, away from every node and link, is expected to open the zoom
		// menu.
		TestHost.click(a, RIGHT, 800, 800);
		TestHost.choose(a.zoomPopup.getItem(2));
		assertEquals(2, a.zoom);
		// Zoom 2 is expected to give scale 40/60, about 0.667.
		assertEquals(40f / 60, a.scale, 0.0001);
	}

	@Test
	public void alignMenuLinesUpTheSelectedNodes() throws Exception {
		VertexApplet a = startMenus();
		Node rack = TestHost.node(a, "gr:rack1");
		// Selects rack1, shift-clicks core to add it, then shift-right-clicks to open the align
		// menu.
		TestHost.click(a, LEFT, 310, 410);
		TestHost.click(a, LEFT | SHIFT, 124, 125);
		TestHost.click(a, RIGHT | SHIFT, 124, 125);
		TestHost.choose(a.alignPopup.getItem(0));
		// Item 0 moves rack1 to core's y (400 becomes 100), and item 1 then moves it to core's x
		// (300 becomes 100).
		assertEquals(new Point(300, 100), rack.position);
		TestHost.click(a, RIGHT | SHIFT, 124, 125);
		TestHost.choose(a.alignPopup.getItem(1));
		assertEquals(new Point(100, 100), rack.position);
		TestHost.click(a, RIGHT | SHIFT, 124, 125);
		TestHost.choose(a.alignPopup.getItem(2));
		// Item 2 opens the align URL with the selected labels each followed by '|'.
		assertEquals("_blank " + host.root() + "/rashttp?GO=g&enc=switch:core|gr:rack1|", host.shown.get(0));
		// each align entry opens its own url
		restart();
		a = startTenMenus();
		TestHost.click(a, LEFT, 124, 125);
		TestHost.click(a, RIGHT | SHIFT, 124, 125);
		// Item 2 + 4 is expected to be the fifth page entry, adrop5, which opens GO=a5.
		TestHost.choose(a.alignPopup.getItem(2 + 4));
		assertEquals("_blank " + host.root() + "/rashttp?GO=a5&enc=switch:core|", host.shown.get(0));
	}

	@Test
	public void everyKindPaintsWithItsStatusColours() throws Exception {
		// Adds two more arrays, four groups with statuses 1, 2, -1 and 0, and three links, so that
		// more node kinds and statuses get painted.
		host = new TestHost().objects(String.join("\n", TestHost.TOPO).concat(
			"\n31|v|a,SE6120,4/AB,6/disk,d/e/f,p,Power,D0D0FF/se.gif|ar:se|700|100|1|0,0,-1,0|0,1,2,-1|0|||||1,2,3" +
			"\n32|v|a,tape,2/AB,0/slot,t,f,Fan,FFFFFF/tape.gif|ta:lib|800|100|3|0,0||1" +
			"\n41|v|g,cloud,5,x,A0C0FF/cloud.gif|gr:wan|100|600|1|1||" +
			"\n42|v|g,building,2,x,C08060/building.gif|gr:hq|200|600|2|2||" +
			"\n43|v|g,room,4,x,C0C0C0/room.gif|gr:lab|300|600|-1|||" +
			"\n44|v|g,pool,2,x,80C080/group.gif|gr:misc|400|600|0|0||" +
			"\n70|e|E|L7,,,1|31,0|32,0\n71|e|E|L8,,,0|41,0|42,0\n72|e|F|L9,,,|43,0|44,0").split("\n"));
		VertexApplet a = host.start();
		// Paints at zoom 3 to 0 with alternating orientation, graphics only at zoom 1 and link
		// handles on odd zooms. Only the final zoom 0 paint is checked by pixel.
		for (int zoom = 3; zoom >= 0; zoom--) {
			a.zoom = zoom;
			a.orientation = zoom % 2 == 0 ? 'v' : 'h';
			a.gif_flag = zoom == 1;
			a.showLinkHandle = zoom % 2;
			TestHost.paint(a);
		}
		BufferedImage img = TestHost.paint(a);
		// status outlines: ho:web 0 green, switch:core 1 yellow, ar:t3 2 red
		assertEquals(Color.green.getRGB(), img.getRGB(10 - 2, 110));
		assertEquals(Color.yellow.getRGB(), img.getRGB(100 - 2, 110));
		assertEquals(Color.red.getRGB(), img.getRGB(300 - 2, 110));
		// switch:core port 3 has status 2: a light red fill
		Point3 p = TestHost.node(a, "switch:core").portOffset(3, 0, 0, 0, null, null, null, null);
		// port 3's offset plus 2 falls inside its square, where status 2 is filled in light red.
		assertEquals(new Color(255, 120, 120).getRGB(), img.getRGB(100 + p.x + 2, 100 + p.y + 2));
	}
}
