/*
 * Covers the profile form opened from the person centre, reusing ModifyInfoActivityTest's account
 * and navigation helpers. openAs logs in an account made by newUser, writes a starting profile
 * through Member_modifyMemberInfo, and opens the form through the person-centre entry. The first
 * test checks that the seeded values show, changes every field through spinners and the date
 * dialog, and saves. It then compares the backend record, the preview profile, the person centre's
 * name and the city spinner on reopening. The other tests cover the private contacts: a save that
 * needs the SMS code, and the order in which the fields are validated.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

import static com.mellavo.imstar.activity.ModifyInfoActivityTest.newUser;
import static com.mellavo.imstar.activity.ModifyInfoActivityTest.open;
import static com.mellavo.imstar.activity.ModifyInfoActivityTest.personCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PersonalFileActivityTest extends AppTest {

	/** Logs the account in, gives it a profile through the backend, and opens "个人资料" from the person centre. */
	private PersonalFileActivity openAs(String name, String profile) throws Exception {
		// The password is secret1, as ModifyInfoActivityTest.newUser registers it, so openAs works
		// only for accounts made that way.
		long id = loginAs(name, "secret1");
		// The profile is written before the form opens, so the form loads these values when it
		// starts.
		api("Member_modifyMemberInfo", "userId=" + id + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId") + "&" + profile);
		return start(PersonalFileActivity_.class, open(personCentre(id), R.id.btn_person_info, PersonalFileActivity_.class));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String shown(Activity a, int spinner) {
		// String.valueOf turns an empty selection into "null" instead of throwing.
		return String.valueOf(((Spinner) a.findViewById(spinner)).getSelectedItem());
	}

	/** Picks an entry as a user does: the spinner opens its list dialog, the entry is tapped. */
	private static void pick(Activity a, int spinner, int position) {
		click(a, spinner);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list)).performItemClick(null, position, 0);
		waitFor(() -> true);
	}

	@Test
	public void myProfileIsFilledInAndWhatIsSavedShowsOnMyPages() throws Exception {
		String name = newUser();
		PersonalFileActivity a = openAs(name, "nickName=阿青&sex=0&birthday=2000-01-02&height=160&constellation=4&bloodType=2"
				+ "&education=6&job=学生&measurements=丰满&personalitySign=你好&provinceId=2&cityId=5");
		// The city spinner is filled only after the province is set, so the checks wait for it.
		waitFor(() -> ((Spinner) a.findViewById(R.id.sp_city)).getSelectedItem() != null);
		// The form maps each stored code to its spinner's text; for example, provinceId 2 with
		// cityId 5 gives the last two words.
		assertEquals("阿青 2000-01-02 160 学生 你好 女 B型 本科 金牛座 丰满 上海市 徐汇区", text(a, R.id.et_yiming) + " " + text(a, R.id.et_brithday)
				+ " " + text(a, R.id.et_shengao) + " " + text(a, R.id.et_job) + " " + text(a, R.id.et_disc) + " " + shown(a, R.id.sp_sex)
				+ " " + shown(a, R.id.sp_blood) + " " + shown(a, R.id.sp_xueli) + " " + shown(a, R.id.sp_xingzuo) + " " + shown(a, R.id.sp_sanwei)
				+ " " + shown(a, R.id.sp_province) + " " + shown(a, R.id.sp_city));

		type(a, R.id.et_yiming, "阿蓝");
		type(a, R.id.et_shengao, "172");
		type(a, R.id.et_job, "歌手");
		type(a, R.id.et_disc, "新签名");
		pick(a, R.id.sp_sex, 0);
		pick(a, R.id.sp_blood, 4);
		pick(a, R.id.sp_xueli, 7);
		pick(a, R.id.sp_xingzuo, 9);
		pick(a, R.id.sp_sanwei, 5);
		pick(a, R.id.sp_province, 3);
		pick(a, R.id.sp_city, 3);
		click(a, R.id.et_brithday);
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) date.findViewById(R.id.datepicker)).updateDate(1999, 6, 15);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !date.isShowing());
		assertEquals("男 AB型 研究生 天秤座 骨感 广东省 佛山 1999-07-15", shown(a, R.id.sp_sex) + " " + shown(a, R.id.sp_blood) + " "
				+ shown(a, R.id.sp_xueli) + " " + shown(a, R.id.sp_xingzuo) + " " + shown(a, R.id.sp_sanwei) + " " + shown(a, R.id.sp_province)
				+ " " + shown(a, R.id.sp_city) + " " + text(a, R.id.et_brithday));
		click(a, R.id.btn_base_upload);
		waitForToast("\u4fdd\u5b58\u6210\u529f\uff01");
		Map<String, Object> u = Backend.user(name);
		String[] keys = { "nickName", "sex", "birthday", "height", "job", "personalitySign", "bloodType", "education", "constellation", "measurements", "provinceId", "cityId" };
		StringBuilder saved = new StringBuilder();
		for (String k : keys) saved.append(u.get(k)).append(' ');
		// Saved codes do not always equal the picked positions: sex position 0 is stored as 1, and
		// city position 3 of province 3 is stored as cityId 10. Blood type, education and
		// constellation keep their positions 4, 7 and 9, and measurements is stored as its text.
		assertEquals("阿蓝 1 1999-07-15 172 歌手 新签名 4 7 9 骨感 3 10 ", saved.toString());

		// the preview is my own profile, showing the saved details
		click(a, R.id.tv_right);
		Intent preview = nextStarted(a);
		// The preview opens the account's own profile, so its otherUserId is the saved id.
		assertEquals(u.get("id"), preview.getLongExtra("otherUserId", 0));
		PersonDetailActivity d = start(PersonDetailActivity_.class, preview);
		// tv_city joins the province and the city with a space.
		waitFor(() -> d.findViewById(R.id.tv_city) != null && "广东省 佛山".equals(text(d, R.id.tv_city)));
		assertEquals("172cm 歌手 天秤座", text(d, R.id.tv_height) + " " + text(d, R.id.tv_job) + " " + text(d, R.id.tv_xingzuo));
		// and the person centre shows the new name
		TextView nick = personCentre((Long) u.get("id")).findViewById(R.id.tv_nick_name);
		waitFor(() -> "阿蓝".equals(nick.getText().toString()));
		// reopened on the saved city, the 4th of its province; a province of 3 cities starts at its first
		PersonalFileActivity again = start(PersonalFileActivity_.class, open(personCentre((Long) u.get("id")), R.id.btn_person_info, PersonalFileActivity_.class));
		waitFor(() -> "佛山".equals(shown(again, R.id.sp_city)));
		// Picking another province resets the city to that province's first entry.
		pick(again, R.id.sp_province, 1);
		assertEquals("北京市 东城区", shown(again, R.id.sp_province) + " " + shown(again, R.id.sp_city));
	}

	@Test
	public void privateContactsAreSavedWithTheSmsCode() throws Exception {
		String name = newUser();
		PersonalFileActivity a = openAs(name, "nickName=阿紫");
		click(a, R.id.btn_private_info);
		type(a, R.id.et_name, "王小明");
		type(a, R.id.et_weixin, "wang_xm01");
		type(a, R.id.et_qq, "123456789");
		type(a, R.id.et_tel_num, "13912345678");
		click(a, R.id.btn_get_captcha);
		waitForToast(app.getString(R.string.send_captcha_sucess));
		// Backend.captcha returns the code it issued for that number.
		String code = Backend.captcha("13912345678");
		waitFor(() -> text(a, R.id.btn_get_captcha).endsWith("秒后重新获取"));

		// The typed code is sure to differ from the issued one: if the real code is 000000, 111111
		// is typed, otherwise 000000.
		type(a, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.save);
		waitForToast("\u4fdd\u5b58\u5931\u8d25");
		// A rejected code leaves privInfoIntegrity at 0.
		assertEquals(0, Backend.user(name).get("privInfoIntegrity"));

		type(a, R.id.et_captcha, code);
		click(a, R.id.save);
		waitForToast("\u4fdd\u5b58\u6210\u529f\uff01");
		Map<String, Object> u = Backend.user(name);
		assertEquals("王小明 wang_xm01 123456789 13912345678 1", u.get("realName") + " " + u.get("weixinNum") + " " + u.get("qqNum")
				+ " " + u.get("phoneNum") + " " + u.get("privInfoIntegrity"));
		// complete private info lets the price be set (it answered code 4 before)
		assertEquals(1, api("Member_checkInfoFeeCaption", "userId=" + u.get("id") + "&sessionId="
				+ PreferenceUtil.readStringValue(app, "sessionId")).getInt("code"));
		closeWindow(a);
	}

	@Test
	public void privateContactMistakesGetTheCodesOwnMessages() throws Exception {
		String name = newUser();
		PersonalFileActivity a = openAs(name, "nickName=阿橙");
		click(a, R.id.btn_private_info);
		type(a, R.id.et_tel_num, "12345");
		click(a, R.id.btn_get_captcha);
		waitForToast("\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u7535\u8bdd\u53f7\u7801");
		// An invalid number gets no code issued, so the lookup gives null.
		assertNull(Backend.captcha("12345"));

		// Each row holds name, QQ, WeChat, phone and the expected toast. Every row makes one more
		// field valid, which proves the checks run in the order name, QQ, WeChat, phone, then the
		// empty captcha.
		String[][] steps = { { "Tom", "", "", "", "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u771f\u5b9e\u59d3\u540d" },
				{ "王小明", "0123", "", "", "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684QQ\u53f7" },
				{ "王小明", "123456789", "9wang", "", "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u5fae\u4fe1\u53f7" },
				{ "王小明", "123456789", "wang_xm01", "12345", "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u7535\u8bdd\u53f7\u7801" },
				{ "王小明", "123456789", "wang_xm01", "13912345679", "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801" } };
		for (String[] s : steps) {
			type(a, R.id.et_name, s[0]);
			type(a, R.id.et_qq, s[1]);
			type(a, R.id.et_weixin, s[2]);
			type(a, R.id.et_tel_num, s[3]);
			click(a, R.id.save);
			waitForToast(s[4]);
		}
		// None of the saves reached the backend, so realName is still as registration left it.
		assertEquals("", Backend.user(name).get("realName"));
	}
}
