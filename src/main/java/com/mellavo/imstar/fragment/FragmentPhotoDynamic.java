/*
 * Lists the photo posts of the user passed in the arguments, five per page, and lets the adapter
 * trigger deletes. Every resume resets to page one and reloads. A later page is requested when a
 * touch ends on the scroll view while the last list row is visible. The isLoading and noData flags
 * allow only one page request at a time and stop paging once a page comes back empty. Tapping a
 * row opens its detail screen, and a delete sends a request whose OK reply removes the remembered
 * item.
 */
package com.mellavo.imstar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.DiscoverDetailActivity_;
import com.mellavo.imstar.adapter.PhotosDynamicAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.InteractiveDeleteDynRequest;
import com.mellavo.imstar.api.request.InteractiveMyselfDynRequest;
import com.mellavo.imstar.api.response.InteractiveShowingResponse;
import com.mellavo.imstar.model.Discover;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.views.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_photos)
public class FragmentPhotoDynamic extends FragmentClamour implements PhotosDynamicAdapter.onDynDeleteListener {
    @ViewById(R.id.lv_photo_dynamic)
    MyListView lvPhotos;

    @ViewById(R.id.sv)
    ScrollView sv;

    private Context context;

    private AQuery query;

    /**
     * The 1-based page last requested; it is increased before a request and set back by the
     * handler when that page is empty.
     */
    private int pageNo = 1;

    /**
     * Set once a page comes back empty, and reset by updateView, so touches stop requesting pages
     * until the next reload.
     */
    private boolean noData = false;

    private boolean isLoading = false; // a page request is waiting for its reply

    private PhotosDynamicAdapter dynamicAdapter;

    private List<Discover> data;

    private UserInfo userInfo;  // 他人信息

    /**
     * Read from the arguments (default 0) and handed to the adapter.
     */
    private int mode = 0;

    @AfterViews
    void init() {
        context = getActivity();
        Bundle budle = getArguments(); //得到传递过来的参数
        // getArguments must be non-null and must carry "otherUserInfo", because getDynList reads
        // its id for every request.
        mode = budle.getInt("mode", 0);
        userInfo = (UserInfo) budle.getSerializable("otherUserInfo");

        data = new ArrayList<Discover>();
        dynamicAdapter = new PhotosDynamicAdapter(context, R.layout.item_photo_dynamic_layout, data);
        dynamicAdapter.setMode(mode);
        dynamicAdapter.setListener(this);
        lvPhotos.setAdapter(dynamicAdapter);
        query = new AQuery(context);

        sv.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Paging fires only when the last visible row is the adapter's last item: with
                    // 5 items loaded, last position 4 equals 5 - 1, so page 2 is requested.
                    if (!noData && !isLoading && lvPhotos.getLastVisiblePosition() == dynamicAdapter.getCount() - 1) {
                        isLoading = true;
                        pageNo++;
                        getDynList();
                    }
                }
                // Returning false leaves the event to the ScrollView, so scrolling still works.
                return false;
            }
        });

        lvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Discover discover = dynamicAdapter.getItem(position);
                Intent intent = new Intent(context, DiscoverDetailActivity_.class);
                // Only the post id is passed; the detail screen works from that id.
                intent.putExtra("discoverId", discover.id);
                startActivity(intent);
            }
        });
    }

    public void updateView() {
        // Starts over from page one with an empty list and clears the end-of-data flag.
        pageNo = 1;
        noData = false;
        data.clear();
        dynamicAdapter.clear();
        dynamicAdapter.notifyDataSetChanged();
        // isLoading is set before the request, so a touch during the reload cannot start a request
        // for page 2.
        isLoading = true;
        getDynList();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Background
    void getDynList() {
        InteractiveMyselfDynRequest request = new InteractiveMyselfDynRequest();
        request.userId = userInfo.id;
        request.pageNo = pageNo;
        // Page size is 5 rows; the paging check compares against the adapter count, not against
        // this size.
        request.row = 5;
        APITask task = new APITask(query, request, handler);
        task.start(context);
    }

    private APIHandler handler = new APIHandler(context) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared for every reply code, including errors, so paging can resume afterwards.
            isLoading = false;
            switch (msg.what) {
                case APIHandler.NODATA:
                    // The empty page does not count: a request for page 3 that returns nothing
                    // sets pageNo back to 2.
                    pageNo--;
                    noData = true;
                    break;

                case APIHandler.OK:
                    InteractiveShowingResponse response = (InteractiveShowingResponse) msg.obj;
                    data.clear();
                    data = response.result;
                    // The new page is added to the adapter, which holds every page loaded since
                    // the last reset.
                    dynamicAdapter.addAll(data);
                    dynamicAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The item from the most recent onDelete; deleteHandler removes it from the adapter when the
     * server confirms.
     */
    private Discover deleteDiscover;

    @Override
    public void onDelete(Discover discover) {
        deleteDiscover = discover;
        deleteDyn(discover.id);
    }

    public void deleteDyn(long dynId) {
        // The progress indicator is cancelled first thing in deleteHandler, whatever the reply
        // code.
        showProgress(context);
        InteractiveDeleteDynRequest request = new InteractiveDeleteDynRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.friendDynId = dynId;
        APITask task = new APITask(query, request, deleteHandler);
        task.start(context);
    }

    private APIHandler deleteHandler = new APIHandler(context) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    // Removal happens only on OK; any other reply leaves the item in the list.
                    dynamicAdapter.remove(deleteDiscover);
                    dynamicAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };


}
