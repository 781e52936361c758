/*
 * Lets the user report another user: it loads report reasons into a single-choice list, then
 * submits the chosen reason with an optional description. The reported user comes from the
 * "otherUserInfo" extra, which both requests read, so it must be supplied. Tapping a row records
 * the selection in the adapter, and inform reads it back from there.
 */
package com.mellavo.imstar.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.InformReasonAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.ComplainComTypeRequest;
import com.mellavo.imstar.api.request.ComplainComsubRequest;
import com.mellavo.imstar.api.response.ComplainComTypeResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.model.ComType;
import com.mellavo.imstar.model.UserInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_inform_layout)
public class InformActivity extends BaseActivity {
    @ViewById(R.id.btn_head_left)
    ImageView mBtnLeft;
    @Extra("otherUserInfo")
    UserInfo otherUserInfo;
    @ViewById(R.id.tv_head_title)
    TextView mTitle;
    @ViewById(R.id.lv_inform_reasons)
    ListView informReasons;

    @ViewById(R.id.et_disc)
    EditText mDisc;
    @ViewById(R.id.btn_inform)
    Button btnInform;
    /**
     * Backing list given to the reason adapter. The reason types arrive through adapter.addAll.
     */
    private ArrayList<ComType> data;
    private InformReasonAdapter adapter;

    @AfterViews
    void init() {
        mTitle.setText("举报");
        mBtnLeft.setVisibility(View.VISIBLE);
        setBtnLeft(mBtnLeft);
        data = new ArrayList<>();
        adapter = new InformReasonAdapter(this, R.layout.item_inform_reason_layout, data);
        informReasons.setAdapter(adapter);
        // Tapping a row only marks it as the selected reason in the adapter; nothing is sent yet.
        informReasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectPosition(position);
            }
        });
        getComTypes();
    }

    /**
     * On OK it appends the server's reason types and refreshes the list. Other replies only
     * dismiss the spinner, leaving the list empty.
     */
    private APIHandler comTypesHandler = new APIHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    ComplainComTypeResponse response = (ComplainComTypeResponse) msg.obj;
                    adapter.addAll(response.result);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public void getComTypes() {
        showProgress(this);
        ComplainComTypeRequest request = new ComplainComTypeRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        // The reported user's canLookPayInfo flag is sent as isPayByLook, so the reason list the
        // server returns can depend on it.
        request.isPayByLook = otherUserInfo.canLookPayInfo;

        APITask task = new APITask(aquery, request, comTypesHandler);
        task.start(this);
    }

    @Click(R.id.btn_inform)
    void clickInform() {
        inform();
    }

    void inform() {
        // The button stays disabled until a response, which re-enables it; a success also closes
        // the screen.
        btnInform.setEnabled(false);
        showProgress(this);
        ComplainComsubRequest request = new ComplainComsubRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.comUserId = otherUserInfo.id;
        // Uses the id of the reason the adapter reports as selected, together with the reported
        // user's id and the description text.
        request.complainTypeId = adapter.getSelectedComtype().id;
        request.comText = mDisc.getText().toString();
        APITask task = new APITask(aquery, request, handler);
        task.start(this);
    }

    /**
     * Every reply dismisses the spinner and re-enables the report button. Only OK shows a success
     * toast and closes the screen.
     */
    private APIHandler handler = new APIHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            btnInform.setEnabled(true);
            switch (msg.what) {
                case APIHandler.OK:
                    SCToastUtil.showToast(context, "举报成功", 2);
                    finish();
                    break;
            }
        }
    };
}
