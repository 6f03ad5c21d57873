import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/** The rules the jobs rest on: port placement, links on ports, status colours, parsing, List. */
public class NodeRulesTest {
	TestHost host;

	@After
	public void stopHost() {
		if (host != null)
			host.stop();
	}

	VertexApplet start(String... lines) throws Exception {
		host = new TestHost().objects(lines);
		VertexApplet a = host.start();
		TestHost.paint(a);
		return a;
	}

	static String at(Node n, int pos) {
		Point3 p = n.portOffset(pos, 0, 0, 0, null, null, null, null);
		return p.x + "," + p.y;
	}

	@Test
	public void switchZoneLayoutsPlacePorts() throws Exception {
		VertexApplet a = start(
			"sw1|v|s,sw,1-2-3/4-5,5|switch:plain|100|100|0|||",
			"sw2|v|s,sw,Z1-2/3,3|switch:z|300|100|0|||",
			"sw3|v|s,sw,1-2:3/4:5,5|switch:colon|500|100|0|||",
			"sw4|v|s,sw,1,1|switch:right|600|100|0|||",
			"l1|e|E|L1,,,|sw2,1|sw4,1");
		Node plain = a.graph.node(0), z = a.graph.node(1), colon = a.graph.node(2);
		int r = plain.width - plain.portSize;
		// plain: first number left, the rest right, each side counting its own rows
		assertEquals("0,3", at(plain, 1));
		assertEquals(r + ",3", at(plain, 2));
		assertEquals(r + ",12", at(plain, 3));
		assertEquals("0,12", at(plain, 4));
		assertEquals(r + ",21", at(plain, 5));
		Point3 none = plain.portOffset(9, 0, 0, 0, null, null, null, null);
		assertEquals(-1, none.x);
		assertEquals(5, none.y);
		assertEquals(21, none.h);
		// Z: port 1 faces the node on its right, port 2 has none; zone 2 starts below both
		assertEquals(r + ",3", at(z, 1));
		assertEquals("0,3", at(z, 2));
		assertEquals("0,15", at(z, 3));
		// ':': left of the colon on the left, right of it on the right
		assertEquals("0,3", at(colon, 1));
		assertEquals("0,12", at(colon, 2));
		assertEquals(r + ",3", at(colon, 3));
		assertEquals("0,24", at(colon, 4));
	}

	@Test
	public void hbaPortsSkipMinusOneAndArraysUseColumns() throws Exception {
		VertexApplet a = start(
			"ho1|v|h,hba,3|ho:a|100|100|0|0,-1,1||",
			"30|v|a,T3,6/ABC,4,u,,,E0E0E0|ar:six|300|100|0|||",
			"31|v|a,T3,4/AB,4,u,,,E0E0E0|ar:four|500|100|0|||");
		Node hba = a.graph.node(0), six = a.graph.node(1), four = a.graph.node(2);
		int r = hba.width - hba.portSize;
		assertEquals(r + ",2", at(hba, 0));
		assertEquals(-1, hba.portOffset(1, 0, 0, 0, null, null, null, null).x);
		assertEquals(r + ",11", at(hba, 2));
		int ps = six.portSize, h = six.height;
		// more than 4 ports: 1..3 in the left column, 4..6 in the right, from the bottom up
		assertEquals("0," + (h - ps - 2 - ps), at(six, 1));
		assertEquals("0," + (h - ps - 2 - 3 * ps), at(six, 3));
		assertEquals((ps + 2) + "," + (h - ps - 2 - ps), at(six, 4));
		// up to 4: ports 3 and 4 sit beside 1 and 2
		ps = four.portSize;
		h = four.height;
		assertEquals("0," + (h - ps - 3 - (ps + 1)), at(four, 1));
		assertEquals(ps + "," + (h - ps - 3 - (ps + 1)), at(four, 3));
	}

	@Test
	public void seArrayDiskKeysReadTheirColumn() throws Exception {
		VertexApplet a = start("31|v|a,SE6120,2/AB,3/disk,d/e/f,,,D0D0FF|ar:se|100|100|0||||enc||a,b,c,d,e,f,g,h,i|");
		Node se = a.graph.node(0);
		int ps = se.portSize;
		// column x sits (3 - x) port widths in from the right
		assertEquals("e1", se.inside(100 + se.width - 2 * ps + 2, 100 + ps + 2).substring(1));
		TestHost.click(a, java.awt.event.InputEvent.BUTTON1_MASK, 100 + se.width - 2 * ps + 2, 100 + ps + 2);
		assertEquals("ar: se [disk-e1] e", a.tfInfo.getText());
		TestHost.click(a, java.awt.event.InputEvent.BUTTON1_MASK, 100 + se.width - ps + 2, 100 + 2);
		assertEquals("ar: se [disk-f0] g", a.tfInfo.getText());
	}

	@Test
	public void addEdgeRecordsEachEndOnTheOthersPort() throws Exception {
		VertexApplet a = start("sw1|v|s,sw,1-2,2|switch:a|100|100|0|||", "ho1|v|h,hba,2|ho:b|10|100|0|||");
		Node s = a.graph.node(0), h = a.graph.node(1);
		a.graph.addEdge(a, "E", s, 2, h, 1, "L", "", "", "");
		assertSame(h, s.portNode.elementAt(2));
		assertSame(s, h.portNode.elementAt(1));
		assertNull(s.portNode.elementAt(1));
		// a link between the same ports, either way round, takes the old one's place
		Edge again = a.graph.addEdge(a, "E", h, 1, s, 2, "L2", "", "", "");
		assertEquals(1, a.graph.edges.size());
		assertSame(again, a.graph.edge(0));
	}

	@Test
	public void countersSumFieldByFieldOrAreReplaced() {
		Node n = new Node(0);
		Vector v = new Vector(Arrays.asList("1/2", "5/5", "7"));
		n.mergeCounters(v, "1/1/1,1", true);
		// a shorter new counter adds to the first fields, a shorter new list keeps the rest
		assertEquals(Arrays.asList("2/3/1", "6/5", "7"), v);
		n.mergeCounters(v, "0,1", false);
		assertEquals(Arrays.asList("0", "1"), v);
	}

	@Test
	public void displayStatusColoursByStatus() throws Exception {
		VertexApplet a = start("sw1|v|s,sw,1-2,2|switch:a|100|100|0|||");
		Node n = a.graph.node(0);
		BufferedImage img = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		Vector v = VertexApplet.parseData("-1,0,1,2,3,x", ",");
		Color[] fill = {Color.black, Color.green, Color.yellow, new Color(255, 120, 120), new Color(255, 120, 120), Color.black};
		int[] returned = {-1, 0, 1, 2, 3, -2};
		for (int i = 0; i <= v.size(); i++) {
			int s = n.displayStatus(Color.black, v, g, i, i * 15, 0, 10, 10, 0);
			if (i == v.size()) {
				assertEquals(-2, s);
				break;
			}
			assertEquals(returned[i], s);
			// -1 draws a cross through the corner, the others fill inside
			assertEquals(fill[i].getRGB(), img.getRGB(i * 15 + (i == 0 ? 0 : 3), i == 0 ? 0 : 8));
		}
	}

	@Test
	public void parsingRules() {
		assertEquals(Arrays.asList("a", "", "b", ""), VertexApplet.parseData("a||b|", "|"));
		assertEquals(Arrays.asList(""), VertexApplet.parseData("", ","));
		Node n = new Node(0);
		n.label = "ar:t3";
		assertTrue(n.category("AR"));
		assertFalse(n.category("switch"));
		n.label = "";
		assertFalse(n.category("ve"));
		assertEquals(-2, n.s2i("x"));
		assertEquals(-2, n.s2i(null));
		assertEquals(3, n.s2i("3"));
	}

	@Test
	public void listGrowsAndRemoves() {
		List l = new List(2, 3);
		l.addElement("a");
		l.addElement("b");
		l.addElement("c");
		assertEquals(5, l.elements.length);
		l.setElementAt("z", 12);
		assertEquals(13, l.elements.length);
		assertEquals(13, l.size());
		assertNull(l.elementAt(5));
		l.removeElement("b");
		assertEquals("c", l.elementAt(1));
		assertEquals(12, l.size());
		assertEquals(11, l.indexOf("z"));
		assertFalse(l.contains("b"));
		l.removeAllElements();
		assertEquals(0, l.size());
	}
}
