/*
 * Holds the vertices and edges of the drawing in two growable lists and paints them together.
 * addEdge keeps at most one edge per port pair by replacing a matching edge, and it records the
 * link on both nodes. paint draws the scaled canvas border, then the nodes not of type 'x', then
 * the edges, then the type 'x' nodes, so those sit above the lines. The lasso rectangle is drawn
 * in XOR mode, and lastLasso remembers what was drawn so the next call can erase it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/*
 * Graph is a container for vertexs and edges.
 * Graph maintains the data structure which is core of the program.
 * Graph also knows how to draw itself. Vertexes and Edges draw themselves.
 */
public class Graph extends Selectable { 
	public Graph(VertexApplet applet0) {
		this.applet = applet0;
		lasso = new Rectangle(0, 0, 0, 0);
		lastLasso = new Rectangle(0, 0, 0, 0);
	}
	public List vertices = new List(50, 50);
	public List edges = new List(50, 50);
	public VertexApplet applet;
	/**
	 * lasso is the current selection rectangle; lastLasso is a copy of what paintLasso last drew.
	 */
	public Rectangle lasso, lastLasso;

	public final Edge addEdge(VertexApplet a, String type, Node start, 
		int startPort, Node end, int endPort, String label, String owner, String speed,String error) 
	{
		Edge e = new Edge(a, type, start, startPort, end, endPort, label, owner, speed, error);
		// an existing edge between the same ports, in either direction,
		// is overwritten by the new one
		Object vec[];
		Edge ed;
		int l = edges.size(); 
		vec = edges.elements;		
		int i;
		// The scan reads the backing array directly, bounded by the size taken before the loop.
		for (i = 0; i < l; i++) 
		{	
			ed = (Edge)vec[i];
			
			// test for links betwen nodes
			if (e.start.equals(ed.start) && startPort == ed.startPos 
				&& endPort == ed.endPos && e.end.equals(ed.end)) 
			{
				edges.setElementAt(e, i);
				break;
			}
			else if (e.start.equals(ed.end) && startPort == ed.endPos 
				&& endPort == ed.startPos && e.end.equals(ed.start)) 
			{
				edges.setElementAt(e, i);
				break;
			}
		}
		
		// i reaches l only when no match broke the loop. Both nodes get addOutEdge even when an
		// existing edge was replaced.
		if (i == l) edges.addElement(e);
		start.addOutEdge(startPort, end);
		end.addOutEdge(endPort, start);
		return e;
	}
	public final Node addNode() {
		Node v = new Node(1);
		vertices.addElement(v);
		return v;
	}
	
	public final Node addNode(VertexApplet applet, String type, String code, 
									String color, 
									String gif, String prefix1, String prefix2, String prefix3, String longPrefix1,
									String longPrefix2, String others, String longOthers, int max1, 
									int max2, int max3, int max4, 
									int x, int y, char orientation, 
									String number, String status, String portStatus, String diskStatus, String otherStatus,
									String encInfo, String portInfo, String diskInfo, String otherInfo, 
									String testInfo, String zones, 
									String name, String label, String label2, String label3,
									String ctrlNames, String slotName) {
		Node v = new Node(applet, type, code, 
									color, gif, prefix1, prefix2, prefix3, longPrefix1,
									longPrefix2, others, longOthers, max1, 
									max2, max3, max4, 
									x, y, orientation, 
									number, status, portStatus, diskStatus, otherStatus,
									encInfo, portInfo, diskInfo, otherInfo, 
									testInfo, zones,
									name, label, label2, label3,
									ctrlNames, slotName);
		vertices.addElement(v);
		return v;
	}
	public final Node addNode(Node v) {
		vertices.addElement(v);
		return v;
	}
	public final void delEdge(Edge e) {
		edges.removeElement(e);
	}
	public final void delNode(Node v) 
	{
		vertices.removeElement(v);
	}
	public final Edge edge(int i) {
		return (Edge)edges.elementAt(i);
	}
	public final void moveRelative(int xAdj, int yAdj) 
	{
	}
	public final void paintLasso(Graphics g) 
	{
		g.setXORMode(Color.black);
		g.setColor(Color.gray);
		// Each rectangle is drawn only if its x is above 0. Drawing lastLasso again in XOR mode
		// erases the previous rectangle.
		if (lasso.x > 0) g.drawRect(lasso.x, lasso.y, lasso.width, lasso.height);
		if (lastLasso.x > 0) g.drawRect(lastLasso.x, lastLasso.y, lastLasso.width, lastLasso.height);
		lastLasso.x = lasso.x; lastLasso.y = lasso.y;
		lastLasso.width = lasso.width; lastLasso.height = lasso.height;
		g.setPaintMode();
	}
	/**
	 * Zeroing both rectangles means the next paintLasso neither draws nor erases anything until
	 * lasso is set again.
	 */
	public final void clearLasso() 
	{
			lasso.x = 0; lasso.y = 0; lasso.width = 0; lasso.height = 0;
			lastLasso.x = 0; lastLasso.y = 0;
			lastLasso.width = 0; lastLasso.height = 0;
	}
	public final void paint(Graphics g)
	{
		// The border is scaled by applet.scale, the same factor applied to node positions.
		g.drawRect(0,0,(int)(VertexApplet.canvas_W*applet.scale),(int)(VertexApplet.canvas_H*applet.scale));
		int v = vertices.size();
		for (int i = 0; i < v; i++) 
		{
			Node n = (Node)vertices.elementAt(i);
			if (n.NodeType != 'x')
			{
				n.paint(g);
			}
		}
		v = edges.size();
		for (int i = 0; i < v; i++) 
		{
			Edge e = (Edge)edges.elementAt(i);			
			e.paint(g);
		}
		v = vertices.size();
		for (int i = 0; i < v; i++) 
		{
			Node n = (Node)vertices.elementAt(i);
			if (n.NodeType == 'x')
			{
				n.paint(g);
			}
		}
	}
	public String toString() {
		String str = "(graph\n";
		str += vertices.toString() + "\n";
		str += edges.toString();
		str += "\n)";
		return str;
	}
	public final Node node(int i) {
		return (Node)vertices.elementAt(i);
	}
}
