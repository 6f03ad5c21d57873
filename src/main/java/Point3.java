/*
 * A port offset: x, y and the height h of the port.
 */
public class Point3 {
	public int x, y, h;

	public Point3(int x, int y, int h)
	{
		this.x = x;
		this.y = y;
		this.h = h;
	}
}
