package com.mellavo.imstar.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.NearByActivity;
import com.mellavo.imstar.activity.NearByActivity_;
import com.mellavo.imstar.activity.PersonDetailActivity_;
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

	/** Where the device's positioning last found it (the GPS provider), as the location stand-in reads it. */
	private void deviceAt(double lat, double lon) {
		shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private JSONArray near(double lat, double lon, int sex) throws Exception {
		return api("Nearby_findNearby", "userId=10001&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId") + "&latitude=" + lat
				+ "&longitude=" + lon + "&sex=" + sex + "&pageNo=1&row=100").getJSONArray("data");
	}

	private static List<Long> first(List<Long> l, int n) {
		return l.subList(0, Math.min(n, l.size()));
	}

	@Test
	public void listsTheNearestPagesToTheLastFiltersRefreshesAndOpensAPerson() throws Exception {
		loginAs("13800000001", "plain123");
		deviceAt(39.9050, 116.3950);
		FragmentNearBy f = tab(1, FragmentNearBy.class);
		XListView list = find(f, R.id.lv_near_by);
		JSONArray all = near(39.9050, 116.3950, 2);
		List<Long> allIds = ids(all);
		assertTrue(allIds.size() > 10);
		waitFor(() -> shown(list).equals(first(allIds, 10)));
		assertEquals(all.getJSONObject(0).getString("distance"), ((PersonNearBy) list.getItemAtPosition(1)).distance);
		assertEquals(39.9050, (Double) Backend.user("13800000001").get("lat"), 1e-9);
		assertEquals(116.3950, (Double) Backend.user("13800000001").get("lon"), 1e-9);

		// the footer loads the next page, then says it was the last one, and stops loading
		View footer = find(f, R.id.xlistview_footer_content), spinner = find(f, R.id.xlistview_footer_progressbar);
		footer.performClick();
		waitFor(() -> shown(list).equals(allIds));
		footer.performClick();
		waitForToast("已经是最后一页啦");
		footer.performClick();
		waitFor(() -> spinner.getVisibility() != View.VISIBLE);
		assertEquals(allIds, shown(list));

		pickSex(find(f, R.id.btn_head_right), R.id.menu_female);
		List<Long> women = ids(near(39.9050, 116.3950, 0));
		waitFor(() -> shown(list).equals(first(women, 10)));

		// pulled down after the device moved: the list is of the new place
		deviceAt(39.9400, 116.3700);
		drag(list, 50, 60, 200, 400, 400);
		JSONArray moved = near(39.9400, 116.3700, 0);
		List<Long> movedIds = ids(moved);
		waitFor(() -> shown(list).equals(first(movedIds, 10)));
		assertEquals(39.9400, (Double) Backend.user("13800000001").get("lat"), 1e-9);

		item(list, 2);
		Intent next = nextStarted(main);
		assertOpened(PersonDetailActivity_.class, next);
		assertEquals(moved.getJSONObject(1).getLong("userId"), next.getLongExtra("otherUserId", 0));
	}

	@Test
	public void withoutAFixTheScreenSaysSoAndTheNearbyScreenShowsTheSameList() throws Exception {
		loginAs("13800000001", "plain123");
		tab(1, FragmentNearBy.class);
		waitForToast("GPS或者WIFI定位失败，请检查网络！");

		deviceAt(39.9050, 116.3950);
		NearByActivity a = start(NearByActivity_.class, null);
		XListView list = a.findViewById(R.id.lv_near_by);
		List<Long> all = ids(near(39.9050, 116.3950, 2));
		waitFor(() -> shown(list).equals(first(all, 10)));
		click(a, R.id.btn_head_left);
		assertTrue(a.isFinishing());
	}
}
