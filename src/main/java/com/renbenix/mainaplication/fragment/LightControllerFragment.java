/*
 * Controls a dimmable light and tints the toolbar background picture to preview its settings. The
 * light device is looked up by the appliance's MAC at construction. onAttach decodes the toolbar
 * picture, filters it through a color matrix built from the device's brightness and color
 * temperature, and shows the result in the activity's toolbar image. Two seek bars re-filter and
 * redraw that picture while dragging and send the final value to the device on release, and the
 * close button toggles power. onStatusChange, run on resume and on bus events, syncs the button
 * and seek bars from the device, with isOpened routed through TraceAspect.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IHightLightDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LightControllerFragment extends ApliaceFragment
{

    private final ElericApliace appliance;

    /**
     * Set once in the constructor from ThirdPartDeviceManager; the cast requires the found device
     * to implement IHightLightDevice. ToggleClickListener reads this field on each click.
     */
    IHightLightDevice lightDevice;

    /**
     * Each array holds two ARGB endpoints; warmColorAt and monoColorAt interpolate between index 0
     * and index 1 of their array.
     */
    private static final int[] warmColors = {0xfffffffa, 0xfffee014};
    private static final int[] monoColors = {0xff000000, 0xffffffff};

    /**
     * The filter is combinedMatrix = brightnessMatrix, then colorMatrix, then fixedMatrix.
     * fixedMatrix is never changed after construction, so it stays identity, and each level setter
     * rebuilds combinedMatrix from all three and installs it on paint.
     */
    private ColorMatrix combinedMatrix;
    private ColorMatrix fixedMatrix;
    private ColorMatrix colorMatrix;
    private ColorMatrix brightnessMatrix;
    Paint paint;

    /**
     * viewBounds, when set, is the area decodeScaledBitmap fits the picture into; scaledBounds and
     * drawBounds hold the size and centred position it computes.
     */
    private Rect scaledBounds;
    private Rect viewBounds;
    private Rect drawBounds;
    /**
     * composedBitmap is what the toolbar image shows; canvas draws the filtered appBarBitmap into
     * it.
     */
    private Bitmap composedBitmap;

    ImageView appBarImage;
    Bitmap appBarBitmap;
    Canvas canvas;

    /**
     * Static description of the isOpened call, used to build the join point passed to TraceAspect
     * in onStatusChange.
     */
    private static JoinPoint.StaticPart isOpenedPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LightControllerFragment.java", LightControllerFragment.class);
        isOpenedPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.IHightLightDevice", "", "", "", "boolean"), 171);
    }

    public LightControllerFragment(ElericApliace appliance) {
        super(appliance);
        this.appliance = appliance;
        lightDevice = (IHightLightDevice) ThirdPartDeviceManager.getInstance().getFoundDevice(appliance.getMac());
        combinedMatrix = new ColorMatrix();
        fixedMatrix = new ColorMatrix();
        colorMatrix = new ColorMatrix();
        brightnessMatrix = new ColorMatrix();
        // combinedMatrix starts as a product of identity matrices, and paint gets no filter until
        // a level setter runs.
        combinedMatrix.reset();
        combinedMatrix.postConcat(brightnessMatrix);
        combinedMatrix.postConcat(colorMatrix);
        combinedMatrix.postConcat(fixedMatrix);

        paint = new Paint();
    }

    @Bind(R.id.setLightNotice)
    TextView lightNotice;

    @Bind(R.id.seekBarLight)
    SeekBar lightSeekBar;

    @Bind(R.id.setColorNotice)
    TextView colorNotice;

    @Bind(R.id.seekBarColor)
    SeekBar colorSeekBar;

    @Bind(R.id.close)
    Button closeButton;

    /**
     * Decodes a resource at ARGB_8888 and returns it unscaled. When viewBounds is set and the
     * picture exceeds it, the method only records the fitted, centred size in scaledBounds and
     * drawBounds. Example: 800x400 into 400x400 gives scale min(0.5, 1.0) = 0.5, scaledBounds
     * 400x200 and drawBounds (0,100)-(400,300).
     */
    private Bitmap decodeScaledBitmap(int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap
                bitmap = BitmapFactory.decodeResource(getResources(), id, opts);
        if (bitmap != null && viewBounds != null) {
            float scale = 1.0f;
            if ((bitmap.getWidth() > viewBounds.width() || bitmap.getHeight() > viewBounds.height())
                    && viewBounds.width() > 0) {
                scale = Math.min(viewBounds.width() / (0.0f + bitmap.getWidth()),
                        viewBounds.height() / (0.0f + bitmap.getHeight()));
            }
            scaledBounds = new Rect(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
            drawBounds = new Rect((viewBounds.width() - scaledBounds.width()) / 2,
                    (viewBounds.height() - scaledBounds.height()) / 2,
                    (viewBounds.width() + scaledBounds.width()) / 2,
                    (viewBounds.height() + scaledBounds.height()) / 2);
        }
        return bitmap;
    }

    /**
     * Makes the actual isOpened call; LightStatusClosure invokes it when TraceAspect runs the
     * closure.
     */
    static final boolean isDeviceOpened(LightControllerFragment thiz, IHightLightDevice device, JoinPoint point) {
        return device.isOpened();
    }

    /**
     * Linear blend rounded to int. Example: interpolate(255, 224, 0.49) = 255 + round(-15.19) =
     * 240.
     */
    private int interpolate(int a, int b, float pos) {
        return a + Math.round((b - a) * pos);
    }

    /**
     * Maps level to a point between warmColors[0] and warmColors[1]. Because level is shifted by
     * 0.01, index1 + 1 stays inside the array only for level below 1.01. Example: level 0.5 gives
     * realPos 0.49 and the color (255, 240, 137) at alpha 255.
     */
    private int warmColorAt(float level) {
        float realPos = (level - 0.01f) * (warmColors.length - 1);
        int index1 = (int) realPos;
        float subPos = realPos - index1;
        int color0 = warmColors[index1];
        int color1 = warmColors[index1 + 1];
        int a = interpolate(Color.alpha(color0), Color.alpha(color1), subPos);
        int r = interpolate(Color.red(color0), Color.red(color1), subPos);
        int g = interpolate(Color.green(color0), Color.green(color1), subPos);
        int b = interpolate(Color.blue(color0), Color.blue(color1), subPos);
        LogManager.e("r" + r + "| g" + g + "| b" + b);
        return Color.argb(a, r, g, b);
    }

    /**
     * Works like warmColorAt over monoColors, but subPos is clamped at 0, so a level slightly
     * under 0.01 yields exactly monoColors[0]. Level 0.5 gives realPos 0.49 and 125 on every color
     * channel.
     */
    private int monoColorAt(float level) {
        float realPos = (level - 0.01f) * (monoColors.length - 1);
        int index1 = (int) realPos;
        float subPos = Math.max(0f, realPos - index1);
        int color0 = monoColors[index1];
        int color1 = monoColors[index1 + 1];
        int a = interpolate(Color.alpha(color0), Color.alpha(color1), subPos);
        int r = interpolate(Color.red(color0), Color.red(color1), subPos);
        int g = interpolate(Color.green(color0), Color.green(color1), subPos);
        int b = interpolate(Color.blue(color0), Color.blue(color1), subPos);
        LogManager.e("r" + r + "| g" + g + "| b" + b);
        return Color.argb(a, r, g, b);
    }

    /**
     * Turns the mono color into per-channel scale factors in colorMatrix, leaving alpha at 1. Each
     * factor is channel / 256, so 255 gives about 0.996, and level 0.5 scales each channel by
     * about 0.488. The new filter only shows on the next drawBitmap with paint.
     */
    public void setGradientLevel(float level) {
        LogManager.e(level + "");
        int color = monoColorAt(level);
        colorMatrix.reset();
        colorMatrix.setScale(((0xff0000 & color) >> 16) / 256.0f,
                ((0x00ff00 & color) >> 8) / 256.0f,
                (0x0000ff & color) / 256.0f, 1);

        // combinedMatrix is reset and rebuilt from all three parts because postConcat accumulates
        // onto its current value.
        combinedMatrix.reset();
        combinedMatrix.postConcat(brightnessMatrix);
        combinedMatrix.postConcat(colorMatrix);
        combinedMatrix.postConcat(fixedMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
    }

    /**
     * Same steps as setGradientLevel, but fills brightnessMatrix from warmColorAt. Level 0.5
     * scales red, green and blue by 255/256, 240/256 and 137/256.
     */
    public void setLightLevel(float level) {
        LogManager.e(level + "");
        int color = warmColorAt(level);
        brightnessMatrix.reset();
        brightnessMatrix.setScale(((0xff0000 & color) >> 16) / 256.0f,
                ((0x00ff00 & color) >> 8) / 256.0f,
                (0x0000ff & color) / 256.0f, 1);
        combinedMatrix.reset();
        combinedMatrix.postConcat(brightnessMatrix);
        combinedMatrix.postConcat(colorMatrix);
        combinedMatrix.postConcat(fixedMatrix);

        paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The picture is decoded on each attach and recycled in onDetach. composedBitmap matches
        // its size, so drawing at (0,0) copies it unscaled.
        appBarBitmap = decodeScaledBitmap(R.drawable.pic_lightui_app_bar);
        composedBitmap = Bitmap.createBitmap(appBarBitmap.getWidth(), appBarBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(composedBitmap);

        // Both filters must be set before the first draw. Brightness feeds the gradient matrix and
        // color temperature feeds the light matrix, matching the seek bars below.
        setGradientLevel(lightDevice.getBrightness());
        setLightLevel(lightDevice.getColorTemperature());

        canvas.drawBitmap(appBarBitmap, 0, 0, paint);
        // The hosting activity must be a UmengActivity. Its toolbar image holds this same
        // composedBitmap, so later redraws only need invalidate.
        appBarImage = ((UmengActivity) activity).getToolbarBg();
        appBarImage.setVisibility(View.VISIBLE);
        appBarImage.setImageBitmap(composedBitmap);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_light_controller2, container, false);
        setHasOptionsMenu(true);
        ButterKnife.bind(this, view);

        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 is divided by 100.1, so the level stays below 1 (100 gives
                // about 0.999) and the interpolation stays between index 0 and 1. Redrawing into
                // composedBitmap and invalidating the toolbar image updates the preview on every
                // change.
                setGradientLevel(progress / 100.1f);
                canvas.drawBitmap(appBarBitmap, 0, 0, paint);
                appBarImage.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The device is told the new value only when the drag ends, as a decimal string of
                // the same level.
                lightDevice.setBrightness("" + seekBar.getProgress() / 100.1f);
            }
        });
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same preview path as the brightness bar, but through setLightLevel.
                setLightLevel(progress / 100.1f);
                canvas.drawBitmap(appBarBitmap, 0, 0, paint);
                appBarImage.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lightDevice.setColorTemperature("" + seekBar.getProgress() / 100.1f);
            }
        });
        // Toggling goes through ToggleClickListener, which reads lightDevice from this fragment.
        closeButton.setOnClickListener(new ToggleClickListener(LightControllerFragment.this));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The toolbar image is cleared before the bitmaps are recycled so it never draws a
        // recycled bitmap. The isRecycled checks make a second detach do nothing.
        if (appBarImage != null)
            appBarImage.setImageBitmap(null);
        if (appBarBitmap != null && !appBarBitmap.isRecycled())
            appBarBitmap.recycle();
        if (composedBitmap != null && !composedBitmap.isRecycled())
            composedBitmap.recycle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bus registration lasts only from onResume to onPause, so status events are not
        // handled while the fragment is paused.
        CustomBusProvider.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs once with a null event before registering; onStatusChange ignores its argument and
        // reads the device directly.
        onStatusChange(null);
        CustomBusProvider.register(this);
    }

    @Subscribe
    public void onStatusChange(DevicesStatus event) {
        IHightLightDevice device = this.lightDevice;
        // The join point carries this fragment and the device. LightStatusClosure gets them in the
        // order fragment, device, point and makes the isOpened call, and the aspect's result is
        // unboxed to choose the button's text and icon.
        JoinPoint point = Factory.makeJP(isOpenedPoint, this, device);
        // isOpened is routed through the trace aspect
        if (Conversions.booleanValue(TraceAspect.getInstance().aroundMethodOperate(new LightStatusClosure(new Object[]{this, device, point}).linkClosureAndJoinPoint(4112)))) {
            closeButton.setText("关灯");
            closeButton.setBackgroundResource(R.drawable.ic_curtain_close);
        } else {
            closeButton.setText("开灯");
            closeButton.setBackgroundResource(R.drawable.ic_curtain_open);
        }
        // Device values are fractions, multiplied by 100 for progress. When the value changes,
        // setProgress fires the seek bar listeners, which re-filter and redraw the preview but
        // send nothing to the device.
        colorSeekBar.setProgress((int) (lightDevice.getColorTemperature() * 100));
        lightSeekBar.setProgress((int) (lightDevice.getBrightness() * 100));
    }

}
