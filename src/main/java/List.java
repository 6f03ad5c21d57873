/*
 * A growable array list: elements holds the items, and size counts the used slots from the front.
 * addElement grows the array by inc when it is full, so inc must be positive.
 */
import java.io.Serializable;

public class List implements Serializable {
	public List(int capacity, int allocInc) 
	{
		elements = new Object[capacity];
		inc = allocInc;
		size = 0;
	}
	public Object elements[];
	public int size;
	int inc;
	public final void expandBy(int slots) 
	{
		Object temp[];
		int l = elements.length;
		temp = elements; 
		elements = new Object[l + slots];
		System.arraycopy(temp, 0, elements, 0, temp.length);
	}
	public final void addElement(Object obj) 
	{
		if (size >= elements.length) expandBy(inc);
		elements[size++] = obj;
	}
	public final void setElementAt(Object obj, int pos) 
	{
		if (pos >= elements.length) 
		{
			// Example: length 50, pos 120 and inc 50 give expand 71 and a new length of 121. Gaps
			// below pos stay null but are counted in size.
			int expand = (int) (pos - elements.length + 1);
			if (expand < inc) expand = inc;
			this.expandBy(expand); 
		}
		elements[pos] = obj;
		if (pos >= size) size = pos+1; 
	}
	public final void removeAllElements() 
	{
		// Capacity resets to 50, whatever the constructor set.
		elements = new Object[50];
		size = 0;
	}
	public final Object elementAt(int index) {
		return elements[index];
	}
	public final int size() {
		return size;
	}
	/**
	 * obj must not be null, since its equals method is called.
	 */
	public final boolean contains(Object obj) {
		for (int i = 0; i < size; i++) {
			if (obj.equals(elements[i])) {
				return true;
			}
		}
		return false;
	}
	public final int indexOf(Object obj) {
		for (int i = 0; i < size; i++) {
			if (obj.equals(elements[i])) return i;
		}
		return -1;
	}
	/**
	 * Only the first match is removed, by shifting the later items left. The old last slot keeps
	 * its reference.
	 */
	public final void removeElement(Object obj) {
		int i = indexOf(obj);
		if (i != -1) {
			for (int j = i+1; j < size; j++) 
			{
				elements[j-1] = elements[j];
			}
			size--;
		}
	}
}
