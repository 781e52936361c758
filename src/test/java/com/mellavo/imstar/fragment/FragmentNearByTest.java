/*
 * Tests the nearby tab against a device location set through Robolectric's LocationManager shadow.
 * The list shows the backend's nearest users a page at a time, and the footer keeps paging until
 * the last page. A pull-down restarts the list, a sex filter or a moved device refills it, and
 * tapping a person opens their profile. The second test checks the toast shown without a fix and
 * the standalone nearby screen. near sends the backend the query expected from the app, and
 * assertAt reads the location the backend stored for the user.
 */
package com.mellavo.imstar.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.NearByActivity;
import com.mellavo.imstar.activity.NearByActivity_;
import com.mellavo.imstar.model.PersonNearBy;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.XListView;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentNearByTest extends TabTest {

	/** The device's last GPS fix, which the location stand-in reports. */
	private void deviceAt(double lat, double lon) {
		// Both location permissions are granted on the application shadow, so any permission check
		// in the app passes.
		shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		// The GPS provider is enabled and given this fix, so getLastKnownLocation for GPS returns
		// it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private JSONArray near(double lat, double lon, int sex) throws Exception {
		// userId 10001 must be the id of the account logged in as 13800000001, or the session will
		// not be accepted for it.
		return api("Nearby_findNearby", "userId=10001&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId") + "&latitude=" + lat
				+ "&longitude=" + lon + "&sex=" + sex + "&pageNo=1&row=100").getJSONArray("data");
	}

	private static void assertAt(double lat, double lon) {
		// Each value is unboxed from a Double, so a user with no stored location fails here with a
		// NullPointerException.
		assertEquals(lat, (Double) Backend.user("13800000001").get("lat"), 1e-9);
		assertEquals(lon, (Double) Backend.user("13800000001").get("lon"), 1e-9);
	}

	@Test
	public void listsTheNearestPagesToTheLastFiltersRefreshesAndOpensAPerson() throws Exception {
		loginAs("13800000001", "plain123");
		deviceAt(39.9050, 116.3950);
		FragmentNearBy f = tab(1, FragmentNearBy.class);
		XListView list = find(f, R.id.lv_near_by);
		// Going by the list names below, sex 2 means both sexes, 0 women and 1 men.
		JSONArray near = near(39.9050, 116.3950, 2);
		List<Long> all = ids(near, "userId", 100), women = ids(near(39.9050, 116.3950, 0), "userId", 10);
		// More than 10 people are needed so that the footer has a second page to load.
		assertTrue(all.size() > 10);
		waitFor(() -> shown(list).equals(all.subList(0, 10)));
		// Position 1 is the first person after the header, and its distance string must match the
		// backend's first entry exactly.
		assertEquals(near.getJSONObject(0).getString("distance"), ((PersonNearBy) list.getItemAtPosition(1)).distance);
		assertAt(39.9050, 116.3950);

		// the footer loads the next page, then says it was the last one and stops loading
		View footer = find(f, R.id.xlistview_footer_content), spinner = find(f, R.id.xlistview_footer_progressbar);
		// One footer tap must bring in everything, so the backend must hold between 11 and 20
		// nearby users.
		footer.performClick();
		waitFor(() -> shown(list).equals(all));
		// The next tap finds no further page and shows the last-page toast. A third tap must leave
		// the spinner hidden and the list unchanged.
		footer.performClick();
		waitForToast("已经是最后一页啦");
		footer.performClick();
		waitFor(() -> spinner.getVisibility() != View.VISIBLE);
		assertEquals(all, shown(list));
		// pulled down, the list starts again and the footer loads its next page once more
		drag(list, 50, 60, 200, 400, 400);
		waitFor(() -> shown(list).equals(all.subList(0, 10)));
		footer.performClick();
		waitFor(() -> shown(list).equals(all));

		pickSex(find(f, R.id.btn_head_right), R.id.menu_female);
		waitFor(() -> shown(list).equals(women));

		// pulled down after the device moved: the women near the new place
		deviceAt(39.9400, 116.3700);
		// moved is taken from the new spot before the pull, so it is the expected first page of
		// women there.
		List<Long> moved = ids(near(39.9400, 116.3700, 0), "userId", 10);
		drag(list, 50, 60, 200, 400, 400);
		waitFor(() -> shown(list).equals(moved));
		assertAt(39.9400, 116.3700);

		// Position 2 is the second person, moved.get(1), because position 0 is the header.
		item(list, 2);
		Intent next = nextStarted(main);
		assertOpened("PersonDetailActivity_", next);
		assertEquals((long) moved.get(1), next.getLongExtra("otherUserId", 0));
		// back from the profile, a sex picked in the header fills the list again
		away(main, () -> {});
		List<Long> men = ids(near(39.9400, 116.3700, 1), "userId", 10);
		pickSex(find(f, R.id.btn_head_right), R.id.menu_man);
		waitFor(() -> shown(list).equals(men));
	}

	@Test
	public void withoutAFixTheTabSaysSoAndTheNearbyScreenShowsTheList() throws Exception {
		loginAs("13800000001", "plain123");
		// This test sets no fix, so the tab's location lookup fails and shows the toast.
		tab(1, FragmentNearBy.class);
		waitForToast("GPS或者WIFI定位失败，请检查网络！");

		deviceAt(39.9050, 116.3950);
		// The nearby screen starts with no intent and picks up the fix set just before.
		NearByActivity a = start(NearByActivity_.class, null);
		XListView list = a.findViewById(R.id.lv_near_by);
		List<Long> page = ids(near(39.9050, 116.3950, 2), "userId", 10);
		waitFor(() -> shown(list).equals(page));
		click(a, R.id.btn_head_left);
		assertTrue(a.isFinishing());
	}
}
