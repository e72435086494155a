/*
 * Shows recorded calls from RecordLogsDao, sorted with Comparatordate, filters them by a number
 * search, and deletes one or all shown entries through a long-press context menu. Playback runs in
 * MPlayerService: the play button sends it a start intent, seek-bar drags go out as a broadcast,
 * and the inner receiver takes progress broadcasts back to drive the play bar, seek bar and time
 * labels. mCallList is the adapter's backing list, refilled in place from callLogList by
 * getDifferNumberList. The parity of CLICK_COUNT picks the play/pause icon and is changed both by
 * taps and by the receiver.
 */
package com.cyrelio.mediarecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.myrecoder.R;
import com.cyrelio.contact.activity.BaseActivity;
import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.widget.PullToRefreshView;
import com.cyrelio.mediarecoder.Adapter.RecoderAdapter;
import com.cyrelio.mediarecoder.ContentResolver.MediaUtil;
import com.cyrelio.mediarecoder.java.Comparatordate;
import com.cyrelio.mediarecoder.service.MPlayerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private EditText inputSearch;
    private SeekBar seekBar;
    private TextView emptytv, sum_time, current_time;
    private RecoderAdapter adapter;
    private MyRecever myRecever;
    private LinearLayout playBar;
    private RelativeLayout searchBar;
    private ImageView iv;
    private ListView listView;//定义ListView
    private ImageButton search_ibt;
    private Context mContext;
    private String searchNum;
    private int posItem;
    /**
     * CLICK_COUNT odd means the pause icon is shown and 1 is sent to the service; even means play1
     * and 0. The two state constants are only compared against CLICK_COUNT % 2.
     */
    private int MC_STATE_ZERO = 0, MC_STATE_ONE = 1, CLICK_COUNT = 0;
    /**
     * PROGRESS_CHANGED goes true on any seek-bar change, including the receiver's own setProgress;
     * PROGRESS_OVER goes true once progress comes within 160 of the maximum. Neither is reset in
     * this class.
     */
    private boolean PLAY_UNTAPPED = true, PROGRESS_CHANGED = false, PROGRESS_OVER = false;

    /**
     * Stays "kong" until the receiver shows the play bar, then holds "visible"; onUserLeaveHint
     * branches on it.
     */
    private String HOME_EVENT = "kong";
    private boolean bo_home = false, home_stop = false;
    /**
     * Passed by reference to the adapter, so it must be changed in place with clear, add and
     * remove, each followed by notifyDataSetChanged.
     */
    private List<CallLogInfo> mCallList = new ArrayList<>();
    private PullToRefreshView mpullToRefreshView;
    private RecordLogsDao mRLDao;
    private MediaUtil mediaUtil = new MediaUtil();
    private String TAG = "==ReListActivity";
    /**
     * Holds every DAO row in sorted order; mCallList is filled from it.
     */
    private List<CallLogInfo> callLogList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_re_list);
        mContext = this;
        myRecever = new MyRecever();
        // The receiver runs on the main thread, like onCreate, so no broadcast is delivered before
        // initView below has set the fields it uses.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PROGRESS_OF_VOICE");
        intentFilter.addAction("CLICK_EVENT_ON_ITEM");
        intentFilter.addAction("SEARCH_RECORD_LIST_JSON_STRING");
        intentFilter.addAction("com.mediapecoder.media.pause");
        registerReceiver(myRecever, intentFilter);
        initView();
        initData();
    }

    private void initView() {
        mpullToRefreshView = findViewById(R.id.list_pull_refresh_view);
        mpullToRefreshView.setOnHeaderRefreshListener(this);
        mpullToRefreshView.setOnFooterRefreshListener(this);
        listView = findViewById(R.id.listview);//声明ListView变量
        emptytv = findViewById(R.id.emptyiv);
        seekBar = findViewById(R.id.seekBar);
        playBar = findViewById(R.id.linear);
        searchBar = findViewById(R.id.ll);
        searchBar.setVisibility(View.VISIBLE);
        inputSearch = findViewById(R.id.inputSearch);
        search_ibt = findViewById(R.id.ibSearch);
        iv = findViewById(R.id.iv);
        sum_time = findViewById(R.id.sum_time);
        current_time = findViewById(R.id.current_time);
        iv.setImageResource(R.drawable.play1);
        playBar.setVisibility(View.GONE);
        emptytv.setText(R.string.konglist);
        emptytv.setVisibility(View.GONE);
        adapter = new RecoderAdapter(mCallList, ReListActivity.this, bo_home, home_stop);
        listView.setAdapter(adapter);
        // Makes a long press open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
    }

    /**
     * 初始化数据源
     */
    public void initData() {
        mRLDao = new RecordLogsDao(mContext);
        // Type 1 shows every entry whose file name contains "mp3".
        getDifferNumberList(1, null);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PROGRESS_CHANGED = true;
                if (fromUser) {
                    // Only user drags are broadcast, with the progress sent as a string, for
                    // example "4200"; changes the receiver makes with setProgress arrive with
                    // fromUser false.
                    Intent intent = new Intent("SEEKBAR_CLICK_ON");
                    intent.putExtra("msg", progress + "");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the icon by parity: the first tap makes CLICK_COUNT 1, showing
                // the pause icon and sending 1; the second makes it 2, showing play1 and sending
                // 0.
                PLAY_UNTAPPED = false;
                CLICK_COUNT++;
                if (CLICK_COUNT % 2 == MC_STATE_ZERO) {
                    iv.setImageResource(R.drawable.play1);
                } else if (CLICK_COUNT % 2 == MC_STATE_ONE) {
                    iv.setImageResource(R.drawable.pause);
                }
                Intent intent = new Intent(ReListActivity.this, MPlayerService.class);
                intent.putExtra("CLICK_COUNT", CLICK_COUNT % 2);
                startService(intent);

            }
        });
        search_ibt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped, so "55 66" becomes "5566". An empty result makes
                // getDifferNumberList fall back to the full mp3 listing.
                searchNum = inputSearch.getText().toString().replace(" ", "");
                LogUtils.v(TAG, "searchNum:" + searchNum);
                getDifferNumberList(2, searchNum);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the pressed row for onContextItemSelected. Returning false lets the press
                // go on to open the context menu.
                posItem = position;
                return false;
            }
        });
    }

    /**
     * Reloads all rows from the DAO on every call and sorts them before filtering. Type 1, or any
     * empty number, keeps rows whose file name contains "mp3". Type 2 keeps rows with a non-empty
     * file name whose number contains the search text, with no mp3 check, so "5566" matches
     * "12556677".
     */
    private void getDifferNumberList(int type, String number) {
        mCallList.clear();
        callLogList.clear();
        callLogList.addAll(mRLDao.getAllCallLogsInfo());
        LogUtils.v(TAG, "size0:" + callLogList.size());
        Collections.sort(callLogList, new Comparatordate());

        if (type == 1 || TextUtils.isEmpty(number)) {
            for (CallLogInfo callLogInfo : callLogList) {
                if (!TextUtils.isEmpty(callLogInfo.getFileName()) && callLogInfo.getFileName().contains("mp3")) {
                    mCallList.add(callLogInfo);
                }
            }
        } else if (type == 2) {
            for (CallLogInfo callLogInfo : callLogList) {
                if (!TextUtils.isEmpty(callLogInfo.getFileName())) {
                    LogUtils.v(TAG, "name:" + callLogInfo.getFileName());
                    if (callLogInfo.getNumber().contains(number)) {
                        mCallList.add(callLogInfo);
                        LogUtils.v(TAG,"size00:" + mCallList.size());
                    }
                }
            }
            LogUtils.v(TAG, "size1:" + mCallList.size());
        }

        // Shows the empty-list message only when nothing passed the filter.
        emptytv.setVisibility(mCallList.size() == 0 ? View.VISIBLE : View.GONE);
        LogUtils.v(TAG, "size2:" + mCallList.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Sets home_stop once the play bar has been shown, otherwise bo_home.
        if (HOME_EVENT != null && HOME_EVENT.equals("visible")) {
            Log.d("aeon", "onUserLeaveHint");
            home_stop = true;
            adapter.notifyDataSetChanged();
        } else {
            bo_home = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after super.onBackPressed, so the stop request goes out as the activity closes.
        Intent intent = new Intent("BACK_KEY_EVENT");
        intent.putExtra("stop", true);
        sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        if (myRecever != null) {
            unregisterReceiver(myRecever);
        }
    }

    @Override
    public boolean deleteFile(String file) {
        File f = new File(file);
        if (f.exists() && f != null && !f.isDirectory()) {
            f.delete();
            try {
                MediaScannerConnection.scanFile(
                        context,
                        new String[]{file},
                        null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item id 0 deletes the long-pressed entry and id 1 deletes every entry;
        // onContextItemSelected switches on these ids.
        menu.add(0, 0, 0, R.string.shanchu);
        menu.add(0, 1, 0, R.string.quanbushanchu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //得到当前被选中的item信息
        item.getMenuInfo();

        switch (item.getItemId()) {
            case 0:
                // The file path and file name are read before remove, since after the removal
                // posItem points at the next row.
                deleteFile(mCallList.get(posItem).getFilePath());
                mRLDao.deleteCallLogs(mCallList.get(posItem).getFileName());
                mCallList.remove(posItem);
                adapter.notifyDataSetChanged();
                emptytv.setVisibility(mCallList.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            case 1:
                // Only the rows currently shown are deleted, so after a search the entries hidden
                // by the filter stay in the DAO and on disk.
                for (int i = 0; i < mCallList.size(); i++) {
                    deleteFile(mCallList.get(i).getFilePath());
                    mRLDao.deleteCallLogs(mCallList.get(i).getFileName());
                }
                mCallList.clear();
                callLogList.clear();
                adapter.notifyDataSetChanged();
                emptytv.setVisibility(mCallList.size() == 0 ? View.VISIBLE : View.GONE);
                break;
        }
        return false;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling only ends the refresh animation; the list is not reloaded.
        mpullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mpullToRefreshView.onFooterRefreshComplete();
    }

    public class MyRecever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "gone" extra hides the play bar; a "visible" extra shows it, resets the icon to
            // play1 and records HOME_EVENT.
            if (intent.getStringExtra("gone") != null && intent.getStringExtra("gone").equals("gone")) {
                playBar.setVisibility(View.GONE);
            } else if (intent.getStringExtra("visible") != null && intent.getStringExtra("visible").equals("visible")) {
                HOME_EVENT = intent.getStringExtra("visible");
                iv.setImageResource(R.drawable.play1);
                playBar.setVisibility(View.VISIBLE);
                playBar.setFocusable(true);
            }
            // A pause broadcast shows the pause icon and moves CLICK_COUNT to the next parity, in
            // step with the icon.
            if ("com.mediapecoder.media.pause".equals(intent.getAction())) {
                iv.setImageResource(R.drawable.pause);
                CLICK_COUNT++;
            }
            // Broadcasts without these extras read as 0, so they set the seek bar and labels to
            // zero.
            int seekpro = intent.getIntExtra("progress", 0);
            int seekMax = intent.getIntExtra("timesum", 0);
            // Near-end rule: with timesum 30000, a progress of 29900 passes because 29840 < 29900,
            // while 29800 does not; both values must also be above 0.
            if (((seekMax - 160 < seekpro) && (seekMax > 0) && (seekpro > 0))) {
                iv.setImageResource(R.drawable.pause);
                CLICK_COUNT++;
                PROGRESS_OVER = true;
            } else {
                // PLAY_UNTAPPED turns false after the first tap on the play button, and from then
                // on this path never resets the icon.
                if (PLAY_UNTAPPED) {
                    if (PROGRESS_OVER && PROGRESS_CHANGED) {
                        iv.setImageResource(R.drawable.play1);
                    }
                }
            }
            // The maximum is set before the progress so the new progress is not clamped to an
            // older, smaller maximum.
            seekBar.setMax(seekMax);
            seekBar.setProgress(seekpro);
            sum_time.setText(MediaUtil.formatTime(seekMax));
            current_time.setText(MediaUtil.formatTime(seekpro));
        }
    }
}
