/*
 * A course's numeric id and name; toString gives the name, so the list and the window title show
 * it.
 */
package model;

public class Course {
	private int id;
	private String name;

	public Course(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getid() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
