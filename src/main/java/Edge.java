/*
 * Models one link between two nodes' ports and draws it on the applet canvas. The line's ends come
 * from calcEdge, which scales each node's position by applet.scale and adds the port offset, so
 * paintLine, inside and paintXOR all agree on where the line lies. paintLine draws either a thick
 * gray 'S' link or a line with a label box whose fill depends on type 'E' and severity, and inside
 * hit-tests that same box. lastP1 and lastP2 keep the previously drawn line between paintXOR
 * calls, and reset clears them. Serialization keeps only the two nodes and multi.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
 * Edge is a class that knows how to draw itself.
 * Both the Graph and the vertex applet will ask it to paint sometimes.
 * Edge is linked to 2 nodes.
 * Edge connects the port points of its two nodes
 */

public class Edge extends Selectable implements Serializable
{
	/**
	 * etype must not be empty, since its first character becomes type. error sets severity only
	 * when it is exactly one character long; otherwise severity stays a space. edgeno takes the
	 * next value of the shared counter.
	 */
	public Edge(VertexApplet applet, String etype, Node start, int startPort,
			Node end, int endPort, String label, String owner, String speed, String error)
	{
		this.applet = applet;
		this.start = start;
		this.startPos = startPort;
		this.label = label;
		this.label2 = owner;
		this.label3 = speed;
		severity = ' ';
		if (error.length() == 1)
		{
			severity = error.charAt(0);
		}
		this.endPos = endPort;
		edgeno = edgecnt++;
		type = etype.charAt(0);
		this.end = end;
		lastP1 = new Point(0, 0);
		lastP2 = new Point(0, 0);
		revalidate();
	}
	public int multi = 1;
	char severity;
	Node start;
	Node end;
	VertexApplet applet;
	String label;
	String label2;
	String label3;
	public char type;
	/**
	 * Shared by all edges: each constructor call copies it into edgeno and then increments it.
	 */
	static int edgecnt;
	int edgeno;
	int w1;
	int startPos;
	int endPos;
	Point lastP1;
	Point lastP2;
	public void reset() 
	{
		// This zeroes the stored points. An x of 0 then tells paintXOR there is no previous line
		// to erase.
		lastP2.y = 0; lastP2.x = 0;
		lastP1.y = 0; lastP1.x = 0;
	}
	// returns "E" if the point is inside the label box, otherwise null
	public String inside(int x, int y) 
	{
		Point P1 = new Point(), P2 = new Point();
		calcEdge(P1, P2);
		
		int w, h;
		w = 15; 
		h = 8;
		if (applet.zoom >= 2) 
		{ 
			w = 10; h = 6; 
		}
		else
		{
			// Below zoom 2 the box widens to 7 pixels per label character, so "abc" gives 21.
			int w2 = 7*label.length();
			if (w2 > w) w = w2;
		}


		int rx, ry;
		rx = (P1.x + P2.x)/2 - w/2; //the coord. of rectangle
		ry = (P1.y + P2.y)/2 - h/2;
		// Example: P1 (0,0), P2 (100,50), w 21 and h 8 give rx 40 and ry 21, so x from 40 to 65
		// and y from 21 to 30 hit. The +4 and +1 add slack past the box.
		if (x>=rx && x<=rx+w+4)
		{
			if (y>=ry && y<=ry+h+1)
			{
				return "E";
			}
		}
		return null;
	}
	public String info()
	{
		// With a non-empty owner, the owner and speed are shown. Otherwise each end is listed as
		// node label and port.
		if (label2.length() > 0)
		{
			return label + " " + label2 + " " + label3;
		}
		else
		{
			String s2 = start.label + ":" + startPos + " <-> "
				+ end.label + ":" +	endPos;
			return label + " " + s2;
		}
	}
	public final void defaultLabel() 
	{
		revalidate();
		Point3 P1 = start.portOffset(startPos, 0, 0, 0, null, null, null, null);
		Point3 P2 = end.portOffset(endPos, 0, 0, 0, null, null, null, null);
		int coorX, coorY;
		// This uses unscaled positions, unlike calcEdge. >>1 halves the integer sum: a sum of 300
		// gives 150.
		coorX = (start.position.x+P1.x+end.position.x+P2.x)>>1;
		coorY = (start.position.y+P1.y+end.position.y+P2.y)>>1;
		moveLabel(coorX,  coorY);
	}
	public final void moveRelative(double dx, double dy) 
	{
		moveLabelRelative((int)dx, (int)dy);
	}
	/**
	 * The radius grows with both this edge's size and the end node's size.
	 */
	public final boolean nearEnd(int xAdj, int yAdj) 
	{ 
		// is point near the end of line or arrow ?
		int r = 10 + this.size + end.size;
		return end.near(xAdj, yAdj, r); // wherein 10 = 5+5
	}
	public final boolean nearStart(int xAdj, int yAdj) 
	{ 
		int r = 10 + this.size + start.size;
		return start.near(xAdj, yAdj, r);
	}
	public final void paint (Graphics g) 
	{
		paintLine(g);
	}
	public final void paintArrows(Graphics g) 
	{
		revalidate();
		paintEndArrow(g);
	}
	public final void paintEndArrow(Graphics g) 
	{
	}
	/**
	 * Only the positions are scaled. Half the node width and height are added unscaled.
	 */
	public final void calcCenter(Point P1, Point P2) 
	{
		P1.x = (int)(applet.scale*start.position.x+
			start.width/2);
		P1.y = (int)(applet.scale*start.position.y+
			start.height/2);
		P2.x = (int)(applet.scale*end.position.x+
			end.width/2);
		P2.y = (int)(applet.scale*end.position.y+
			end.height/2);
	}
	/**
	 * Each end is the scaled node position plus the port offset plus half the port size, which is
	 * the port's center. Example: scale 0.5, position.x 200, offset 10 and portSize 6 give
	 * 100+10+3 = 113.
	 */
	public final void calcEdge(Point P1, Point P2) 
	{
		Point position = start.position;
		Point position1 = end.position;
		Point3 p3 = start.portOffset(startPos, 0, 0, 0, null, null, null, null);
		Point3 p4 = end.portOffset(endPos, 0, 0, 0, null, null, null, null);
		P1.x = (int)(applet.scale*position.x+p3.x+start.portSize/2);
		P2.x = (int)(applet.scale*position1.x+p4.x+end.portSize/2);
		P1.y = (int)(applet.scale*position.y+p3.y+start.portSize/2);
		P2.y = (int)(applet.scale*position1.y+p4.y+end.portSize/2);
	}
	/**
	 * On a Graphics in XOR mode, drawing the old line again erases it and leaves only the new one.
	 * Storing P1 and P2 afterwards lets the next call erase this line.
	 */
	public final void paintXOR(Graphics g) 
	{
		Point P1 = new Point(0, 0);
		Point P2 = new Point(0, 0);
		calcEdge(P1, P2);
		g.drawLine(P1.x, P1.y, P2.x, P2.y);
		if (lastP1.x>0) g.drawLine(lastP1.x, lastP1.y, 
			lastP2.x, lastP2.y);
		lastP1.x = P1.x; lastP1.y = P1.y;
		lastP2.x = P2.x; lastP2.y = P2.y;
	}
	public final void paintLine(Graphics g) 
	{
		validate();
		g.setColor(getColor(color));
		Point P1 = new Point();Point P2 = new Point();
		calcEdge(P1, P2);
		Font lFont = new Font("Dialog", Font.PLAIN, 9);
		FontMetrics met1 = g.getFontMetrics(lFont);

		int w, h;
		w = 15; 
		h = 8;
		// Zoom 2 and above shrink the box; zoom 2 keeps the height of 8.
		if (applet.zoom == 2) 
		{ 
			w = 10; h = 8; 
		}
		else if (applet.zoom > 2) 
		{ 
			w = 10; h = 6; 
		}

		// 'S' links get a light gray line three pixels thick, made from three offset copies, with
		// the label at the midpoint and no box.
		if (this.type == 'S')
		{
			calcEdge(P1, P2);
			g.setColor(new Color(210, 210, 210));
			g.drawLine(P1.x, P1.y, P2.x, P2.y);
			g.drawLine(P1.x+1, P1.y, P2.x+1, P2.y);
			g.drawLine(P1.x, P1.y+1, P2.x, P2.y+1);
			g.setColor(Color.black);
			g.drawString(label, (P1.x + P2.x)/2, (P1.y + P2.y)/2);
		}
		else
		{
			calcEdge(P1, P2);

			// colored tells whether a severity color was chosen for the box
			int colored = 0;
			int show = 0;
			int rx, ry;
			rx = (P1.x + P2.x)/2 - w/2; //the coord. of rectangle
			ry = (P1.y + P2.y)/2 - h/2;

			g.drawLine(P1.x, P1.y, P2.x, P2.y);

			// Type 'E' always shows the box, colored for severity '2', '1' or '0'. Any other
			// severity leaves the box in the edge color.
			if (this.type == 'E')
			{
				if (this.severity == '2')
				{
					g.setColor(new Color(200,0,0));
					colored = 1;
				}
				else if (this.severity == '1')
				{
					g.setColor(Color.yellow);
					colored = 1;
				}
				else if (this.severity == '0')
				{
					g.setColor(Color.green);
					colored = 1;
				}
				show = 1;
			}
			else
			{
				// Other types show the box only when the applet's showLinkHandle is 1.
				show = applet.showLinkHandle;
			}
			if (show == 1)
			{
				int w2;
				w2 = w; 
				if (applet.zoom>=0 && applet.zoom<3)
				{
					int temp1 = met1.stringWidth(label)+3;
					if (temp1 > w2) w2 = temp1;
				}
				// The box is filled in the current color. Uncolored boxes then get a white inside,
				// which leaves a one pixel border in the edge color.
				g.fillRect(rx, ry, w2, h);
				if (colored == 0)
				{
					g.setColor(Color.white);
					g.fillRect(rx+1, ry+1, w2-2, h-2);
				}
				else
				{
					if (selected) 
					{
						g.setColor(Color.blue);
						g.drawLine(rx, ry+h, rx+w, ry+h);
					}
				}
				g.setColor(Color.black);
				if (applet.zoom>=0 && applet.zoom<3)
				{
					// The 9 point font is swapped in just for the label, and the old font is
					// restored afterwards.
					Font save = g.getFont();
					g.setFont(lFont);
					g.drawString(label, rx+1, ry+h);
					g.setFont(save);
				}
			}
		}
	}
	/**
	 * Reads exactly what writeObject writes, in the same order. This class's other fields, such as
	 * label, applet and the last points, are left at Java default values after reading.
	 */
	private void readObject(ObjectInputStream in) 
		throws IOException, ClassNotFoundException 
	{
		start = (Node) in.readObject();
		end = (Node) in.readObject();
		multi = in.readInt();
	}
	public final void revalidate() 
	{
		validate();
	}
	public String toString() {
		String s = "(Edge";
		s += " "+ start.hashCode();
		s += " "+ end.hashCode();
		s += " "+ multi;
		s += " "+super.toString()+" ";
		s += " )";
		return s;
	}
	public String toC()
	{
		// Builds a pipe-separated record: a fixed prefix, the label, then the node number and port
		// for each end, joined by a comma.
		String s = "1|e|f|0|0|0|"+label+"|"+start.number+","+startPos+"|"+end.number+","+endPos;
		return s;
	}
	public final void validate() 
	{
	}
	private void writeObject(ObjectOutputStream out)
		throws IOException 
	{
		out.writeObject(start);
		out.writeObject(end);
		out.writeInt(multi);
	}
}
