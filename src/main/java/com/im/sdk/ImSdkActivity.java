/*
 * Bridges Cocos2d-x Lua scripts to the Yunva voice IM SDK through one shared instance.
 * setCurrentActivity must run before initImSdk, which initialises the SDK and registers this
 * object for SDK events; login then binds the user to one channel. A recording goes through start
 * and end, and the SDK's stop event 102402 then reaches handleMessageEvent. That passes it to
 * imSendAudio unless a cancel was flagged, and imSendAudio starts recognition; the 102409 result
 * goes to imGetText, which sends the voice and reports path and text back. Lua callbacks are int
 * handles kept in fields and always run on the GL thread via queueEvent, while toasts go through
 * runOnUiThread.
 */
package com.im.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.yaya.gson.Gson;
import com.yunva.im.sdk.lib.YvLoginInit;
import com.yunva.im.sdk.lib.core.YunvaImSdk;
import com.yunva.im.sdk.lib.event.MessageEvent;
import com.yunva.im.sdk.lib.event.MessageEventListener;
import com.yunva.im.sdk.lib.event.MessageEventSource;
import com.yunva.im.sdk.lib.event.RespInfo;
import com.yunva.im.sdk.lib.model.tool.ImAudioRecognizeResp;
import com.yunva.im.sdk.lib.model.tool.ImAudioRecordResp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ImSdkActivity implements MessageEventListener {

    /**
     * Lua handle called with "success" on event 102404; playAudio sets it only after a play
     * starts.
     */
    private int mPlayBack;
    private String appId = "YOUR_APP_ID";
    /**
     * Set in initImSdk and again on the login event; calling the other methods before initImSdk
     * leaves it null.
     */
    private YunvaImSdk yunvaImSdk;
    private int mLoginBack;
    /**
     * Channel bound at login and the target of every voice send.
     */
    private String channelId = "0x001";
    /**
     * Passed as the ext tag on record and play; imSendAudio and imGetText drop events whose ext or
     * tag does not match it.
     */
    private String channelName = "ChannelWorldPage";
    /**
     * Lua handle that receives the recognised text, which is empty when recognition fails or is
     * skipped; set by endAudioRecord.
     */
    private int mAudioTextBack;
    /**
     * Lua handle that receives the voice path or url, set by startAudioRecord; it is always called
     * together with mAudioTextBack.
     */
    private int mAudioPathBack;
    /**
     * Raised by cancelAudioRecord so the next stop event 102402 is not sent; handleMessageEvent
     * clears it after each such event.
     */
    private boolean bCancel = false;
    private static ImSdkActivity imSdkActivity;
    /**
     * Channel list given to Binding at login.
     */
    private List<String> channelList = new ArrayList<String>();
    /**
     * Activity used for SDK init, toasts, package info and file paths; it is static so
     * setCurrentActivity can run before the instance exists.
     */
    private static Activity mContext;
    private String TAG = ImSdkActivity.class.getName();

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ImSdkActivity getInstance() {
        if (imSdkActivity == null) {
            imSdkActivity = new ImSdkActivity();
        }
        return imSdkActivity;
    }

    public static void setCurrentActivity(Activity gameActivity) {
        mContext = gameActivity;
    }

    /**
     * Requires setCurrentActivity first, since every step reads mContext. The voice folder is
     * chosen before init, and this object is registered for each listed event code.
     * handleMessageEvent has cases for four of them and lets the rest fall to default.
     */
    public void initImSdk() {
        YvLoginInit.context = mContext;
        YvLoginInit.initApplicationOnCreate(mContext.getApplication(), appId);
        yunvaImSdk = YunvaImSdk.getInstance();
        boolean isTest = false;
        String path = getVoiceFolder();
        YunvaImSdk.getInstance().init(mContext, appId, path, isTest);

        MessageEventSource.getSingleton().addLinstener(69633, this);
        MessageEventSource.getSingleton().addLinstener(69635, this);
        MessageEventSource.getSingleton().addLinstener(90116, this);
        MessageEventSource.getSingleton().addLinstener(90118, this);
        MessageEventSource.getSingleton().addLinstener(102402, this);
        MessageEventSource.getSingleton().addLinstener(102404, this);
        MessageEventSource.getSingleton().addLinstener(102409, this);
        MessageEventSource.getSingleton().addLinstener(90120, this);
        MessageEventSource.getSingleton().addLinstener(102417, this);
        MessageEventSource.getSingleton().addLinstener(90128, this);
        MessageEventSource.getSingleton().addLinstener(102421, this);
    }

    // 开始录音
    public void startAudioRecord(int backFunc) {
        Log.i(TAG, "audio start");
        // This handle is called later with the path or url of the sent voice.
        mAudioPathBack = backFunc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Playback and any running recording are stopped before a new one starts; the
                // channelName ext is what imSendAudio later checks.
                yunvaImSdk.stopPlayAudio(); // 停止播放录音
                yunvaImSdk.stopAudioRecord(); // 强制结束录音
                boolean start = yunvaImSdk.startAudioRecord("", channelName);
                if (start) {
                    Log.i(TAG, "audio start success");
                } else {
                    // The toast is posted to the UI thread because this code runs on a worker
                    // thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "请开启系统录音及存储空间权限！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    // 停止语音录制
    public void endAudioRecord(int backFunc) {
        // Stopping makes the SDK emit 102402, which handleMessageEvent routes to imSendAudio.
        mAudioTextBack = backFunc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                yunvaImSdk.stopAudioRecord();
            }
        }).start();
        Log.i(TAG, "audio end");
    }

    // 取消录音
    public void cancelAudioRecord(final int type, int backFunc) {
        // The flag is raised before the stop thread starts, so the 102402 event from this stop is
        // skipped.
        bCancel = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                yunvaImSdk.stopAudioRecord();
            }
        }).start();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 1 shows a too-short toast, type 2 a timeout toast, and any other value a
                // cancelled toast.
                if (type == 1) {
                    Toast.makeText(mContext, "你说话的时间太短了",
                            Toast.LENGTH_SHORT).show();
                } else if (type == 2) {
                    Toast.makeText(mContext, "抱歉，说话已超时", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(mContext, "已取消语音发送", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        Log.i(TAG, "audio cancel");
    }

    // 播放语音
    public void playAudio(final String audioPath, int backFunc) {
        Log.i(TAG, "audio play");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Play starts only after stopPlayAudio returns true, and mPlayBack changes only
                // when playAudio succeeds, so a failed attempt keeps the previous handle.
                if (yunvaImSdk.stopPlayAudio()) {
                    if (yunvaImSdk.playAudio(audioPath, "", channelName)) {
                        mPlayBack = backFunc;
                    }
                }
            }
        }).start();
    }

    // 登录
    public void login(String uid, String name, String serverId, int backFunc) {
        Log.i(TAG, "imSdk login start");
        mLoginBack = backFunc;
        // A repeated login binds the same list, with channelId in it once.
        if (!channelList.contains(channelId)) {
            channelList.add(channelId);
        }
        // The app version is passed to the SDK; if the package is not found, the trace is printed
        // and login goes on without it.
        PackageManager manager = mContext.getPackageManager();
        try {
            String version = manager.getPackageInfo(mContext.getPackageName(),
                    0).versionName;
            YunvaImSdk.getInstance().setAppVesion(version);
            Log.i("", "version=" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only uid and nickname are set; the other TtInfo fields stay null, which Gson leaves out
        // of the JSON by default.
        TtInfo ttInfo = new TtInfo();
        ttInfo.uid = uid;
        ttInfo.nickname = name;
        final String strInfo = new Gson().toJson(ttInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Binding runs off the calling thread; its success arrives later as event 69635.
                YunvaImSdk.getInstance()
                        .Binding(strInfo, serverId, channelList);
            }
        }).start();
        Log.i(TAG, "imSdk login end");
    }

    // 发送语音消息
    public void imSendAudio(MessageEvent event) {
        RespInfo msg = event.getMessage();
        final ImAudioRecordResp imAudioRecordResp = (ImAudioRecordResp) msg
                .getResultBody();
        // The path is read before the thread starts and reused for the recognition ext and the Lua
        // callback.
        final String path = imAudioRecordResp.getStrfilepath();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Events whose ext is not channelName are ignored.
                if (imAudioRecordResp.getExt().equals(channelName)) {
                    // Recordings with a time under 1010 are not sent and only show a too-short
                    // toast; for example, 1000 is rejected and 1010 passes.
                    if (imAudioRecordResp.getTime() >= 1010) {
                        yunvaImSdk.setSpeech_language(1, 0);
                        // The ext JSON carries the channel tag, path and time, so imGetText can
                        // send the same recording when recognition returns.
                        String ext = new Gson()
                                .toJson(new RecognizeBean(channelName, path,
                                        imAudioRecordResp.getTime()));
                        // If recognition starts, sending waits for the 102409 result; only when it
                        // fails to start is the voice sent at once, and once sent Lua gets its path
                        // and empty text.
                        if (yunvaImSdk.startAudioRecognizeAndReturnUrl(path,
                                ext)) {
                            mContext.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "正在语音识别...",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            boolean sendBoolean = yunvaImSdk
                                    .sendChannelVoiceMessage(
                                            imAudioRecordResp.getStrfilepath(),
                                            imAudioRecordResp.getTime(),
                                            channelId, "", "");
                            if (!sendBoolean) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,
                                                "发送消息失败，请检查网络！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // Both handles are called in one queued runnable, so path and text
                                // arrive in that order on the GL thread.
                                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mAudioPathBack, path);
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mAudioTextBack, "");
                                    }
                                });
                            }
                        }
                    } else {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "你说话的时间太短了",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    // 语音识别
    public void imGetText(MessageEvent event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RespInfo msg = event.getMessage();
                ImAudioRecognizeResp imresp = (ImAudioRecognizeResp) msg
                        .getResultBody();
                final String url = imresp.getUrl(); // 录音文件的url
                // The ext built in imSendAudio is parsed back to recover tag, file and time. The
                // tag test uses endsWith, so any tag ending in channelName passes.
                RecognizeBean worldPageRecognize = new Gson().fromJson(
                        imresp.getExt(), RecognizeBean.class);
                if (worldPageRecognize.getTag().endsWith(channelName)) {
                    String re_text = "";
                    // A non-zero result code leaves the text empty; the voice is still sent and
                    // Lua is still called.
                    if (msg.getResultCode() == 0) { // 成功
                        re_text = imresp.getResultInfo(); // 识别结果
                        Log.i(TAG, "text=" + re_text);
                    } else {
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, "抱歉，未能识别您说的语音!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    final String AudioText = re_text;
                    // The file and time sent are those stored in the bean, not values from the
                    // recognition response.
                    yunvaImSdk.sendChannelVoiceMessage(
                            worldPageRecognize.getUrl(),
                            worldPageRecognize.getTime(), channelId, re_text,
                            "");
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                            // Here the path handle receives the url from the recognition response.
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mAudioPathBack, url);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mAudioTextBack, AudioText);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 检查SD卡是否存在
     */
    public boolean hasSdcard() {
        // True only when external storage reports MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 录音文件路径
     */
    public String getVoiceFolder() {
        // With storage mounted, the fixed external voice path is used. Otherwise the result is a
        // voice folder under the app's files directory, ending in files/voice/ with a trailing
        // separator.
        if (hasSdcard()) {
            return ImsdkuiConstants.voice_path;
        } else {
            return mContext.getFilesDir().getAbsolutePath() + File.separator
                    + "voice" + File.separator;
        }
    }

    /**
     * 创建录音文件夹
     */
    public boolean createFolder() {
        File file = new File(getVoiceFolder());
        if (!file.exists()) {
            // Returns the mkdirs result; an existing folder counts as success.
            return file.mkdirs();
        }
        return true;
    }

    // 清理工作
    public void destroy() {
        // The listener is removed first, so no event is handled while the SDK logs out, clears its
        // cache and releases.
        MessageEventSource.getSingleton().removeLinstener(this);
        yunvaImSdk.logout();
        yunvaImSdk.clearCache();
        yunvaImSdk.release();
    }

    @Override
    public void handleMessageEvent(final MessageEvent event) {
        int eventType = event.getbCode();
        Log.d(TAG, "imSdk eventType=" + eventType);
        switch (eventType) {
        case 69635: // 登录响应
            Log.d(TAG, "login success");
            // The instance is fetched again, and the record limit and voice folder are set up only
            // once login has succeeded.
            yunvaImSdk = YunvaImSdk.getInstance();
            yunvaImSdk.setRecordMaxDuration(60, true);

            createFolder();
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                            mLoginBack, "success");
                }
            });
            break;
        case 102402: // 停止语音录制响应
            // The flag is reset after every stop event, so a cancel suppresses just one send.
            if (!bCancel) {
                imSendAudio(event);
            }
            bCancel = false;
            break;
        case 102409:// 语音识别
            imGetText(event);
            break;
        case 102404:// 播放回调
            // The play handle gets "success" whenever event 102404 arrives.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                            mPlayBack, "success");
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Inner class serialized by Gson in login; only uid and nickname are filled there.
     */
    public class TtInfo {
        String uid; // 玩家汤圆号 string
        String vip; // vip等级 string
        String iconUrl; // 头像url
        String level; // 玩家等级 string
        String ext;

        String nickname;
    }
}
