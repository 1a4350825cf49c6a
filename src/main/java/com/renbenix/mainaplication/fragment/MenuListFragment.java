/*
 * Shows a side menu: an account area whose text and click targets depend on the login state, above
 * a list of two entries that each open an activity. onAttach keeps the host activity and a
 * BaseContext, onCreateView inflates the layout and binds the view fields, and onActivityCreated
 * installs the adapter. onResume then calls refreshMenu, which reads login flags from preferences,
 * sets the account area, and refills both menuItems and the adapter. refreshMenu needs the bound
 * views and the adapter, so it only works after those earlier callbacks have run.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iii360.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SettingsActivity;
import com.renbenix.mainaplication.fragment.dummy.Valus;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

public class MenuListFragment extends ListFragment {

    /**
     * Created in onAttach from the host activity; refreshMenu reads the own account name from it,
     * and onListItemClick starts activities through it.
     */
    private BaseContext baseContext;
    /**
     * The cast in onAttach throws ClassCastException if the fragment is attached to any other
     * activity type.
     */
    private MainActivity mainActivity;

    @Bind(R.id.account2)
    TextView thirdPartAccountView;
    @Bind(R.id.account)
    TextView accountNameView;
    @Bind(R.id.accountnotice)
    TextView accountNoticeView;
    @Bind(R.id.accountare)
    RelativeLayout accountAreaLayout;

    /**
     * Passes resource id 0 to ArrayAdapter because getView inflates its own row layout instead of
     * using the default one.
     */
    public class SampleAdapter extends ArrayAdapter<Valus> {

        public SampleAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, but both the icon and the text are set again on
            // every call, so a row never keeps a previous item's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_menu, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.list_item_image)).setImageResource(getItem(position).value);
            ((TextView) convertView.findViewById(R.id.list_item_tv)).setText(getItem(position).name);
            return convertView;
        }

    }

    @Bind(android.R.id.list)
    ListView listView;
    SampleAdapter adapter;
    /**
     * Mirrors the adapter's contents so onListItemClick can map a position to the activity class
     * stored in that entry.
     */
    private final ArrayList<Valus> menuItems = new ArrayList<>();

    /**
     * Picks one of three account states in order: own login, any third-party login, or logged out.
     * Each state sets both the account area's click listener and the label's click listener, so a
     * listener from a previous refresh is always replaced.
     */
    private void refreshMenu() {
        menuItems.clear();

        // The own-account flag is checked first, so when it and a third-party flag are both set,
        // this branch wins.
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false)) {
            accountNoticeView.setVisibility(View.VISIBLE);
            accountAreaLayout.setVisibility(View.VISIBLE);
            accountNameView.setText(baseContext.getPrefString("PKEY_SELF_ACCOUNT"));

            accountAreaLayout.setOnClickListener(new MenuListFragment$OwnAccountAreaClickListener(this));

            thirdPartAccountView.setText(R.string.thirdpart_account);
            thirdPartAccountView.setOnClickListener(new MenuListFragment$OwnAccountThirdPartyLabelClickListener(this));
        } else if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN") ||
                MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN") ||
                MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN") ||
                MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN") ||
                MyApplication.mBaseContext.getPrefBoolean("PKEY_HAIER_IS_LOGIN")) {
            // Any one of the five third-party flags selects this branch. The area shows the
            // generic third-party text, and the label switches to the login_with_magi string.
            accountNoticeView.setVisibility(View.VISIBLE);
            accountAreaLayout.setVisibility(View.VISIBLE);
            accountNameView.setText(getString(R.string.thirdpart_account));
            accountAreaLayout.setOnClickListener(new MenuListFragment$ThirdPartyAccountAreaClickListener(this));

            thirdPartAccountView.setText(R.string.login_with_magi);
            thirdPartAccountView.setOnClickListener(new MenuListFragment$ThirdPartyOwnLoginLabelClickListener(this));
        } else {
            // Logged out: the notice is hidden, and the area shows the login prompt.
            accountAreaLayout.setVisibility(View.VISIBLE);
            accountNoticeView.setVisibility(View.GONE);
            accountNameView.setText(R.string.LogIn);
            accountAreaLayout.setOnClickListener(new MenuListFragment$LoggedOutAccountAreaClickListener(this));

            thirdPartAccountView.setText(R.string.thirdpart_account);
            thirdPartAccountView.setOnClickListener(new MenuListFragment$LoggedOutThirdPartyLabelClickListener(this));
        }

        // Both entries are rebuilt on each refresh; the clear at the top of the method keeps
        // repeated resumes from adding extra copies.
        menuItems.add(new Valus(getString(R.string.Slide_Devices), R.drawable.ic_device, DevicesActivity.class));
        menuItems.add(new Valus(getString(R.string.Slide_Setting), R.drawable.ic_setting, SettingsActivity.class));

        // The adapter is cleared before addAll; without this, every resume would append two more
        // rows.
        adapter.clear();
        adapter.addAll(menuItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, before onResume, so refreshMenu always finds it non-null.
        adapter = new SampleAdapter(getActivity());
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        baseContext = new BaseContext(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.list_menu, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields after the view is gone; they are bound again in the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions at or past the entry count do nothing; with two entries, position 2 is
        // ignored.
        if (position < menuItems.size()) {
            baseContext.startActivities(menuItems.get(position).type);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means a login change made in another activity shows up when
        // the user returns.
        refreshMenu();
    }
}
