package com.cyrelio.mediarecoder.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.myrecoder.R;
import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.utils.TimeUtils;
import com.cyrelio.mediarecoder.service.MPlayerService;

import java.util.List;

/**
 * 录音列表：每行显示号码、开始时间和通话时长，点击一行播放该录音
 */
public class RecoderAdapter extends BaseAdapter {
    private List<CallLogInfo> list;
    private Context context;
    private boolean bo_home;
    private boolean home_stop;

    public RecoderAdapter(List<CallLogInfo> list, Context context, boolean bo_home, boolean home_stop) {
        this.list = list;
        this.context = context;
        this.bo_home = bo_home;
        this.home_stop = home_stop;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recoder_item, parent, false);
        }
        final CallLogInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_number)).setText(info.getNumber());
        ((TextView) convertView.findViewById(R.id.item_time)).setText(TimeUtils.getFormatTime(info.getStartTime()));
        ((TextView) convertView.findViewById(R.id.item_duration)).setText(info.getDuration() + "s");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent play = new Intent(context, MPlayerService.class);
                play.putExtra("url", info.getFilePath());
                context.startService(play);
                Intent show = new Intent("CLICK_EVENT_ON_ITEM");
                show.putExtra("visible", "visible");
                context.sendBroadcast(show);
            }
        });
        return convertView;
    }
}
