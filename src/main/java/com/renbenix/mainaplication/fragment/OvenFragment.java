/*
 * Shows one oven's controls in a RecyclerView and, while the oven runs, a status panel inside the
 * host activity's collapsing toolbar, all refreshed by updateView on resume and on each
 * DevicesStatus bus event. The oven is looked up by the appliance's MAC when the fragment is
 * built. Its isOpened and shutdown calls go through TraceAspect, using the closure classes and the
 * static join-point parts built once per class load. After setSelectListener has been called the
 * fragment records instead of acting: power-off is queued in pendingActions, and the Done menu
 * item replays the queue to the listener and ends it. Bus events are received only between
 * onResume and onPause.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.fragment.dummy.StatusItemAdapter;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IOven;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.notify.events.ErrorUpdate;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class OvenFragment extends ApliaceFragment implements ISetSelectListen {
    /**
     * Static description of the oven.isOpened call; updateView builds a fresh join point from it
     * on every refresh.
     */
    private static JoinPoint.StaticPart isOpenedJp = null;
    /**
     * Static description of the oven.shutdown call, used when power-off is chosen outside
     * recording mode.
     */
    private static JoinPoint.StaticPart shutdownJp = null;
    @Bind(R.id.gridView)
    RecyclerView gridView;
    ListView statusList;
    TextView statusText;
    TextView warningText;
    LinearLayout leaveArea;
    TextView leaveMinutesText;
    FloatingActionButton fabButton;

    /**
     * Set only by setSelectListener; while it is non-null the menu, labels, power-off and
     * isRunning all follow recording mode.
     */
    IOnSelectActionWithEnd selectListener;

    /**
     * Key code and label pairs queued in recording mode; it is created only by setSelectListener,
     * so it stays null when no listener was set.
     */
    List<TwoStringParamClass> pendingActions;
    /**
     * While true, updateView skips the open prompt even if the oven reports it is closed.
     */
    boolean openRequested;
    /**
     * Run state kept for recording mode; isRunning reads it instead of asking the oven.
     */
    boolean running;
    private ControlItemAdapter controlAdapter;
    private StatusItemAdapter statusAdapter;
    /**
     * Replaced by the oven's own list in onCreateView before any adapter uses it.
     */
    private List<ValueBean> statusValues = new ArrayList<>();
    List<ValueBean> controlValues = new ArrayList<>();
    IOven oven;
    private View runningView;
    private RelativeLayout statusContainer;
    private ImageView backgroundImage;

    static {
        // Both static parts are built once, when the class loads, so each traced call only needs a
        // new join point.
        Factory factory =
                new Factory("OvenFragment.java", OvenFragment.class);

        // Describes a call to IOven.isOpened with no parameters that returns boolean.
        isOpenedJp =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("601",
                        "isOpened",
                        "com.renbenix.mainaplication.inf.IOven",
                        "",
                        "",
                        "",
                        "boolean"), 200);

        // Describes a call to IOven.shutdown with no parameters that returns void.
        shutdownJp =
                factory.makeSJP("method-call",
                        factory.makeMethodSig("601",
                        "shutdown",
                        "com.renbenix.mainaplication.inf.IOven",
                        "",
                        "",
                        "",
                        "void"), 342);
    }


    public OvenFragment(ElericApliace elericApliace) {
        super(elericApliace);
        // The device is found by the appliance's MAC and cast to IOven; setSelectListener checks
        // it for null, while the view code uses it directly.
        oven = (IOven) ThirdPartDeviceManager.getInstance().getFoundDevice(elericApliace.getMac());
    }

    /**
     * Target of the traced isOpened call, reached through OvenFragment$IsOpenedClosure.
     */
    static final boolean isOpened(OvenFragment fragment, IOven oven, JoinPoint joinPoint) {
        // The fragment and join point come along only for the aspect; the result depends on the
        // oven alone.
        return oven.isOpened();
    }

    /**
     * Target of the traced shutdown call, reached through OvenFragment$ShutdownOvenClosure.
     */
    static final void shutdownOven(OvenFragment fragment, IOven oven, JoinPoint joinPoint) {
        oven.shutdown();
    }


    /**
     * In recording mode the state the queued steps leave, otherwise the oven's own.
     */
    boolean isRunning() {
        return selectListener != null ? running : oven.isRunning();
    }

    @Override
    public void setSelectListener(IOnSelectActionWithEnd listener) {
        this.selectListener = listener;
        // Each call starts a new empty queue, dropping any steps recorded before.
        pendingActions = new ArrayList<>();
        // Recording starts from the oven's own state.
        running = oven != null && oven.isRunning();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a UmengActivity; its toolbar background may be missing, hence the null
        // check.
        backgroundImage = ((UmengActivity) activity).getToolbarBg();
        if (backgroundImage != null) {
            backgroundImage.setImageResource(R.drawable.bg_ovenui_pic_);
            backgroundImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Power-off is always offered; Done is added only in recording mode, after the superclass
        // has added its items.
        inflater.inflate(R.menu.power_off, menu);
        super.onCreateOptionsMenu(menu, inflater);
        if (selectListener != null) {
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oven, null);
        ButterKnife.bind(this, view);

        // In recording mode every status and control value has its label blanked before the
        // adapters are built from these lists.
        statusValues = oven.getStatusValues();
        controlValues = oven.getControlValues();
        if (selectListener != null) {
            for (ValueBean bean : statusValues) {
                bean.setLabel("");
            }

            for (ValueBean bean : controlValues) {
                bean.setLabel("");
            }
        }
        controlAdapter = new ControlItemAdapter(inflater,controlValues,(AppCompatActivity) getActivity());
        statusAdapter = new StatusItemAdapter(inflater, statusValues);
        controlAdapter.setItemSelectListener(new OvenFragment$ControlSelectListener(this));
        gridView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        gridView.setAdapter(controlAdapter);
        // The FAB belongs to the activity, so each new view makes it visible and gives it this
        // fragment's run/pause handler.
        fabButton = ((UmengActivity) getActivity()).getFab();
        fabButton.setVisibility(View.VISIBLE);
        fabButton.setOnClickListener(new OvenFragment$RunPauseClickListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The open prompt goes with the page, e.g. when Done or its Cancel leaves select mode.
        DialogInfo.dismissAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the changes that onAttach and updateView made to the shared activity chrome: the
        // background image, the running panel and the app bar's size and scroll flags.
        if (backgroundImage != null) backgroundImage.setVisibility(View.GONE);
        if (statusContainer != null) {
            statusContainer.removeView(runningView);
            statusContainer.setVisibility(View.GONE);
        }
        ((UmengActivity) getActivity()).getAppBar().setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((AppBarLayout.LayoutParams) ((UmengActivity) getActivity()).getCollapsingToolbar().getLayoutParams()).setScrollFlags(
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    }

    /**
     * True while the running panel is expanded in the toolbar; updateView switches the layout only
     * when this state changes.
     */
    private boolean statusShown;
    @Subscribe
    @Override
    public void onErrorReciverd(ErrorUpdate errorUpdate) {
        super.onErrorReciverd(errorUpdate);
        // The dismiss listener keeps both this fragment and the update it reports.
        DialogInfo.showConfirmDialogWithDismiss(getContext(), errorUpdate.message, errorUpdate.detail, null, new OvenFragment$ErrorDismissListener(this, errorUpdate));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        if (item.getItemId() == R.id.menu_poweroff) {
            if (selectListener != null) {
                // In recording mode power-off becomes a queued FKEY_CLOSE step with its display
                // label, and the view is refreshed.
                pendingActions.add(new TwoStringParamClass(oven.getKeyCode("FKEY_CLOSE"), "关闭"));
                updateView(null);
            }else {
                // Outside recording mode the shutdown runs at once, wrapped in a join point and a
                // closure and handed to TraceAspect's around advice.
                JoinPoint jp = Factory.makeJP(shutdownJp, this, oven);

                TraceAspect aspectOf = TraceAspect.getInstance();

                Object[] argsArray = { this, oven, jp };

                aspectOf.aroundMethodOperate(
                        new OvenFragment$ShutdownOvenClosure(argsArray)
                                .linkClosureAndJoinPoint(4112));
            }
            handle = true;
        }else if (selectListener != null && item.getItemId() == R.id.menu_done) {
            // Queued steps are sent in the order they were added, and onEnd follows the last one.
            for (TwoStringParamClass action : pendingActions) {
                selectListener.onSelect(action.first, action.second);
            }
            selectListener.onEnd();
            handle = true;
        }

        if (handle) {
            return handle;
        }
        // Items this fragment does not handle go on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the bus here means updateView and onErrorReciverd get no events while the
        // fragment is paused.
        CustomBusProvider.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A direct refresh brings the page up to date before the first bus event arrives.
        updateView(null);
        CustomBusProvider.register(this);
    }


    @Subscribe
    public void updateView(DevicesStatus ds) {
        JoinPoint jp = Factory.makeJP(isOpenedJp, this, oven);

        TraceAspect aspectOf = TraceAspect.getInstance();

        Object[] argsArray = { this, oven, jp };

        // The prompt appears only if the oven is closed and no open request is pending; for
        // example, isOpened false with openRequested false shows it, while either one true goes on
        // to the status refresh.
        if (!Conversions.booleanValue(aspectOf.aroundMethodOperate(
                new OvenFragment$IsOpenedClosure(argsArray)
                        .linkClosureAndJoinPoint(4112))) && !openRequested) {
            // Any dialog already showing is closed first, so repeated status events do not stack
            // prompts.
            DialogInfo.dismissAll();
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.oven_open_dialog, null);
            Button open = (Button) v.findViewById(R.id.confirm);
            Button cancle = (Button) v.findViewById(R.id.cancle);
            open.setOnClickListener(new OvenFragment$OpenConfirmClickListener(this));

            cancle.setOnClickListener(new OvenFragment$OpenCancelClickListener(this));
            DialogInfo.showCustomDialogOnMainThread(getActivity(), v, new OvenFragment$OpenPromptCancelListener(this));
        }else {
            // In recording mode this reads the tracked state, so queued steps decide which branch
            // is shown.
            if (!isRunning()) {
                LogManager.e("Stoped");
                fabButton.setImageResource(R.drawable.ic_stop);
                // The panel is collapsed only if it was shown; the app bar goes back to wrap
                // content with scroll and exit-until-collapsed flags.
                if (statusShown) {
                    if (statusContainer == null) {
                        statusContainer = ((UmengActivity) getActivity()).getToolbarLayout();
                    }
                    statusContainer.setVisibility(View.GONE);
                    ((UmengActivity) getActivity()).getAppBar().setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((AppBarLayout.LayoutParams) ((UmengActivity) getActivity()).getCollapsingToolbar().getLayoutParams()).setScrollFlags(
                            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    statusShown = false;
                }
            }else {
                fabButton.setImageResource(R.drawable.ic_run);
                // On the first switch into running the app bar fills its parent and uses
                // enter-always scrolling.
                if (!statusShown) {
                    LogManager.e("Runing");
                    ((UmengActivity) getActivity()).getAppBar().setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((AppBarLayout.LayoutParams) ((UmengActivity) getActivity()).getCollapsingToolbar().getLayoutParams()).setScrollFlags(
                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                    // The running panel is inflated, added to the toolbar layout and searched for
                    // its views only once; later switches reuse it.
                    if (runningView == null) {
                        statusContainer = ((UmengActivity) getActivity()).getToolbarLayout();
                        runningView = getActivity().getLayoutInflater().inflate(R.layout.oven_runing_status, null);
                        runningView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        statusContainer.addView(runningView);
                        leaveArea = ((LinearLayout) runningView.findViewById(R.id.leaveare));
                        leaveMinutesText = ((TextView) runningView.findViewById(R.id.leave_minutes));
                        warningText = ((TextView) runningView.findViewById(R.id.warning));
                        statusText = ((TextView) runningView.findViewById(R.id.status));
                        statusList = ((ListView) runningView.findViewById(R.id.statuslist));
                    }
                    statusShown = true;
                    statusContainer.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    statusContainer.setVisibility(View.VISIBLE);
                }
                // Every refresh while running rewrites the remaining minutes, temperature and
                // status list, even if the panel was already shown.
                leaveMinutesText.setText(oven.getLeaveMinutes());
                statusText.setText("当前温度:" + oven.getTemperature());
                warningText.setVisibility(View.GONE);
                // The adapter and touch listener are set again on each refresh before the status
                // list is told to redraw.
                statusList.setAdapter(statusAdapter);
                statusList.setOnTouchListener(new OvenFragment$ListTouchListener(this));
                statusAdapter.notifyDataSetChanged();
            }
            // Controls are redrawn in both the running and the stopped case, but not when the open
            // prompt is shown.
            controlAdapter.notifyDataSetChanged();
        }
    }
}
