/*
 * Plays the host of VertexApplet as both AppletStub and AppletContext. The constructor stores
 * key/value parameters and starts an HttpServer on a free port of 127.0.0.1. It then points the
 * document and code base at root()/page.html, so the applet's requests reach that server. The
 * handler records each request line and keeps the latest Authorization header and body, then
 * answers with the current reply. Static helpers paint the graph, find nodes and dispatch mouse
 * and action events directly on the calling thread.
 */
import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The host's part for tests: answers getParameter, records showDocument and image requests,
 * and runs a small HTTP server on localhost that records the applet's requests.
 */
public class TestHost implements AppletStub, AppletContext {
	/**
	 * getParameter reads from here, so a key that was never put gives null.
	 */
	public final Map<String, String> params = new HashMap<>();
	/**
	 * Synchronized because the server's handler adds entries on another thread while tests read
	 * them.
	 */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	public final List<String> shown = new ArrayList<>();
	public final List<String> images = new ArrayList<>();
	/**
	 * One reply serves every request until a test changes it, so it must be set before the request
	 * it should answer.
	 */
	public String reply = "";
	/**
	 * Hold only the latest request's values; each request overwrites them.
	 */
	public String authorization, body;
	HttpServer server;
	URL base;

	/** A small topology: switch, HBA, array, group, oval, text box; E, ZZ and S links. */
	public static final String[] TOPO = {
		"sw1|v|s,sw,1-2-3/4-5-6,6,F0F0C0/sw.gif,pf,Power/Fan|switch:core,,mon|100|100|1|,0,1,2,-1,0,0||0,1|core enc|,p1 info,p2 info,p3 info||power ok,fan slow",
		"ho1|v|h,hba,3,x,C0E0FF/host.gif,a,Agent|ho:web=Web Server|10|100|0|0,-1,1||0|host enc|h0 info,h1 info,h2 info||agent ok",
		"30|v|a,T3,2/AB,4/slot,u1/u2,pc,Power/Cooling,E0E0E0/array.gif|ar:t3|300|100|2|0,1|0,1,2,-1,0,0,0,1|0,2|array enc|ctrl A,ctrl B|d0,d1,d2,d3,d4,d5,d6,d7|psu,cool",
		"40|v|g,rack,3,x,404040/rack.gif|gr:rack1|300|400|0|0,0||",
		"50|v|u|ov:note|500|400|0|||",
		"60|v|x|tx:box,Site A|600|400||||",
		"l1|e|E|L1,,2G,0|ho1,2|sw1,1",
		"l2|e|E|L2,ops,4G,2|sw1,2|30,0",
		"l3|e|ZZ|L3,x,1G,|sw1,4|40,0",
		"l4|e|S|L4,,,|40,0|50,0"};

	/** Hands the lines to the applet as object1, object2, ... */
	public TestHost objects(String... lines) {
		// Line i becomes object(i + 1), so the first line is object1.
		for (int i = 0; i < lines.length; i++)
			params.put("object" + (i + 1), lines[i]);
		return this;
	}

	public TestHost(String... keyValues) throws Exception {
		// Arguments are read in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		// Port 0 lets the system choose a free port; root() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			authorization = ex.getRequestHeaders().getFirst("Authorization");
			try (InputStream in = ex.getRequestBody()) {
				// The body is read for every request, so a GET leaves body empty.
				body = new String(in.readAllBytes());
			}
			byte[] out = reply.getBytes();
			// The length sent must match the bytes written, so it is taken from the encoded reply.
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// The page sits under /app, so relative requests appear as /app/... in the requests list.
		base = new URL(root() + "/page.html");
	}

	public String root() {
		return "http://localhost:" + server.getAddress().getPort() + "/app";
	}

	/** Creates the applet and calls init(), as the host does. */
	public VertexApplet start() {
		VertexApplet a = new VertexApplet();
		a.setStub(this);
		// The size is set before init, and the layout test's 700 / 5 spacing relies on this
		// height.
		a.setSize(1000, 700);
		a.init();
		return a;
	}

	public void stop() {
		// A delay of 0 stops the server without waiting for exchanges in progress.
		server.stop(0);
	}

	/** Paints the graph once, which sets each node's size and port size. */
	public static BufferedImage paint(VertexApplet a) {
		BufferedImage img = new BufferedImage(VertexApplet.canvas_W, VertexApplet.canvas_H, BufferedImage.TYPE_INT_RGB);
		// Painting onto a canvas-sized image sets each node's size and port size as a side effect.
		a.graph.paint(img.getGraphics());
		return img;
	}

	public static Node node(VertexApplet a, String label) {
		// Returns the first node whose label matches exactly, or null if none does.
		for (int i = 0; i < a.graph.vertices.size(); i++)
			if (a.graph.node(i).label.equals(label))
				return a.graph.node(i);
		return null;
	}

	/** Sends a mouse event to the canvas, as AWT does. */
	public static void mouse(VertexApplet a, int id, int modifiers, int x, int y) {
		// dispatchEvent runs the canvas listeners before returning. The event has click count 1
		// and is not marked as a popup trigger.
		a.canvas.dispatchEvent(new MouseEvent(a.canvas, id, 0, modifiers, x, y, 1, false));
	}

	/** Press and release at one point. */
	public static void click(VertexApplet a, int modifiers, int x, int y) {
		mouse(a, MouseEvent.MOUSE_PRESSED, modifiers, x, y);
		mouse(a, MouseEvent.MOUSE_RELEASED, modifiers, x, y);
	}

	/** Shows the applet in a frame, so that its popup menus can open. */
	public static Frame show(VertexApplet a) throws Exception {
		Frame f = new Frame();
		f.add(a);
		f.setSize(1000, 750);
		f.setVisible(true);
		// Waits up to 100 × 50 ms for the canvas to be showing, since popup menus open only from a
		// showing component.
		for (int i = 0; i < 100 && !a.canvas.isShowing(); i++)
			Thread.sleep(50);
		return f;
	}

	public static void click(java.awt.Button b) {
		// Uses the button's label as the action command.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
	}

	public static void choose(java.awt.MenuItem mi) {
		mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	public AudioClip getAudioClip(URL url) { return null; }
	/**
	 * Records the URL and returns a blank 40 × 60 image at once, so painting never waits for
	 * loading.
	 */
	public Image getImage(URL url) {
		images.add(url.toString());
		return new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
	}
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) { shown.add(url.toString()); }
	/**
	 * Recorded as "target url", the form the menu tests compare.
	 */
	public void showDocument(URL url, String target) { shown.add(target + " " + url); }
	public void showStatus(String status) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
