/*
 * Launches MainActivity in Robolectric against the class's server, gives the home grid time to
 * fill, then draws the whole window into a bitmap, saves it as PNG and walks the view tree to
 * print every visible non-empty text. Native graphics mode is needed for the drawing to produce
 * real pixels.
 */
package com.dorrora.member;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrora.member.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (README, "Start"): starts the stand-in server (AppTestBase), launches
 * the app from its launcher in Robolectric with the base-url setting pointing at that server,
 * writes a screenshot of what shows to target/start-screen.png and prints the visible texts. Not a test:
 * its name keeps it out of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherHost extends AppTestBase {

	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_main_ablum);
		// The loop runs at least 100 rounds (about one second) and at most 300; after the 100th
		// round it stops as soon as the grid has items.
		for (int i = 0; i < 300 && (grid.getCount() == 0 || i < 100); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
		// side is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The stream is closed by hand before the path is printed.
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
		System.out.println("Visible texts:");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so nothing under it is printed.
		if (!view.isShown()) {
			return;
		}
		// Buttons and edit texts are TextViews too and are printed the same way.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
