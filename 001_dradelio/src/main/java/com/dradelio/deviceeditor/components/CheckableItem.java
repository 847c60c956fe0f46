/*
 * Holds a display name returned by toString, a selected flag that starts false and a conflicted
 * flag that defaults to false; setTitle replaces the name that toString shows.
 */
package com.dradelio.deviceeditor.components;

public class CheckableItem {

    private String name;
    private boolean selected;
	private boolean conflicted;

	public CheckableItem(String name) {
		this.name = name;
		selected = false;
	}

	public void setTitle(String title) {
		name = title;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public String toString() {
		return name;
	}

	public boolean isConflicted() {
		return conflicted;
	}

	public void setConflicted(boolean conflicted) {
		this.conflicted = conflicted;
	}
}
