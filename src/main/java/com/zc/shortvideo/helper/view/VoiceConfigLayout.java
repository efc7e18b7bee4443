/*
 * Shows voice settings in a five-column grid through VoiceConfigAdapter and keeps the chosen
 * VoiceConfigInfo stored as a JSON string through ConfigUtils under one key. When it is built, it
 * loads the stored setting, or saves and shows defaults if nothing is stored. A selection from the
 * adapter or a call to loadConfig is saved and sent to the adapter. Reads run on the calling
 * thread, while saves go through a single-thread executor. Only the two-argument constructor
 * inflates the layout and builds the list; the other two leave recyclerView and adapter null.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.VoiceConfigAdapter;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zz.utils.ConfigUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceConfigLayout extends LinearLayout {

    private static final String voiceConfigInfo = "VoiceConfigInfo";

    private Context context;

    private RecyclerView recyclerView;

    private VoiceConfigAdapter adapter;

    private VoiceConfigInfo configInfo;

    private VoiceConfigAdapter.OnConfigLinstener listener;

    /**
     * A single worker runs saves one at a time in the order they were submitted, so the last
     * selection is the one left in storage.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);

    public VoiceConfigLayout(Context context) {
        super(context);
    }

    public VoiceConfigLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initData(context);
    }

    public VoiceConfigLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initData(Context context) {
        this.context = context;
        LayoutInflater.from(context).
                inflate(R.layout.layout_voice_config,this);
        recyclerView = findViewById(R.id.voice_config_recycleview);
        initList();
    }

    private void initList() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new VoiceConfigAdapter(context);
        // A selection is saved first and then passed on to the outside listener, if one is set.
        adapter.setOnListener(new VoiceConfigAdapter.OnConfigLinstener() {
            @Override
            public void OnSelect(VoiceConfigInfo info) {
                saveConfigInfo(info);
                if(listener != null){
                    listener.OnSelect(info);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        getLocalConfigInfo();
    }

    private void saveConfigInfo(VoiceConfigInfo info){
        // The JSON is made on the calling thread, so the worker writes the settings as they were
        // at this call.
        String configString = JSON.toJSONString(info);
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ConfigUtils.setString(context, voiceConfigInfo, configString);
            }
        });
    }

    public void getLocalConfigInfo(){
        // Read on the calling (main) thread, so configInfo is set and the adapter updated before
        // the caller goes on.
        String configString = ConfigUtils.getString(context, voiceConfigInfo);
        if(!TextUtils.isEmpty(configString)){
            configInfo = JSON.parseObject(configString, VoiceConfigInfo.class);
            adapter.updataList(configInfo);
        }else {
            loadDefaultView();
        }
    }

    /**
     * Resets the held configInfo in place, creating it if absent: off false, type 0, and speed,
     * tone and volume 5. It returns that same instance. Unlike createDefaultInfo, it changes the
     * field.
     */
    public VoiceConfigInfo loadDefaultInfo(){
        if(configInfo == null){
            configInfo = new VoiceConfigInfo();
        }
        configInfo.setOff(false);
        configInfo.setVoiceType(0);
        configInfo.setVoiceSpeed(5);
        configInfo.setVoiceTone(5);
        configInfo.setVoiceVolume(5);
        return configInfo;
    }

    /**
     * Also saves the defaults, so the next getLocalConfigInfo finds a stored value.
     */
    public void loadDefaultView(){
        VoiceConfigInfo info = loadDefaultInfo();
        saveConfigInfo(info);
        adapter.updataList(info);
    }

    public VoiceConfigInfo getConfigInfo(){
        return configInfo;
    }

    public void setOnConfigListener(VoiceConfigAdapter.OnConfigLinstener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the held settings, shows them, and saves them.
     */
    public void loadConfig(VoiceConfigInfo configInfo) {
        this.configInfo = configInfo;
        adapter.updataList(this.configInfo);
        saveConfigInfo(this.configInfo);
    }

    /**
     * Returns a new object with the same default values as loadDefaultInfo, without touching any
     * layout state.
     */
    public static VoiceConfigInfo createDefaultInfo(){
        VoiceConfigInfo configInfo = new VoiceConfigInfo();
        configInfo.setOff(false);
        configInfo.setVoiceType(0);
        configInfo.setVoiceSpeed(5);
        configInfo.setVoiceTone(5);
        configInfo.setVoiceVolume(5);
        return configInfo;
    }
}
