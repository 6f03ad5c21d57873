/*
 * Drives VertexApplet through TestHost from the toolbar side. Each test builds a host from
 * parameter pairs, and from TestHost.TOPO object lines where needed, and starts the applet with
 * init(). It then presses buttons or fires layout item events. It checks the resulting graph, the
 * requests recorded by the host's local HTTP server, the info line and the button labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ItemEvent;
import java.util.Base64;
import org.junit.After;
import org.junit.Test;

/** The toolbar jobs, through VertexApplet as its host starts it. */
public class AppletJobsTest {
	/**
	 * Assigned by every test before starting the applet, so that stopHost can shut down that
	 * test's HTTP server.
	 */
	TestHost host;

	@After
	public void stopHost() {
		host.stop();
	}

	@Test
	public void objectParametersBecomeTheGraph() throws Exception {
		// With no url parameter the graph is built only from the object1..object10 parameters.
		host = new TestHost().objects(TestHost.TOPO);
		VertexApplet a = host.start();
		// six nodes and the ZZ link's text box
		assertEquals(7, a.graph.vertices.size());
		Node core = TestHost.node(a, "switch:core");
		Node web = TestHost.node(a, "ho:web");
		Node t3 = TestHost.node(a, "ar:t3");
		assertEquals('s', core.NodeType);
		assertEquals("Web Server", web.name);
		assertEquals("T3", t3.code);
		assertEquals("AB", t3.ctrlNames);
		assertEquals(4, t3.max3);
		// Node 6 is the box added for the ZZ link and has type 'x'.
		assertEquals('x', a.graph.node(6).NodeType);
		// E, two E halves of the ZZ link, S
		assertEquals(5, a.graph.edges.size());
		Edge l2 = a.graph.edge(1);
		// l2 is "sw1,2|30,0": its start keeps port 2 as given.
		assertEquals(2, l2.startPos);
		// 30 is not an INC_NODES number: its port 0 becomes 1
		assertEquals(1, l2.endPos);
		Node box = a.graph.node(6);
		// Edges 2 and 3 are the two halves routed through the box: the first ends at it and the
		// second starts from it.
		assertTrue(a.graph.edge(2).type == 'E' && a.graph.edge(2).end == box);
		assertTrue(a.graph.edge(3).type == 'E' && a.graph.edge(3).start == box);
		assertEquals('S', a.graph.edge(4).type);
	}

	@Test
	public void readResetAndClearXYLoadFromTheServer() throws Exception {
		// The reply is set before start because init already loads the topology from the url
		// parameter's query.
		host = new TestHost("url", "GO=t&reset=");
		host.reply = String.join("\n", TestHost.TOPO);
		VertexApplet a = host.start();
		// The path /app/rashttp comes from the host's /app document base plus the url parameter's
		// query.
		assertEquals("GET /app/rashttp?GO=t&reset=", host.requests.get(0));
		// Only one node line is served, so the Read button is expected to replace the graph with a
		// single node.
		host.reply = TestHost.TOPO[0];
		TestHost.click(a.bRead);
		assertEquals("GET /app/rashttp?GO=t&reset=", host.requests.get(1));
		assertEquals(1, a.graph.vertices.size());
		host.reply = TestHost.TOPO[1];
		TestHost.click(a.bReset);
		// Reset is expected to append "0" to the query's trailing "reset=".
		assertEquals("GET /app/rashttp?GO=t&reset=0", host.requests.get(2));
		assertEquals("ho:web", a.graph.node(0).label);
		TestHost.click(a.bMove);
		// Move is expected to append "&option=clear" to the unchanged query.
		assertEquals("GET /app/rashttp?GO=t&reset=&option=clear", host.requests.get(3));
		assertTrue(a.bRead.isVisible() && a.bReset.isVisible() && a.bMove.isVisible());
		assertTrue(a.bRead.getParent() != null && a.bMove.getParent() != null);
	}

	@Test
	public void saveXYPostsZoomOrientationAndNodes() throws Exception {
		host = new TestHost("url", "GO=t&reset=", "userPassword", "ann:secret", "isCustomer", "1");
		host.reply = String.join("\n", TestHost.TOPO);
		VertexApplet a = host.start();
		host.reply = "saved 7 positions";
		TestHost.click(a.bWrite);
		// Save is expected to POST, with GO turned into PUT and the isCustomer value appended.
		assertEquals("POST /app/rashttp?PUT=t&reset=&isCustomer=1", host.requests.get(1));
		// The Authorization header must be "Basic " plus the Base64 of the userPassword parameter,
		// recomputed here with java.util.Base64.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes()), host.authorization);
		String[] lines = host.body.split("\n");
		assertEquals("z=0|orient=v|", lines[0]);
		// One zoom and orientation line plus one line per node: 1 + 7 = 8.
		assertEquals(8, lines.length);
		// Each node line gives number, 'v', type character, label, x and y.
		assertEquals("sw1|v|s|switch:core|100|100", lines[1]);
		// The server's reply is appended to the info line.
		assertTrue(a.tfInfo.getText().endsWith("saved 7 positions"));
	}

	@Test
	public void layoutDefaultPlacesEveryNodeAndRackGoesByRows() throws Exception {
		host = new TestHost().objects(TestHost.TOPO);
		VertexApplet a = host.start();
		a.cLayout.select(1);
		// The ItemEvent is dispatched by hand so the applet's item listener runs for the Default
		// choice.
		a.cLayout.dispatchEvent(new ItemEvent(a.cLayout, ItemEvent.ITEM_STATE_CHANGED, "Default", ItemEvent.SELECTED));
		assertEquals(2, a.zoom);
		assertEquals(15, TestHost.node(a, "ho:web").position.x);
		// the rest, the ZZ text box (label "") too, on the array curve from y 20, height / 5 apart
		String[] rest = {"ar:t3", "gr:rack1", "ov:note", "tx:box", ""};
		for (int i = 0; i < rest.length; i++)
			assertEquals(20 + i * (700 / 5), TestHost.node(a, rest[i]).position.y);
		a.cLayout.select(2);
		a.cLayout.dispatchEvent(new ItemEvent(a.cLayout, ItemEvent.ITEM_STATE_CHANGED, "Rack", ItemEvent.SELECTED));
		assertEquals(15, TestHost.node(a, "ho:web").position.y);
		// a switch linked to an array goes to the S2 row
		assertEquals(310, TestHost.node(a, "switch:core").position.y);
		assertEquals(410, TestHost.node(a, "ar:t3").position.y);
		// Rack is also expected to switch to horizontal orientation, after which the button offers
		// the other one.
		assertEquals('h', a.orientation);
		assertEquals("_Vertical_", a.bOrientation.getLabel());
	}

	@Test
	public void orientationLinksAndGraphicsButtonsToggle() throws Exception {
		host = new TestHost().objects(TestHost.TOPO);
		VertexApplet a = host.start();
		// Each click flips the orientation, and the label always names the one that is not active.
		TestHost.click(a.bOrientation);
		assertEquals('h', a.orientation);
		assertEquals("_Vertical_", a.bOrientation.getLabel());
		TestHost.click(a.bOrientation);
		assertEquals('v', a.orientation);
		assertEquals("Horizontal", a.bOrientation.getLabel());
		TestHost.click(a.bLink);
		assertEquals(1, a.showLinkHandle);
		assertEquals("Links Off", a.bLink.getLabel());
		TestHost.click(a.bGif);
		assertTrue(a.gif_flag);
		assertEquals("Graphics Off", a.bGif.getLabel());
		// With graphics on, painting asks the host for images, and getImage records each URL. The
		// file names host.gif and sw.gif come from the ho1 and sw1 lines.
		TestHost.paint(a);
		assertTrue(host.images.contains(host.root() + "/TopoGif/host.gif"));
		assertTrue(host.images.contains(host.root() + "/TopoGif/sw.gif"));
		TestHost.click(a.bGif);
		assertFalse(a.gif_flag);
		assertEquals("Graphics On", a.bGif.getLabel());
	}

	@Test
	public void monitorRefreshesStatusesUntilStopped() throws Exception {
		host = new TestHost("urlRefresh", "GO=r", "timeRefresh", "100").objects(TestHost.TOPO);
		// The reply gives switch:core status 2 and port statuses ",2,2", whose element 0 is empty.
		host.reply = "1|v|s|switch:core|0|0|2|,2,2|0|0";
		VertexApplet a = host.start();
		TestHost.click(a.bRefresh);
		Node core = TestHost.node(a, "switch:core");
		assertEquals(2, core.status);
		assertEquals("2", core.portStatus.elementAt(1));
		assertEquals("Stop Monitor", a.bRefresh.getLabel());
		// Waits up to 100 × 50 ms = 5 s for at least four requests, which only a repeating monitor
		// produces.
		for (int i = 0; i < 100 && host.requests.size() < 4; i++)
			Thread.sleep(50);
		assertTrue(host.requests.size() >= 4);
		assertEquals("GET /app/rashttp?GO=r", host.requests.get(0));
		TestHost.click(a.bRefresh);
		assertEquals("Start Monitor", a.bRefresh.getLabel());
		// The 150 ms lets a request already on its way arrive before the count is taken. No
		// further request may then come within 400 ms.
		Thread.sleep(150);
		int n = host.requests.size();
		Thread.sleep(400);
		assertEquals(n, host.requests.size());
	}

	@Test
	public void clearInfoEmptiesTheInfoLine() throws Exception {
		host = new TestHost().objects(TestHost.TOPO);
		VertexApplet a = host.start();
		// saveInfo fills the info line so that the Clear button has something to empty.
		a.saveInfo("some info");
		TestHost.click(a.bClear);
		assertEquals("", a.tfInfo.getText());
		assertNotNull(a.bClear.getParent());
	}
}
