/*
 * Shows the user's scenes, as Conditions loaded through InfoSync, in a grid labelled by each
 * condition's device id. A tap executes the scene. A long press opens SetSceneActivity with the
 * whole condition serialized by Gson. The add menu item asks for a scene name, calls
 * InfoSync.addScene with it and reloads the list on success. Loads run in onActivityCreated and on
 * every onResume. Each result replaces the conditions field, and the redraw is posted to
 * MyApplication.mHandler. MyHandler keeps the fragment weakly and, by message code, sets the info
 * text or shows or hides the notice layout.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;

 public class AllSceneFragment extends UmengFragment {
    MyAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Keeps the fragment only through a weak reference, so queued messages do not keep a destroyed
	 * fragment in memory.
	 */
	private final Handler handler = new MyHandler(this);
	/**
	 * A finished load replaces this list with a new one rather than adding to it. The adapter
	 * always reads whichever list is current.
	 */
	List<Conditions> conditions=new ArrayList<>();

	 final void loadList(){
		 LogManager.e("get List ");
		 InfoSync.loadConditions().subscribe(new Observer<Object>() {
			 @Override
			 public void onCompleted() {

			 }

			 @Override
			 public void onError(Throwable e) {
				 LogManager.e(IOnRequsetDone.parseError(e).toString());
				 // The toast says that fetching the list failed. The parsed error is only logged.
				 DialogInfo.showToast("获取列表失败");
			 }

			 @Override
			 public void onNext(Object o) {
				 // The emitted object is cast to ArrayList<Conditions>. InfoSync.loadConditions is
				 // expected to emit that type.
				 onConditionsLoaded((ArrayList<Conditions>) o);
			 }
			 public void onConditionsLoaded(ArrayList<Conditions> conditionses){
				 LogManager.e("conditionses"+conditionses.size());
				 // The field is assigned on whatever thread emits the result. Only the redraw is
				 // posted to the main handler.
				 conditions=conditionses;
				 MyApplication.mHandler.post(new Runnable() {
					 @Override
					 public void run() {
						 // The adapter is null until onActivityCreated has run, so a load that
						 // finishes earlier only stores the data.
						 if (adapter != null) {
							 adapter.notifyDataSetChanged();
						 }
					 }
				 });

			 }
		 }
	 );

	}
	private TextView infoText;
	private LinearLayout noticeLayout;
	private class ViewHolder{
			private ImageView image;
			private TextView text;
		}
	@Override
	public String getPageName() {
		return "情景模式";
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, after creation, because onCreateView only inflates the layout
		// and enables the options menu.
		GridView gr=(GridView)getView().findViewById(R.id.gridView1);
		noticeLayout=(LinearLayout)getView().findViewById(R.id.status_notice);
		infoText=(TextView) getView().findViewById(R.id.textview);
		adapter=new MyAdapter();
		gr.setAdapter(adapter);
		gr.setFocusable(true);
		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The grid position indexes conditions directly, and the scene is run by its
					// condition's device id. Completion shows a success toast and an error shows a
					// failure toast. The JSON result is only logged.
					InfoSync.executeScene(conditions.get(i).ifttt_condition.getDevice_id())
					.subscribe(new Subscriber() {
						@Override
						public void onCompleted() {
							DialogInfo.showToast("执行成功");
						}

						@Override
						public void onError(Throwable e) {
							DialogInfo.showToast("执行失败");
						}

						@Override
						public void onNext(Object o) {
							handleResult((JSONObject) o);
						}
						public void handleResult(JSONObject object){
							LogManager.e(object.toString());
						}
					});
			}
		});
		gr.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SetSceneActivity.class);
				// The "id" extra carries the entire condition as JSON, not just an identifier.
				intent.putExtra("id",new Gson().toJson(conditions.get(i)));
				startActivity(intent);
				return true;
			}
		});
		// This is the first load. onResume reloads each time the fragment returns to the
		// foreground.
		loadList();

	}

	@Override
 	public void onAttach(Activity activity) {
 		super.onAttach(activity);
		 // Kept for the adapter, which inflates grid cells with it.
		 inflater = LayoutInflater.from(activity);
 	}
 	@Override
 	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
 		inflater.inflate(R.menu.sigle_add_btn,menu);
 		super.onCreateOptionsMenu(menu, inflater);
		 LogManager.e("");
 	}
 	@Override
 	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
 			@Nullable Bundle savedInstanceState) {
 		View view = inflater.inflate(R.layout.fragment_allscene,null);
 		setHasOptionsMenu(true);
 		return view;
 	}

 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
 		switch (item.getItemId()) {
			case R.id.menu_add:
				// Only the dialog's second argument, addr, is passed on as the scene name.
				// powerType is not used.
				DialogInfo.showSceneNameInput( getActivity(),new IOnSelectAction(){
					@Override
					public void onSelect(String powerType, String addr) {

			InfoSync.addScene (addr).subscribe (new Observer<JSONObject> () {
				@Override
				public void onCompleted() {
					DialogInfo.showToast("添加成功");
				}

				@Override
				public void onError(Throwable e) {
					LogManager.e(IOnRequsetDone.parseError(e).toString());
					DialogInfo.showToast("添加失败");
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					handleResult(jsonObject);
				}
				public void handleResult(JSONObject json){
					LogManager.e(json.toString());
					// Reloads from the server after a successful add, so the new scene appears in
					// the grid.
					loadList();
				}
			}
			);
			}});
				return true;
			}
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onResume() {
		super.onResume();
		loadList();
	}
	static class MyHandler extends Handler{
		 final WeakReference<AllSceneFragment> fragmentRef;
		 MyHandler(AllSceneFragment tabFragment) {
			 fragmentRef = new WeakReference<AllSceneFragment>(
					 tabFragment);
		 }

		 @Override
		 public void dispatchMessage(Message msg) {
			 AllSceneFragment fragment = fragmentRef.get();
			 // Code 0 sets the info text from the "info" string in the message bundle. Code 1
			 // shows the notice layout and code 2 hides it. Any other code is ignored.
			 switch (msg.what) {
				 case 0:
					 fragment.infoText.setText(msg.getData().getString(
							 "info"));
					 break;
				 case 1:
					 fragment.noticeLayout.setVisibility(View.VISIBLE);
					 break;
				 case 2:
					 fragment.noticeLayout.setVisibility(View.GONE);
					 break;
				 default:
					 break;
			 }
		 }
	 }
	class MyAdapter extends BaseAdapter {
		private MyAdapter() {}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		@Override
		public int getCount() {
			return conditions.size();
		}

		@Override
		public Object getItem(int i) {
			return conditions.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			// Looks up the condition before recycling the view. The cell text is its device id,
			// and the image view is left unchanged.
			final Conditions ifttt = conditions.get(i);
			ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.scene_grid,
                        viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.text=(TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
			holder.text.setText(ifttt.ifttt_condition.getDevice_id());

            return convertView;
		}
	}
 }
