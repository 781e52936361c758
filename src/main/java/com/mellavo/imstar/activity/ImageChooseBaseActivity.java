/*
 * Holds one static, process-wide photo selection that the picker and its callers read and change
 * directly, so every screen that uses it has to clear or restore it itself.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;

import com.mellavo.imstar.bean.Photo;

import java.util.ArrayList;

/**
 * Base of the picture picker. checkList is the selection shared by the picker and the screens
 * that show it (PersonalPhotosActivity, AuthHotActivity, PublishDynActivity through MainAdapter);
 * the picker edits it in place.
 */
public class ImageChooseBaseActivity extends Activity {

	public static ArrayList<Photo> checkList = new ArrayList<Photo>();
}
