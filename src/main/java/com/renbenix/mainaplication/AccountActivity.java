/*
 * Lists four third-party accounts, each an IAccounts, in one ListView. Each row shows the
 * account's getStatus icon, its getToken text and a login line built from isLoggedIn and
 * getAccountName. A tap starts that account's login, and a long press on a logged-in row logs it
 * out. The rows are redrawn on each AccountUpdated event, which arrives only while the activity is
 * registered on the bus between onResume and onPause.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.AccountUpdated;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroNetUtil;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

/**
 * The third-party accounts: a tap logs in, a long press logs out; the rows follow AccountUpdated.
 */
public class AccountActivity extends UmengActivity {

	/**
	 * Holds the fixed account list. It is created in onCreate, and onResume and onAccountUpdated
	 * redraw through it.
	 */
	private ArrayAdapter<IAccounts> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = (ListView) getLayoutInflater().inflate(R.layout.list, null);
		setContentView(listView);
		getSupportActionBar().setTitle(R.string.thirdpart_account);

		// Passes 0 as the layout id because getView always inflates list_item itself.
		adapter = new ArrayAdapter<IAccounts>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row, so every field below is set again each time, including
				// the sub text's visibility.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
				}
				IAccounts account = getItem(position);
				((ImageView) convertView.findViewById(R.id.list_item_image)).setImageResource(account.getStatus());
				((TextView) convertView.findViewById(R.id.list_item_tv)).setText(account.getToken());
				TextView state = (TextView) convertView.findViewById(R.id.list_item_sub_tv);
				state.setVisibility(View.VISIBLE);
				// The logged-in text joins already_login, a space, the account name and
				// long_press_logout, with no separator before the last part.
				state.setText(account.isLoggedIn()
						? getString(R.string.already_login) + " " + account.getAccountName() + getString(R.string.long_press_logout)
						: getString(R.string.account_not_login));
				return convertView;
			}
		};
		// The order of these adds is the row order that the click handlers' positions index into.
		adapter.add(new YingshiUtil());
		adapter.add(new TalletroNetUtil());
		adapter.add(new HuantengUtils());
		adapter.add(new XiaoKUtils());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing is redrawn here. A login shows up in the row through AccountUpdated, or
				// through the redraw in onResume.
				adapter.getItem(position).login(AccountActivity.this);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				IAccounts account = adapter.getItem(position);
				// On a logged-out row this does nothing, but it still returns true, so the long
				// press is consumed and no tap follows it.
				if (account.isLoggedIn()) {
					account.logout(AccountActivity.this);
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}

	@Subscribe
	public void onAccountUpdated(AccountUpdated event) {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Events sent while paused are missed, so the redraw that follows picks up any change made
		// meanwhile.
		CustomBusProvider.register(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CustomBusProvider.unregister(this);
	}
}
