import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

/*
 * Selectable is the base of everything drawn on the canvas (Node, Edge, Graph).
 * It holds the selection state, the drawing colour, the size and the name label
 * with its placement.
 */
public class Selectable {
	public boolean selected;
	public static Color selectedColor;
	public Color color = Color.black;
	public int size = 1;
	public String name = "";
	public Point labelBase = new Point(0, 0);
	public Rectangle labelBounds = new Rectangle(0, 0, 0, 0);

	public static void select(Selectable x)
	{
		x.selected = true;
	}
	// A selected object is drawn in the selection colour instead of c.
	public Color getColor(Color c)
	{
		return selected ? selectedColor : c;
	}
	public final void moveLabel(int x, int y)
	{
		labelBase.x = x;
		labelBase.y = y;
		validateLabelBounds();
	}
	public final void moveLabelRelative(int dx, int dy)
	{
		moveLabel(labelBase.x + dx, labelBase.y + dy);
	}
	// The label text stands on labelBase, 7 pixels a character and 10 high.
	public final void validateLabelBounds()
	{
		labelBounds.setBounds(labelBase.x, labelBase.y - 10, 7 * name.length(), 10);
	}
	public final boolean hitLabel(int x, int y)
	{
		return labelBounds.contains(x, y);
	}
	public final boolean near(int x, int y, int r)
	{
		return labelBase.distance(x, y) <= r;
	}
}
