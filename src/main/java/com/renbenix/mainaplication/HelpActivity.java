/*
 * Builds the help page as an expandable list of fixed question and answer pairs. A static block
 * fills two parallel lists once, when the class loads. onCreate captures the layout inflater,
 * builds the adapter and installs HelpFragment, and getListAdapter exposes that adapter. Each
 * group is one question whose single child row shows the answer at the same index, with an arrow
 * showing whether the group is open.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainaplication.fragment.HelpFragment;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends UmengActivity {

	/**
	 * Set in onCreate and used by both adapter view methods, so the adapter can only build rows
	 * after onCreate has run.
	 */
	private LayoutInflater inflater;
	private MyExpandableListAdapter listAdapter;
	/**
	 * Paired by index with answers: entry i of each list belongs to the same help item, so the two
	 * lists must always grow together.
	 */
	private static final List<String> questions = new ArrayList<String>();
	private static final List<String> answers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setTitle(R.string.help);
		inflater = getLayoutInflater();
		listAdapter = new MyExpandableListAdapter();
		replaceFragment(new HelpFragment());

	}

	/**
	 * The questions and answers as an expandable list adapter, for the help page.
	 */
	public BaseExpandableListAdapter getListAdapter() {
		// Null until onCreate has run, because the adapter is created there.
		return listAdapter;
	}

	static {

		// Each question is followed directly by its answer, so both lists keep equal length. An
		// unpaired add would shift every later answer onto the wrong question, or make
		// getChildView read past the end of answers.
		questions.add("我们支持那些设备？");
		answers.add("目前我们支持的设备有：\n海尔\n欧瑞博\n博联\n遥控宝\nReco\nRevogi\n小狗，\n我们目前在努力兼容更多的设备");

		questions.add("首页图标状态？");
		answers.add("首页设备共有三中状态，高亮为开启状态，低亮为设备关闭状态，灰色为设备掉线，设备掉线时不可操作，不可查询状态");

		questions.add("为什么操作后没有反应？");
		answers.add("没有出现状态变化，多半是因为操作失败，操作失败原因有两种，一种是设备执行时返回错误，一种是与设备通讯出现问题，您可以稍等片刻重新操作，如果一直操作失败的话，请检查设备状态，或者重启设备");

		questions.add("定时功能没有执行？");
		answers.add("因为某些设备不支持定时功能，所以统一将定时功能放到了了手机上执行，当定时功能时间到后，如果没有和设备连接，会执行失败");

		questions.add("如何查看设备详情？");
		answers.add("在程序设计中，所有的按键均可长按进行进一步操作，您可以尝试使用");
		questions.add("如何配置设备入网？");
		answers.add("在程序首页面右上角有加号按钮，点击可以查看局域网内扫描到的未配置设备，在该页面，可以点击右上角加号,在配置设备入网界面选择设备型号，按照提示进行配置");
		questions.add("如何删除设备?");
		answers.add("从首页点击左上角进入menu菜单，选择设备列表，点击要删除的设备，出现设备详情界面，可在右上角删除设备，删除后下次打开程序，设备会出现在局域网设备列表中");

		questions.add("为何配置设备入网一直失败?");
		answers.add("加入网络时即使各项参数正常，也有可能加入失败，请多尝试几次，尝试多次失败一般有如下原因:\n"
				+ "1.输入的账号密码错误，请重置设备后重新配置wifi网络 \n"
				+ "2.目前大部分wifi芯片仅支持2.4G的路由器，请不要配置到5G频段的路由器中\n"
				+ "3.路由器加密方式和设备不兼容，请修改路由器加密方式\n" + "4.路由器上连接设备过多，请断开路由器上某个设备 \n"
				+ "5.路由器信号太弱，请将设备靠近路由器 ");

	}

	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Joins the two positions as text, so group 3, child 0 gives "30"; getChildView does
			// not use this value and reads answers directly.
			return "" + groupPosition + childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Each group has one child at position 0, so group 2 gives id 20.
			return groupPosition * 10 + childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Reuses convertView when the list offers one and inflates a new row only otherwise.
			// The text is set on every call because a reused row still shows its previous answer.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expand_list_item_text,
						parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.list_item_tv);
			tv.setText(answers.get(groupPosition));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return questions.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.expand_list_group_text, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.list_item_tv);
			tv.setText(questions.get(groupPosition));
			ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
			// The arrow is set on every call, including for reused views, so it always matches the
			// current expanded state.
			if (isExpanded) {
				arrow.setImageResource(R.drawable.help_arrow_up);
			} else {
				arrow.setImageResource(R.drawable.help_arrow_down);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

}
