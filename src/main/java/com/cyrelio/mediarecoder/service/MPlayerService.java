package com.cyrelio.mediarecoder.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class MPlayerService extends Service{
    private MediaPlayer mediaPlayer; // 负责播放音频的多媒体对象

    private int CLICK_COUNT=2;

    private Receiver receiver;

    private Activity activity;

    private String dataUrl;

    public MPlayerService() {
    }

    public MPlayerService(Activity act) {
        this.activity = act;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
       receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SEEKBAR_CLICK_ON");
        intentFilter.addAction("STOP_SERVICE_CLICK");
        intentFilter.addAction("BACK_KEY_EVENT");
        intentFilter.addAction("com.mediaplayer.progress.com");
        registerReceiver(receiver,intentFilter);

        mediaPlayer =new MediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null){
            if (intent.hasExtra("CLICK_COUNT")||intent.hasExtra("url")) {
                CLICK_COUNT = intent.getIntExtra("CLICK_COUNT",2);
                dataUrl = intent.getStringExtra("url");
            if(!mediaPlayer.isPlaying() && CLICK_COUNT==0)
            {
                //开始播放音频
                mediaPlayer.start();
            }else if(mediaPlayer.isPlaying() && CLICK_COUNT==1)
            {
                //暂停当前音频文件播放
                mediaPlayer.pause();
            }
            if(dataUrl!=null) {
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(dataUrl);
                    mediaPlayer.prepare();
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mHandler.sendEmptyMessageDelayed(100, 50);

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int current_time = mediaPlayer.getCurrentPosition();
                int timesum = mediaPlayer.getDuration();
                Intent it = new Intent("PROGRESS_OF_VOICE");
                it.putExtra("progress", current_time);
                it.putExtra("timesum",timesum);
                getBaseContext().sendBroadcast(it);
                mHandler.sendEmptyMessageDelayed(100, 50);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        mHandler.removeMessages(100);
        if(receiver!=null) {
            unregisterReceiver(receiver);
        }
    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if("com.mediaplayer.progress.com".equals(intent.getAction()))
            {
                Log.d("===comingcall==",intent.getAction());
                if(mediaPlayer!=null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        Intent it = new Intent("com.mediapecoder.media.pause");
                        it.putExtra("pauseEvent", 2);
                        getBaseContext().sendBroadcast(it);
                    }
                }
            }else {
                String msg = intent.getStringExtra("msg");
                boolean stop = intent.getBooleanExtra("stop", false);
                if (stop) {
                    stopSelf();
                }
                if (msg != null) {
                    int progress = Integer.parseInt(msg);
                    mediaPlayer.seekTo(progress);
                    if (dataUrl != null && progress < mediaPlayer.getDuration()) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.reset();
                            try {
                                mediaPlayer.setDataSource(dataUrl);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                mediaPlayer.seekTo(progress);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessageDelayed(100, 50);
                        }
                    }
                }
            }
        }
    }
}
