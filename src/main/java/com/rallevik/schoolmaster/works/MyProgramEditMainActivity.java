/*
 * Declares only two callbacks for the editor's host: OnTabListener receives the tag of the chosen
 * tab, and OnSaveListener receives a press of save.
 */
package com.rallevik.schoolmaster.works;

/**
 * The host of the plan editor (MyProgramEditActivity): what its tabs (year "A", month "B") and
 * its save button tell the editor.
 */
public class MyProgramEditMainActivity {

	public interface OnTabListener {
		void onTab(String tag);
	}

	public interface OnSaveListener {
		void onSave();
	}
}
