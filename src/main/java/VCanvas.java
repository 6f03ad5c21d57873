/*
 * Displays and edits a Graph of Node and Edge objects for a VertexApplet, drawing everything into
 * an off-screen image that paint copies to the screen. A mouse press first hit-tests nodes and
 * grabs one. Otherwise it starts a lasso on empty space, then tries edge bodies and edge labels.
 * Drags either paint XOR outlines of the selected nodes that follow the grabbed one, or stretch
 * the lasso. Releases either finish lasso selection and drop the grab, or fill in and show one of
 * the applet's popup menus. The static saveNode, deltaX and deltaY carry the grabbed node and its
 * grab offset from press through drag to release, and resetVertices clears them.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The canvas is its own listener for every event kind; initListen registers it once from the
 * constructor.
 */
class VCanvas extends Canvas implements FocusListener, ActionListener, KeyListener,
	MouseListener, MouseMotionListener, ComponentListener {

    /**
     * Back buffer for all drawing; null means paint must create it again at the current component
     * size.
     */
    public Image img;
    /**
     * Offset from the grabbed node's scaled screen position to the press point; static, so every
     * VCanvas instance shares it.
     */
    static int deltaX;
    static int deltaY;
    public Graph graph;
    private int mode;
    protected static final int EDIT = 1;
    public VertexApplet applet;
    /**
     * Node grabbed by the last press; while non-null, drags move nodes and paint does not redraw
     * the graph.
     */
    public static Node saveNode;
    /**
     * Size img was created with; paintParts clears exactly this area.
     */
    private Dimension imageSize;
    /**
     * Offset from an edge's labelBase to the press point; set by pressedOnEdgeLabel and cleared
     * when the mouse leaves.
     */
    Point labelOffset;

    public VCanvas(VertexApplet vtxapp) {
	graph = new Graph(vtxapp);
	mode = EDIT;
	applet = vtxapp;
	img = null;
	imageSize = new Dimension(0, 0);
	labelOffset = null;
	// A NullPointerException while registering listeners is swallowed, so construction still
	// completes.
	try {
	    initListen();
	} catch (NullPointerException e) {
	}
    }

    public void actionPerformed(ActionEvent ae) {
    }

    public void adjustFont(int step) {
    }

    public void adjustFonts(int step) {
    }

    public void deleteAll() {
	graph.vertices.removeAllElements();
	graph.edges.removeAllElements();
	repaint(0);
    }

    public void componentHidden(ComponentEvent cv) { }

    public void componentMoved(ComponentEvent cv) { }

    public void componentResized(ComponentEvent cv) {
      img = null;		// constructed on later paint
    }

    public void componentShown(ComponentEvent cv) { }

    public void deleteChar() { }    

    public void deleteObject() { }

    public void focusGained(FocusEvent fe) { }

    public void focusLost(FocusEvent fe) { }

    /**
     * Edges are scanned in vector order, so where labels overlap the earliest edge wins.
     */
    public final Edge hitEdgeLabel(int mouseX, int mouseY) {
	// Returns the first Edge whose label is hit.
	int i;
	int edgeTotal = graph.edges.size();
	for(i=0; i < edgeTotal; i++) {
	    Edge e = (Edge)graph.edges.elementAt(i);
	    if(e.hitLabel(mouseX, mouseY)) {
		return e;
	    }
	}
	return null;
    }

    public final Node hitNode(int mouseX, int mouseY) {
	// Returns the first Node hit, remembering which component was clicked.
	int i;

	int vertexTotal = graph.vertices.size();
	for (i=0; i < vertexTotal; i++) {
	    Node vertex = (Node)graph.vertices.elementAt(i);

		String component = null;
		// inside returns the name of the part hit, or null; storing it on the node lets
		// mouseReleased put it into the popup item labels.
		if ( (component = vertex.inside(mouseX, mouseY)) != null) {
			vertex.clickedComponent = component;
			return vertex;
		}
	}
	return null;
    }

    public final Edge hitErrorEdge(int mouseX, int mouseY) {
	// Returns the first Edge hit.
	int i;

	int edgeTotal = graph.edges.size();
	for(i=0; i < edgeTotal; i++) {
	    Edge e = (Edge)graph.edges.elementAt(i);
		if (e.inside(mouseX, mouseY) != null) {
			return e;
		}
	}
	return null;
    }

    private final void initListen() {
	addFocusListener(this);
	addKeyListener(this);
	addMouseListener(this);
	addMouseMotionListener(this);
	addComponentListener(this);
    }

    public void keyPressed(KeyEvent ke) {
	// An unmodified key calls the single-item handler; any modifier at all calls the plural one.
	switch(ke.getKeyCode()) {
	    case KeyEvent.VK_DELETE:
		if(ke.getModifiers() == 0) {
		    deleteChar();
		} else {
		    deleteObject();
		}
		break;
	    case KeyEvent.VK_UP:
		if(ke.getModifiers() == 0) {
		    adjustFont(1);
		} else {
		    adjustFonts(1);
		}
		break;
	    case KeyEvent.VK_DOWN:
		if(ke.getModifiers() == 0) {
		    adjustFont(-1);
		} else {
		    adjustFonts(-1);
		}
		break;
	}
    }

    public void keyReleased(KeyEvent ke) { }

    public void keyTyped(KeyEvent ke) { }

    public void mouseClicked(MouseEvent me) { }

    public void mouseDragged(MouseEvent me) {
	int mouseX = me.getX();
	int mouseY = me.getY();
	// A grabbed node takes precedence; the lasso is only stretched when no node is grabbed.
	if( mouseDraggedNode(mouseX, mouseY, me) ) {
	  return;
	}
        // Lasso x is nonzero only after a press on empty space; e.g. started at (40,30) with the
        // mouse now at (100,90), it becomes 60 by 60, and dragging up or left gives negative
        // sizes.
        if (graph.lasso.x != 0) {
            graph.lasso.width = (mouseX - graph.lasso.x);
            graph.lasso.height = (mouseY - graph.lasso.y);
            repaint(0);
        }
    }

    public final boolean mouseDraggedEdge(int mouseX, int mouseY, MouseEvent me) {
	return false;
    }


    public final boolean mouseDraggedNode(int mouseX, int mouseY, MouseEvent me) {
      if (saveNode == null) return false;

      Node node;
      Graphics g;
      int i, dx, dy;
      // Draws straight into img, so a paint must already have created it.
      g = img.getGraphics();
      // dx and dy give how far the grabbed node has moved on screen, past the static grab offset,
      // e.g. scale 2, position.x 50 (screen 100), grabbed at 110 (offset 10), mouse now at 130:
      // 130 - 10 - 100 = 20. Every other selected node is shifted by the same 20 pixels.
      dx = mouseX - deltaX - (int) (applet.scale * saveNode.position.x);
      dy = mouseY - deltaY - (int) (applet.scale * saveNode.position.y);
	  for (i=0; i < graph.vertices.size(); i++) {
	    node = (Node)graph.vertices.elementAt(i);
	    if (node.selected) {
	      // The grabbed node's outline is drawn at the mouse minus the grab offset, so it stays
	      // under the cursor at the point where it was picked up.
	      if (node == saveNode)
		node.paintXOR(g, mouseX - deltaX, mouseY - deltaY);
	      else
		node.paintXOR(g, (int) (node.position.x * applet.scale) + dx, (int) (node.position.y * applet.scale) + dy);
	    }
	  }
      g.dispose();
      repaint(0);
      return true;
    }


    public void mouseEntered(MouseEvent me) { }

    public void mouseExited(MouseEvent me) {
	  labelOffset = null;
    }

    public void mouseMoved(MouseEvent me) {
    }

    public void clearAllSelected() {

	for (int i=0; i < graph.vertices.size(); i++) {
	    Node vertex = (Node)graph.vertices.elementAt(i);
	    vertex.selected = false;
	}
	for (int i=0; i < graph.edges.size(); i++) {
	    Edge edge = (Edge)graph.edges.elementAt(i);
	    edge.selected = false;
	}
	repaint(0);
    }



    public void mousePressed(MouseEvent me) {
	int mouseX = me.getX();
	int mouseY = me.getY();
	// Without Shift, the selection is cleared before anything is hit-tested.
	if ( ( me.getModifiers() & InputEvent.SHIFT_MASK ) == 0 ) 
	    clearAllSelected();

	Node node;
	if ( pressedOnNode(node = hitNode(mouseX, mouseY), me) ) {
		// Example: at scale 2 with position.x 50 (screen 100) and a press at 110, deltaX becomes
		// 10.
		deltaX = (int) (mouseX - (node.position.x * applet.scale));
		deltaY = (int) (mouseY - (node.position.y * applet.scale));
		
		saveNode = node;
		applet.saveInfo( node.info() );
		return;
	}

	// Reached only when no node was hit; any press except a bare right button clears the
	// selection, drops the grab and anchors a new lasso here.
	if ( me.getModifiers() != InputEvent.BUTTON3_MASK ) {
	    clearAllSelected();
	    saveNode = null;
	    deltaX = deltaY = 0;
	    graph.lasso.x = mouseX;
	    graph.lasso.y = mouseY;
	}

	Edge e;
	// Edge bodies are tried before edge labels, and a body hit ends the press.
	if ( pressedOnErrorEdge(e = hitErrorEdge(mouseX, mouseY), me) ) {
		applet.saveInfo( e.info() );
		return;
	}


	if ( pressedOnEdgeLabel(e = hitEdgeLabel(mouseX, mouseY), me))
	    return;
    }


	/**
	 * Expands a one-letter prefix into a word, e.g. "d3" becomes "Disk 3"; other prefixes are
	 * returned unchanged, and an empty string makes substring throw.
	 */
	String describe(String s ) {
	    String kind = s.substring(0,1);
	    String text = s;
	    if (kind.equals("p")) 
		text = "Port " + s.substring(1);
	    else if (kind.equals("d"))
		text = "Disk " + s.substring(1);
	    else if (kind.equals("h"))
		text = "Hba " + s.substring(1);
	    else if (kind.equals("s"))
		text = "Ses " + s.substring(1);
	    return text;
	}

/**
 * These helpers test single modifier bits, so other held keys or buttons do not affect the result.
 */
public boolean shift( int mod)
{ return (mod & InputEvent.SHIFT_MASK) != 0; }

public boolean ctrl( int mod)
{ return (mod & InputEvent.CTRL_MASK) != 0; }

public boolean buttonLeft( int mod)
{ return (mod & InputEvent.BUTTON1_MASK) != 0; }

public boolean buttonRight( int mod)
{ return (mod & InputEvent.BUTTON3_MASK) != 0; }


    public void mouseReleased(MouseEvent me) {
	Node vertex = null;
	Edge edge;
	boolean nodesSelected = false;

	// Clears every applet selection first, so only the popup shown below leaves one set.
	applet.selectedNode = null;
	applet.selectedEdge = null;
	applet.selectedAlign = null;
	applet.selectedZoom = 0;

	int mouseX = me.getX();
	int mouseY = me.getY();

	int mod = me.getModifiers();

		// A left release never opens a popup; it only finishes a lasso and ends any node grab.
		if ( buttonLeft(mod) ) {

        	if (graph.lasso.x != 0) {
			// Select every node whose position lies inside the lasso.
			Rectangle r = new Rectangle(
			    (int) (graph.lasso.x / applet.scale),
			    (int) (graph.lasso.y / applet.scale), 
			    (int) (graph.lasso.width / applet.scale),
			    (int) (graph.lasso.height / applet.scale));

			for (int i=0; i < graph.vertices.size(); i++) {
			    vertex = (Node)graph.vertices.elementAt(i);
			    if (vertex.position.x > r.x && vertex.position.y > r.y
			    && vertex.position.x < r.x + r.width
			    && vertex.position.y < r.y + r.height) {
				vertex.selected = true;
				nodesSelected = true;
			    }
			}
			graph.clearLasso();
			repaint(5);
		    }

			// Clearing the grab lets the next paint redraw the whole graph in place of the XOR
			// outlines.
			if ( saveNode != null) {
				saveNode = null;
				repaint(5);
			}
			return;
		}

		// The align popup uses the node grabbed by the preceding right press.
		if ( (shift(mod) && buttonRight(mod)) && (saveNode != null) ) {
			applet.selectedAlign = saveNode;
			applet.alignPopup.show(me.getComponent(), mouseX, mouseY);
			return;
		}

		if (!shift(mod) && buttonRight(mod)) {
	/*
	*  Hot spots are Nodes, Edges and empty space.
	*/
			if ( (vertex = hitNode(mouseX, mouseY)) != null) {
	/*
	*  We hit a Node.  Collect its Label, hence display applet.dropMenu
	*
	*/
			    applet.popup.setLabel(vertex.label);
				int ix = vertex.label.indexOf(":");
				// The popup title is already set, but a label without ':' shows no menu.
				if (ix < 0) return;

				char vType = vertex.NodeType;
				String type = vertex.label.substring(0,ix);
				// E.g. name "n1", label "disk:7" and clicked part "p0" give "n1 (disk:p0)".
				String enc_label = vertex.name + " ("  + type + ":" +vertex.clickedComponent + ")";
				applet.selectedNode = vertex;
				int x2 = 0;
				// dropMenus rows run from 1 to dropMenusCnt. Column 2 lists the node type
				// characters a row excludes, and skipped rows leave no gap, because x2 counts only
				// the items filled.
				for (int x1=1; x1<=applet.dropMenusCnt; x1++) {
					if (applet.dropMenus[x1][2].length() > 0) {
						if (applet.dropMenus[x1][2].indexOf(vType) >= 0) 
							continue;
					}
					applet.popup.getItem(x2).setEnabled(true);
					applet.popup.getItem(x2).setLabel(applet.dropMenus[x1][0] + " " + enc_label + "   ");
					x2++;
				}
				// Disable and blank the remaining menu items.
				for (; x2<applet.dropMenusCnt; x2++) {
					applet.popup.getItem(x2).setEnabled(false);
					applet.popup.getItem(x2).setLabel(  "   ");
				}
	    	    applet.popup.show(me.getComponent(), mouseX, mouseY);

	/*
	*  We hit an Edge.  Display the link menu.
	*
	*/
		} else if ( (edge = hitErrorEdge(mouseX, mouseY)) != null ) {

			applet.linkPopup.setLabel("Link Info");
			// linkMenus rows are 1-based, while popup items are 0-based.
			for (int x1=1; x1<=applet.linkMenusCnt; x1++) {
				applet.linkPopup.getItem(x1-1).setLabel(applet.linkMenus[x1][0]);
			}
			applet.selectedEdge = edge;
			applet.linkPopup.show(me.getComponent(), mouseX, mouseY);

	/*
	*
	*  We hit empty space.  Display (de)zoom menu.
	*
	*/
		} else {
			// Empty space records the press point and flags selectedZoom for the applet's zoom
			// handling.
			applet.zoomPopup.setLabel("Zoom=" + applet.zoom);
			applet.selectedZoom = 1;
			applet.zoomPosition.x = mouseX;
			applet.zoomPosition.y = mouseY;
			applet.zoomPopup.show(me.getComponent(), mouseX, mouseY);
			}
		}
	}


    public final void paint(Graphics g) {
     // Creates the buffer lazily, after the first paint or after componentResized dropped it.
     if (img == null) {
      imageSize = getSize();
      img = createImage(imageSize.width, imageSize.height);
     }
     Graphics g2 = img.getGraphics();
     // While a node is grabbed, the buffer with its XOR outlines is shown unchanged. A lasso is
     // drawn over the existing content without clearing it.
     if (saveNode == null) {
      if (graph.lasso.x > 0 )
        graph.paintLasso(g2);
      else {
        paintParts(g2);
      }
    }
    g2.dispose();
    g.drawImage(img, 0, 0, null);
  }

    private final void paintParts(Graphics g2)  {
     g2.setColor(Color.white);
     // Clears to white first, so nothing from earlier frames remains beneath the graph.
     g2.fillRect(0, 0, imageSize.width, imageSize.height);
     graph.paint(g2);
  }


   public boolean pressedOnEdge(Edge edge, MouseEvent me) {
	if (edge == null)
	    return false;

	select(edge);
	return true;
   }

    public boolean pressedOnEdgeLabel(Edge edge, MouseEvent me) {
		if (edge == null) return false;
			// Records the press position within the label, relative to its base point.
			labelOffset = new Point(me.getX() - edge.labelBase.x, me.getY() - edge.labelBase.y);
		    select(edge);
		return true;
	}




    public final boolean pressedOnNode(Node vertex, MouseEvent me) {
	if (vertex == null)
	    return false;

	int modifiers = me.getModifiers();

	// Shift adds to the current selection; otherwise this node becomes the only selected item.
	if ( (modifiers & InputEvent.SHIFT_MASK) != 0) {
	    vertex.selected = true;
	} else {
	    clearAllSelected();
	    vertex.selected = true;
	}
	return true;
    }

    public final boolean pressedOnErrorEdge(Edge edge, MouseEvent me) {
	if (edge == null)
	    return false;

	select(edge);
	return true;
    }

    public boolean pressedOnNodeLabel(Node vertex, MouseEvent me) {
	return false;
    }

    private final void select(Selectable x) {
	 Selectable.select(x);
    }

    public void setEditMode() {
	mode = EDIT;
    }

    public void setViewMode() {
	mode = 0;
    }

    public void repaintGraph() {
      // Dropping the grab state first makes paint redraw the full graph.
      resetVertices();
      repaint(0);
    }
    /**
     * Calling paint directly skips AWT's default background clear, which would otherwise erase the
     * canvas before each repaint.
     */
    public final void update(Graphics g) {
      paint(g);
    }
    /**
     * Ends any grab, zeroes the offset and resets each node.
     */
    public final void resetVertices() {
      saveNode = null;
      deltaX = 0;
      deltaY = 0;

      for (int i=0; i < graph.vertices.size(); i++) {
          Node vertex = (Node)graph.vertices.elementAt(i);
          vertex.reset();
      }
    }
}
