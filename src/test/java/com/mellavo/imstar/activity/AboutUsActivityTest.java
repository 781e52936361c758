/*
 * Logs a new user in and reaches the about screen through the person centre's layout_about entry.
 * It checks the title and the body text, and that the back button finishes the screen.
 */
package com.mellavo.imstar.activity;

import android.view.View;
import android.widget.TextView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;

import org.junit.Test;

import java.util.ArrayList;

import static com.mellavo.imstar.activity.ModifyInfoActivityTest.newUser;
import static com.mellavo.imstar.activity.ModifyInfoActivityTest.open;
import static com.mellavo.imstar.activity.ModifyInfoActivityTest.personCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutUsActivityTest extends AppTest {

	@Test
	public void opensFromThePersonCentreShowsItsTextAndBackCloses() throws Exception {
		long id = loginAs(newUser(), "secret1");
		AboutUsActivity a = start(AboutUsActivity_.class, open(personCentre(id), R.id.layout_about, AboutUsActivity_.class));
		assertEquals(app.getString(R.string.about_us), ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());
		ArrayList<View> text = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case;
		// exactly one match means the text shows once.
		a.getWindow().getDecorView().findViewsWithText(text, app.getString(R.string.about_us_content), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, text.size());
		click(a, R.id.btn_head_left);
		assertTrue(a.isFinishing());
	}
}
