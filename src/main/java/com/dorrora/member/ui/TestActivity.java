/*
 * Declares only a ListView field and takes all behavior from ModelAcitivity.
 */
package com.dorrora.member.ui;

import android.widget.ListView;

public class TestActivity extends ModelAcitivity{
	ListView mListView;

}
