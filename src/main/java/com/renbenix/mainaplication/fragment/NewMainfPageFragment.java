/*
 * Runs the app's home screen: an optional live camera preview with control buttons, a weather
 * line, air-sensor readings, a horizontal strip of saved scenes, and an embedded device list.
 * Every camera selection, whether from the play button or from a bus event, is pushed into
 * cameraSubject. Its subscriber lays out the player views, starts the camera and attaches
 * cameraStatusListener. That listener turns numeric status codes into flag changes, and
 * updateControls redraws the button icons from those flags. A Handler polls the first air sensor
 * every two seconds and shows weather stored in preferences by the location lookup in onResume.
 * Views must be bound in onCreateView before any camera event, and the bus is only registered
 * between onResume and onPause.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.iii360.sup.common.utl.LocUtil;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.StringCallback;
import com.iii360.sup.common.utl.StringUtil;
import com.iii360.sup.common.utl.WeatherUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.notify.events.ValueUpdated;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.ModeImage;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.subjects.PublishSubject;

/**
 * Also supplies its tab title and icons through getTitle and the icon getters.
 */
public class NewMainfPageFragment extends UmengFragment {

	@Bind(R.id.shade)
	View shadeView;

	@Bind(R.id.realplay_sv)
	SurfaceView realplaySurface;

	@Bind(R.id.weather)
	TextView weatherText;

	@Bind(R.id.modesIndicator)
	RecyclerView modesRecycler;

	@Bind(R.id.room)
	TextView roomText;

	@Bind(R.id.air_content)
	TextView airContentText;

	@Bind(R.id.air_info)
	LinearLayout airInfoLayout;

    @Bind(R.id.progressBarCircularIndeterminate)
    ProgressBarCircularIndeterminate loadingProgress;

    @Bind(R.id.realplay_loading_tv)
    TextView loadingText;

	@Bind(R.id.realplay_loading_pb_ly)
	LinearLayout loadingLayout;

	@Bind(R.id.video_play)
	ImageView playButton;
	@Bind(R.id.video_talk)
	ImageView talkButton;
	@Bind(R.id.video_screenshot)
	ImageView screenshotButton;
	@Bind(R.id.video_movie_cut)
	ImageView movieCutButton;
	@Bind(R.id.video_stop)
	ImageView stopButton;
	@Bind(R.id.vide_control)
	LinearLayout controlLayout;
	@Bind(R.id.RecordTv)
	TextView recordText;

	@Bind(R.id.sub_fragment_container)
	FrameLayout subFragmentContainer;

	/**
	 * Set on status codes 102, 124 and 125, and cleared on failures and in resetPlayback. While it
	 * is true, onDeviceupdate keeps the play button hidden.
	 */
	boolean isCameraLoading;
	/**
	 * Set true when a camera is started and false once any of 102/124/125 arrives, so
	 * updateControls shows the loading overlay only in between.
	 */
	boolean isPlaying;
	boolean isRecording;
	/**
	 * True after status 113 and false after 114 or 115. It decides the argument onTalkClick passes
	 * and which talk icon is drawn.
	 */
	boolean isRecordingPending;
	/**
	 * True only between onResume and onPause, and used as a gate so updateControls never redraws
	 * while paused.
	 */
	boolean isVisibleAndActive;
    private boolean cameraReady;

	ModesAdapter modesAdapter;

	/**
	 * Cached first air sensor from the database. It stays null, and is looked up again on every
	 * poll, until one exists.
	 */
	AirSensorApliace airSensor;
	YingShiCamera currentCamera;
    /**
     * Rebuilt from scratch by onDeviceupdate, which onCreateView calls, so the list is set before
     * any button click can reach it.
     */
    List<YingShiCamera> cameras;

	/**
	 * With one camera it plays immediately. With several it shows their descriptions and plays the
	 * one at the chosen index, so picking the second of three plays cameras.get(1). With none it
	 * only shows a toast.
	 */
	@OnClick(R.id.video_play)
	public void onSelectCameraClick() {
        LogManager.e("onclick");
        if (cameras.size() > 0) {
            if (cameras.size() == 1) {
                currentCamera = cameras.get(0);
                LogManager.e("on1");
                cameraSubject.onNext(currentCamera);
            }else {
                List<String> names = new ArrayList<>();
                for (YingShiCamera camera : cameras) {
                    names.add(camera.getDescription());
                }
                DialogInfo.showListChoiceDialog(getActivity(), "请选择摄像头", names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentCamera = cameras.get(which);
                        LogManager.e("onselect");
                        cameraSubject.onNext(currentCamera);
                    }
                });
            }
        }else {
            DialogInfo.showToast("没有可用的摄像头");
        }
	}
	/**
	 * Detaching the status listener after stop keeps late callbacks from this camera from changing
	 * the flags or views. It then restores the idle layout and forces portrait if the activity was
	 * in landscape.
	 */
	@OnClick(R.id.video_stop)
	public void stopPlayback()
	{
		YingShiCamera camera = currentCamera;
        if (camera != null) {
            camera.stop();
			camera.setStatusListener(null);
        }
		resetPlayback();
		updateControls(null);
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/**
	 * Passes the opposite of the pending-talk flag. After status 113 sets it true, the next tap
	 * passes false, and once 114 or 115 clears it a tap passes true.
	 */
	@OnClick(R.id.video_talk)
	public void onTalkClick() {
		if(currentCamera != null)
		currentCamera.voiceTalk(!isRecordingPending);
	}
	@OnClick(R.id.video_screenshot)
	public void onCaptureClick() {
		if(currentCamera != null)
		currentCamera.capturePicture();
	}
	/**
	 * Stopping a recording takes effect locally at once. Starting only sends the request:
	 * isRecording turns true when status 107 arrives, and stays false if 108 reports failure
	 * instead.
	 */
	@OnClick(R.id.video_movie_cut)
	public void toggleRecording() {
		if (currentCamera != null) {
			if (isRecording) {
				currentCamera.captureVideo(false);
				isRecording = false;
				recordText.setVisibility(View.GONE);
			}else {
				currentCamera.captureVideo(true);
			}
		}
		updateControls(null);
	}

	/**
	 * Brings back the non-playing layout, which is the reverse of the subject subscriber's view
	 * changes, including the action bar it hid.
	 */
	final void resetPlayback() {
		isCameraLoading = false;
		isPlaying = false;
		realplaySurface.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
		shadeView.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		weatherText.setVisibility(View.VISIBLE);
		airInfoLayout.setVisibility(View.VISIBLE);
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
	}

    // 1: refresh the air sensor values every 2 seconds, 2: show the stored weather info
    final Handler uiHandler = new Handler() {
        // Message 1 reschedules itself unconditionally, so polling runs until onDestroyView
        // removes it. On the poll that first finds the sensor only the room is set, and the
        // readings appear on the next poll, two seconds later.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (airSensor == null) {
                        List<ElericApliace> airSensors = ElericApliaceDB.getInstance().getByDeviceType(ElericApliasType.AIR_SENSOR.name());
                        if (airSensors.size() > 0) {
                            airSensor = (AirSensorApliace) airSensors.get(0);
                            roomText.setText(airSensor.getRoom().trim());
                        }else {
                            roomText.setVisibility(View.GONE);
                            airContentText.setVisibility(View.GONE);
                        }
                    }else {
                        roomText.setVisibility(View.VISIBLE);
                        airContentText.setVisibility(View.VISIBLE);
                        // Readings are rebuilt only while the device manager reports the sensor's
                        // MAC as found. Each value adds one "title: label" line, so two values
                        // give two lines.
                        if (ThirdPartDeviceManager.getInstance().isFound(airSensor.getMac())) {
                            String value = "";
                            for(ValueBean valueBean : airSensor.getSensorValues()) {
                                value += valueBean.getTitle();
                                value += ": ";
                                value += valueBean.getLabel();
                                value += "\n";
                            }
                            if (null != airContentText) {
                                airContentText.setText(value);
                            }
                        }
                    }
                    uiHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
                // Message 2 is posted from the weather callback in onResume after it stores the
                // text, so the view update runs on this handler's thread.
                case 2:
                    if(weatherText != null ) {
                        weatherText.setText(MyApplication.mBaseContext.getPrefString("PKEY_WEATHERINFO"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * Bus entry point for a camera chosen elsewhere: it stops any current playback before handing
	 * the new camera to the subject.
	 */
	@Subscribe
	public void onCameraClick(YingShiCamera camera)
	{
		stopPlayback();
		currentCamera = camera;
		cameraSubject.onNext(camera);
	}

    @Override
    public String getTitle() {
        return "首页";
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_toolbar_home;
    }

    @Override
    public int getSelectedIconResource() {
        return R.drawable.ic_toolbar_home_selected;
    }

    private final int ACTION_SELECT_MODE = 1;
    private final int ACTION_SCENE_MODE = 2;

    /**
     * Set once the views are bound, and used with isVisibleAndActive to keep updateControls from
     * touching unbound views.
     */
    private boolean isLoaded = false;

    /**
     * The single path by which playback starts. The subscriber is attached in onCreate, but its
     * onNext uses bound views, so values must only be pushed after onCreateView.
     */
    PublishSubject<YingShiCamera> cameraSubject = PublishSubject.create();
    /**
     * Fixed entry appended last to the scene list. It is built with a label and an icon but no id,
     * and ModelViewHolder.bind chooses its branch by whether the id is empty.
     */
    Conditions addCondition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCondition = new Conditions();
        addCondition.ifttt_condition = new Conditions.IftttCondition();
        addCondition.ifttt_condition.setDevice_id("添加");
        addCondition.setDrawableImage(ModeImage.ADD.iconResSelected);
        conditions.add(addCondition);

        // onNext switches to the player layout, starts the stream on the surface view and shows
        // the loading overlay, which stays up until status 102, 124 or 125 arrives. A null camera
        // only produces a toast.
        cameraSubject.asObservable().subscribe(new Subscriber<YingShiCamera>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(YingShiCamera camera) {
                LogManager.e("camera~~~~!! " + camera.getDeviceName());
                currentCamera = camera;
                if (currentCamera != null) {
                    isPlaying = true;
                    controlLayout.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    realplaySurface.setVisibility(View.VISIBLE);
                    weatherText.setVisibility(View.GONE);
                    airInfoLayout.setVisibility(View.GONE);
                    shadeView.setVisibility(View.GONE);
                    currentCamera.start(realplaySurface);
                    currentCamera.setStatusListener(cameraStatusListener);
                    loadingLayout.setVisibility(View.VISIBLE);
                    ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
                }else {
                    DialogInfo.showToast("设备未连接");
                }
            }
        });
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. The device list is then placed into sub_fragment_container
		// with a state-loss-tolerant commit.
		View view = inflater.inflate(R.layout.new_main_page, null);
        AllDevicesFragment fragment = new AllDevicesFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.sub_fragment_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();

		// Binding must come before the handler start and the view setup below, since all of them
		// use bound fields. Weather is filled from preferences at once rather than waiting for
		// message 2.
		ButterKnife.bind(this, view);
		uiHandler.sendEmptyMessage(1);
        weatherText.setText(MyApplication.mBaseContext.getPrefString("PKEY_WEATHERINFO"));

        modesAdapter = new ModesAdapter(LayoutInflater.from(getActivity()));
        modesRecycler.setAdapter(modesAdapter);
        modesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));

        isLoaded = true;
        // Filling the camera list here means the play button's visibility is correct as soon as
        // the view is created.
        onDeviceupdate(null);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Polling is cancelled before unbinding, so a queued message 1 cannot run against nulled
		// views.
		uiHandler.removeMessages(1);
		ButterKnife.unbind(this);
	}

	// Formats the seconds as mm:ss; full hours are dropped
	private String formatDuration(int seconds) {
		// For example, 3725 seconds gives (3725 % 3600) / 60 = 2 minutes and 3725 % 3600 % 60 = 5
		// seconds, which is shown as "02:05".
		int minutes = (seconds % 3600) / 60;
		seconds = seconds % 3600 % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * The event argument is ignored, which is why lifecycle code and status handlers also call
	 * this with null. The play button shows only when at least one camera is found and nothing is
	 * playing or loading.
	 */
	@Subscribe
    
	public void onDeviceupdate(DevicesUpdated event)
	{
		List<DeviceObjs> foundDevices = ThirdPartDeviceManager.getInstance().getFoundDevices();
        cameras = new ArrayList<>();
        LogManager.e(foundDevices.size() + "");
		for (DeviceObjs deviceObjs : foundDevices)
		{
            if (deviceObjs instanceof YingShiCamera) {
                YingShiCamera yingshicamera = (YingShiCamera) deviceObjs;
                cameras.add(yingshicamera);
            }
		}

        if (cameras.size() == 0 || isPlaying || isCameraLoading) {
            playButton.setVisibility(View.GONE);
        }else {
            playButton.setVisibility(View.VISIBLE);
		}
        updateControls(null);
    }

    /**
     * Counts status-200 ticks and is held at 6 once it passes 5. recordSeconds counts seconds of
     * the current recording: it is reset on 107 and raised by one per 200 tick while recording.
     */
    int secondsCounter = 0;
    int recordSeconds = 0;

    /**
     * Handles the camera's numeric status codes. Most cases only change flags or show a toast, and
     * the view changes they make are undone by resetPlayback when playback ends.
     */
    final IOnCameraStatusChange cameraStatusListener = new IOnCameraStatusChange() {
        @Override
        public void onStatusChanged(int type, int value, String info) {
            LogManager.e("type"+type);
            switch (type) {
                case 102:
                case 124:
                case 125:
                    loadingLayout.setVisibility(View.GONE);
                    isCameraLoading = true;
                    isPlaying = false;
                    controlLayout.setVisibility(View.VISIBLE);
                    break;
                case 103:
                    DialogInfo.showToast(getString(R.string.camera_play_fail) + info);
                    isCameraLoading = false;
                    isPlaying = false;
                    // Playback failure clears both flags and then goes through the full stop path,
                    // which also detaches this listener.
                    stopPlayback();
                    break;
                case 100:
                    if (loadingText != null) {
                        loadingText.setText(value + "%");
                    }
                    break;
                case 105:
                    DialogInfo.showToast(getString(R.string.camera_set_play_mode_sucess));
                    break;
                case 106:
                    DialogInfo.showToast(getString(R.string.camera_set_playmode_fail));
                    break;
                case 113:
                    isRecordingPending = true;
                    break;
                case 114:
                    DialogInfo.showToast(getString(R.string.camera_realtime_talk_fail));
                    isRecordingPending = false;
                    break;
                case 115:
                    isRecordingPending = false;
                    break;

                case 107:

                    isRecording = true;
                    recordText.setText("00:00");
                    recordText.setVisibility(View.VISIBLE);
                    recordSeconds = 0;
                    break;
                case 108:
                    DialogInfo.showToast(getString(R.string.camera_capture_video_fail));
                    isRecording = false;
                    recordText.setVisibility(View.GONE);
                    break;
                case 109:
                    if (info != null) {
                        DialogInfo.showToast(getString(R.string.camera_take_picture_sucess));
                    }
                    break;
                case 110:
                    DialogInfo.showToast(getString(R.string.camera_take_picture_fail));
                    break;
                case 112:
                    DialogInfo.showToast(getString(R.string.camera_play_secretcode_error));
                    isCameraLoading = false;
                    break;
                case 111:
                    isCameraLoading = false;
                    DialogInfo.showToast(getString(R.string.camera_play_secretcode_error));
                    break;
                // 127 and 128 both drop the camera and restore the idle layout. They then re-run
                // onDeviceupdate so the play button reflects the cameras still found, and 128 also
                // shows the info text.
                case 127:
                    currentCamera = null;
                    resetPlayback();
                    updateControls(null );
                    onDeviceupdate(null);
                    break;
                case 128:
                    resetPlayback();
                    currentCamera = null;
                    onDeviceupdate(null);
                    DialogInfo.showToast(info);
                    break;
                case 200:
                    secondsCounter ++;
                    if (secondsCounter > 5) {
                        secondsCounter = 6;
                    }
                    if (isRecording) {
                        recordSeconds ++;
                        // Each tick while recording advances the label by one second through
                        // formatDuration, so three ticks after 107 show "00:03".
                        recordText.setText(formatDuration(recordSeconds));
                    }
                    updateControls(null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Backs the scene adapter. It starts with only addCondition, and loadScenes replaces the
     * reference with the fetched list.
     */
    ArrayList<Conditions> conditions = new ArrayList<>();

	/**
	 * Returns early until the view is bound and while the fragment is paused. Otherwise the record
	 * and talk icons follow isRecording and isRecordingPending, and the loading overlay follows
	 * isPlaying.
	 */
	public void updateControls(ValueUpdated event) {
        if (!isVisibleAndActive || !isLoaded) {
            return;
        }
        if (isRecording) {
            movieCutButton.setImageResource(R.drawable.new_mainpage_video_moviecut_choosed_icon);
        }else {
            movieCutButton.setImageResource(R.drawable.new_mainpage_video_moviecut_normal_icon);
        }
        if (isRecordingPending) {
            talkButton.setImageResource(R.drawable.new_mainpage_video_record_choosed_icon);
        }else {
            talkButton.setImageResource(R.drawable.new_mainpage_video_record_normal_icon);
        }
		if (isPlaying) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
        else {
			loadingLayout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
        // Scenes are reloaded and weather is re-fetched on every resume. The location is saved
        // first, then weather for it is requested.
        modesAdapter.notifyDataSetChanged();
        loadScenes();
        LocUtil locUtil = new LocUtil();
        locUtil.getLocationInfo(new StringCallback() {
            @Override
            public void back(final String location) {
                MyApplication.mBaseContext.setPrefString("PKEY_LOCINFO",location);
                WeatherUtil.getWeather(location, new StringCallback() {
                    @Override
                    public void back(String weather) {
                        // The stored text is location, a tab, the weather, a newline, then the
                        // temperature. If either key is missing from the JSON, the exception is
                        // logged and nothing is stored.
                        String result = "";
                        result+=location;
                        result+="\t";
                        try {
                            JSONObject jsonObject = new JSONObject(weather);
                            result+=jsonObject.getString("weather");
                            result+="\n";
                            result+=jsonObject.getString("temperature");
                            LogManager.e(result);
                            MyApplication.mBaseContext.setPrefString("PKEY_WEATHERINFO", result);
                            uiHandler.sendEmptyMessage(2);
                        } catch (JSONException e) {
                            LogManager.printStackTrace(e);
                        }
                    }
                });
            }
        });
        // The bus is registered before the flag is raised and the device refresh runs. Camera and
        // device events are only received while resumed.
        CustomBusProvider.register(this);
        isVisibleAndActive = true;
        onDeviceupdate(null);
    }

    /**
     * Each fetched scene gets the icon mapped to its device_id in ModeImage.keywordImages, or the
     * default icon otherwise. The add entry is then appended last.
     */
    final void loadScenes() {
        InfoSync.getScenes().subscribe(new Subscriber<ArrayList<Conditions>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogManager.e(IOnRequsetDone.parseError(e).toString());
            }

            @Override
            public void onNext(ArrayList<Conditions> conditionses) {
                for (Conditions con : conditionses) {
                        ModeImage image = ModeImage.DEFAULT;
                            if (ModeImage.keywordImages.containsKey(con.ifttt_condition.getDevice_id())) {
                                image = ModeImage.keywordImages.get(con.ifttt_condition.getDevice_id());
                            }
                        con.setDrawableImage(image.iconResSelected);
                }

                // Clearing empties the old list before the reference is swapped. The adapter reads
                // the field on every call, so it sees the new list.
                conditions.clear();
                conditions = conditionses;
                conditions.add(addCondition);
                LogManager.e(conditions.size() + "scenes");
                // The adapter refresh is posted through MyApplication.mHandler rather than called
                // from the subscription callback.
                MyApplication.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                                modesAdapter.notifyDataSetChanged();
                    }
                });
                LogManager.e("notifyDataSetChanged");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping playback here means no stream keeps running once the page is not in the
        // foreground.
        stopPlayback();
        isVisibleAndActive = false;
        CustomBusProvider.unregister(this);
    }

    /**
     * Reads the outer conditions field on each call rather than keeping its own copy, so replacing
     * the list in loadScenes is picked up.
     */
    class ModesAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        public ModesAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return conditions.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createModelViewHolder(parent, viewType);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ModelViewHolder createModelViewHolder(ViewGroup parent, int viewType) {
            // The mode_text layout root must be a TextView, or this cast fails.
            TextView textView = (TextView) inflater.inflate(R.layout.mode_text, null);
            return new ModelViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindModel((ModelViewHolder) holder, position);
        }

        public void bindModel(ModelViewHolder holder, int position) {
            holder.bind(conditions.get(position));
        }

    }

    class ModelViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ModelViewHolder(TextView textView) {
            super(textView);
            this.titleView = textView;
        }

        public void bind(final Conditions conditions) {
            titleView.setText(conditions.ifttt_condition.getDevice_id());

            Drawable icon = conditions.getDrawableImage();
            if (icon != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first.
                icon.setBounds(0, 0, icon
                        .getMinimumWidth(), icon.getMinimumHeight());
                titleView.setCompoundDrawables(icon, null, null, null);
            }


            // Saved scenes run on click and open the editor on long click; the add entry creates a scene
            if (!StringUtil.isEmpty(conditions.ifttt_condition.getId())) {
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InfoSync.executeScene(conditions.ifttt_condition.getDevice_id()).subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {
                                DialogInfo.showToast("执行成功");
                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogInfo.showToast("执行失败");
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {

                            }
                        });
                    }
                });
                // The whole Conditions object is serialized with Gson and passed under the "id"
                // extra to the scene editor.
                titleView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LogManager.e("onLongClick");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SetSceneActivity.class);
                        Gson gson = new Gson();
                        String json = gson.toJson(conditions);
                        intent.putExtra("id",json);
                        startActivity(intent);
                        return true;
                    }
                });
            }else {
                // The name-input dialog returns a name and an id, and only the id is sent to
                // addScene. On success the list is fetched again, so the new scene appears before
                // the add entry.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    DialogInfo.showSceneNameInput(getActivity(), new IOnSelectAction() {
                        @Override
                        public void onSelect(String name, String id) {
                            InfoSync.addScene(id).subscribe(new Observer<JSONObject>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogInfo.showToast("添加失败");
                                }

                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    DialogInfo.showToast("添加成功");
                                    loadScenes();
                                }
                            });
                        }
                    });
                    }
                });
            }

        }
    }
}
