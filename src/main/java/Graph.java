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
	public Rectangle lasso, lastLasso;

	public final Edge addEdge(VertexApplet a, String type, Node start, 
		int startPort, Node end, int endPort, String label, String owner, String speed,String error) 
	{
		Edge e = new Edge(a, type, start, startPort, end, endPort, label, owner, speed, error);
		// an existing edge between the same ports, in either direction,
		// is overwritten by the new one
		Object o, vec[];
		Edge ed;
		int l = edges.size(); 
		vec = edges.elements;		
		int i;
		for (i = 0; i < l; i++) 
		{	
			o = vec[i];
			ed = (Edge)o;
			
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
		
		if (i == l) edges.addElement(e);
		// Each node records the other on its own port, so the link is kept on both sides.
		start.addOutEdge(startPort, end);
		end.addOutEdge(endPort, start);
		return e;
	}
	public final Node addNode() {
		Node v = new Node(1);
		vertices.addElement(v);
		return v;
	}
	
	public final Node addNode(VertexApplet applet, String siteno, String equtype, 
									String style, 
									String icon, String iPServid, String time, String config, String fWid,
									String mac, String symmlink, String inuseip, int perfMax, 
									int highestPerfmax, int rankOfList, int mTBF, 
									int eNType, int nRNSC, char cWPop, 
									String a_accstat, String a_servstat, String a_perfstat, String a_envstat, String a_otherstat,
									String a_encl, String a_ports, String a_props, String a_others, 
									String a_otherneigh, String a_applist, 
									String a_lifetime, String a_renewtime, String a_SLA, String a_label3,
									String a_favurl, String a_favip) {
		Node v = new Node(applet, siteno, equtype, 
									style, icon, iPServid, time, config, fWid,
									mac, symmlink, inuseip, perfMax, 
									highestPerfmax, rankOfList, mTBF, 
									eNType, nRNSC, cWPop, 
									a_accstat, a_servstat, a_perfstat, a_envstat, a_otherstat,
									a_encl, a_ports, a_props, a_others, 
									a_otherneigh, a_applist,
									a_lifetime, a_renewtime, a_SLA, a_label3,
									a_favurl, a_favip);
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

		int v = edges.size();
		int v2 = vertices.size();
	}
	public final void paintLasso(Graphics g) 
	{
		// XOR drawing lets the previous rectangle be erased by drawing it again. An x of 0 means
		// there is no rectangle.
		g.setXORMode(Color.black);
		g.setColor(Color.gray);
		if (lasso.x > 0) g.drawRect(lasso.x, lasso.y, lasso.width, lasso.height);
		if (lastLasso.x > 0) g.drawRect(lastLasso.x, lastLasso.y, lastLasso.width, lastLasso.height);
		lastLasso.x = lasso.x; lastLasso.y = lasso.y;
		lastLasso.width = lasso.width; lastLasso.height = lasso.height;
		// This restores normal painting for later drawing.
		g.setPaintMode();
	}
	public final void clearLasso() 
	{
			// Zeroing both rectangles stops the next paintLasso from erasing a stale outline.
			lasso.x = 0; lasso.y = 0; lasso.width = 0; lasso.height = 0;
			lastLasso.x = 0; lastLasso.y = 0;
			lastLasso.width = 0; lastLasso.height = 0;
	}
	public final void paint(Graphics g)
	{
		// The canvas border scales with the applet scale.
		g.drawRect(0,0,(int)(VertexApplet.canvas_W*applet.scale),(int)(VertexApplet.canvas_H*applet.scale));
		int v = vertices.size();
		// Nodes of type 'x' are painted after the edges so they sit on top of the lines.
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
	public final Node Node(int i) {
		return (Node)vertices.elementAt(i);
	}
}
