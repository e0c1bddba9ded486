/*
 * Tests the growth chart opened from the home screen. The chart's renders list and the content
 * fragment's Growth fields are read by reflection, so the tests can see which curves are drawn and
 * which points they hold. Weight is shown first; the left title tab switches to height and the
 * right one switches back, while the toggles hide or show single curves. The last tests draw
 * renders onto an off-screen bitmap to check that empty or flat data does not break drawing.
 */
package com.dorrora.member.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.bean.Growth;
import com.dorrora.member.ui.GrowthActivity;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.widget.graphical.GraphicalView;
import com.dorrora.member.widget.graphical.render.BaseRender;
import com.dorrora.member.widget.graphical.render.GridRender;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class GrowthTest extends AppTestBase {

	/** Home's 成长曲线 tile opens the chart. */
	private GrowthActivity openChart() {
		// No login happens here; each test logs its member in before calling.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_growth).performClick();
		return Robolectric.buildActivity(GrowthActivity.class, shadowOf(main).getNextStartedActivity()).setup()
				.get();
	}

	private static List<BaseRender> drawn(GrowthActivity chart) {
		// Tests keep this list and poll its size, so they rely on the view changing it in place.
		return ReflectionHelpers.getField(chart.findViewById(R.id.graphicalview), "renders");
	}

	private static Growth growth(GrowthActivity chart, String field) {
		// Returns null until the fragment has built that curve from its data.
		return ReflectionHelpers.getField(chart.getSupportFragmentManager().findFragmentById(R.id.content_layout),
				field);
	}

	/** The member's last point is the one measured at the latest class, and all fit the 13-month grid. */
	private static void assertUserCurve(Growth growth, float last) {
		List<Growth.Point> user = growth.getPointsByType(Growth.Type.USER);
		// The last user point's Y must match the expected value exactly, with zero tolerance.
		assertEquals(last, user.get(user.size() - 1).mY, 0f);
		// The X range from the minimum point to the maximum point is exactly 12 wide.
		assertEquals(12f, growth.getMaxPoint().mX - growth.getMinPoint().mX, 0f);
		for (Growth.Point p : user) {
			assertTrue(p.mX >= growth.getMinPoint().mX && p.mX <= growth.getMaxPoint().mX);
		}
	}

	@Test
	public void drawsWeightThenHeightCurvesFromTheMembersMeasurements() {
		login("13800000000", "123456");
		GrowthActivity chart = openChart();
		List<BaseRender> drawn = drawn(chart);
		// Four renders are up once the weight data has been drawn.
		waitFor(() -> drawn.size() == 4);
		assertEquals("小宝", ((TextView) chart.findViewById(R.id.growth_baby_name)).getText().toString());
		assertUserCurve(growth(chart, "mGrowthByWeight"), 10.2f);

		// The left title tab switches the chart to height.
		chart.findViewById(R.id.btn_titletab_left).performClick();
		waitFor(() -> growth(chart, "mGrowthByHeight") != null);
		assertEquals("单位：厘米", ((TextView) chart.findViewById(R.id.growth_unit)).getText().toString());
		assertUserCurve(growth(chart, "mGrowthByHeight"), 78.0f);
		// Switching replaces the curves rather than adding more, so there are still four renders.
		assertEquals(4, drawn.size());
	}

	@Test
	public void aHeightAnswerArrivingAfterSwitchingBackIsNotTakenForWeight() {
		login("13800000000", "123456");
		GrowthActivity chart = openChart();
		waitFor(() -> drawn(chart).size() == 4);
		chart.findViewById(R.id.btn_titletab_left).performClick();
		// Switches straight back to weight while the height request may still be out.
		chart.findViewById(R.id.btn_titletab_right).performClick();
		// Polling for two seconds of wall time lets any late height answer arrive before weight is
		// checked.
		long until = System.nanoTime() + 2_000_000_000L;
		waitFor(() -> System.nanoTime() > until);
		assertUserCurve(growth(chart, "mGrowthByWeight"), 10.2f);

		// Height must still load when it is asked for again.
		chart.findViewById(R.id.btn_titletab_left).performClick();
		waitFor(() -> growth(chart, "mGrowthByHeight") != null);
		assertUserCurve(growth(chart, "mGrowthByHeight"), 78.0f);
	}

	@Test
	public void tapsOnTheTogglesHideAndShowACurve() {
		login("13800000000", "123456");
		GrowthActivity chart = openChart();
		List<BaseRender> drawn = drawn(chart);
		waitFor(() -> drawn.size() == 4);
		// The member's own curve render, looked up on the fragment so its presence in the drawn
		// list can be tested.
		BaseRender user = ReflectionHelpers.getField(
				chart.getSupportFragmentManager().findFragmentById(R.id.content_layout), "lazyLineUser");

		// A tap on the toggle removes the member's curve, and a tap on its row adds it back.
		chart.findViewById(R.id.growth_select_user).performClick();
		assertFalse(drawn.contains(user));
		chart.findViewById(R.id.ll_select_user).performClick();
		assertTrue(drawn.contains(user));
		// Hiding one more curve leaves three of the four.
		chart.findViewById(R.id.growth_select_max).performClick();
		assertEquals(3, drawn.size());
	}

	private static Canvas canvas() {
		// A 500 by 400 bitmap, the same size the renders are drawn at below.
		return new Canvas(Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void showsTheReferenceCurvesForAMemberWithoutMeasurements() throws Exception {
		login("13700000002", "123456");
		GrowthActivity chart = openChart();
		List<BaseRender> drawn = drawn(chart);
		waitFor(() -> drawn.size() == 4);
		// With no measurements the chart is still shown instead of the empty view, and only the
		// reference curves have points.
		assertTrue(shown(chart.findViewById(R.id.view_content)));
		assertFalse(shown(chart.findViewById(R.id.empty_view)));
		assertTrue(growth(chart, "mGrowthByWeight").getPointsByType(Growth.Type.USER).isEmpty());
		// the member's empty curve draws as nothing
		drawn.get(3).draw(canvas(), null, 0, 0, 500, 400);
	}

	@Test
	public void gridBuiltWithoutArgumentsDraws() {
		GridRender grid = new GridRender();
		// lazyInit sizes the grid to the drawing area before draw is called.
		grid.lazyInit(500, 400);
		grid.draw(canvas(), null, 0, 0, 500, 400);
		// flat data still spreads its labels over a nonzero step
		GridRender flat = new GridRender(null, 0, 12, 10, 10);
		flat.lazyInit(500, 400);
		// A zero label step would give an infinite or NaN position here.
		assertTrue(Float.isFinite(flat.calculateCurrentY(10)));
	}
}
