/*
 * Backs a list of rule rows from a raw List whose element type depends on rule_type: 1 means
 * GradeRuleInfo items and 2 means IntegralRuleInfo items. Each row is a newly inflated rule_item
 * layout whose single text view holds one line built from that item's fields.
 */
package com.ixriro.sxtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.model.GradeRuleInfo;
import com.ixriro.sxtv.model.IntegralRuleInfo;

import java.util.List;

public class RuleAdapter extends BaseAdapter {
	private int ruletype;
	private List srcDatas;
	private LayoutInflater mInflater;

	public RuleAdapter(Context context, List datas, int rule_type) {
		srcDatas = datas;
		ruletype = rule_type;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return srcDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return srcDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String content = "";
		// The cast follows ruletype, so the list must hold only the matching type or a
		// ClassCastException is thrown; any other ruletype shows an empty string. Example: grade
		// 3, min 100, max 200 gives "3星级  积分大于100分 少于200分".
		if (ruletype == 1) {
			GradeRuleInfo rule = (GradeRuleInfo) srcDatas.get(position);
			content = rule.getGrade() + "星级  积分大于"
					+ rule.getMin_integral() + "分 少于" + rule.getMax_integral()
					+ "分";
		} else if (ruletype == 2) {
			IntegralRuleInfo rule = (IntegralRuleInfo) srcDatas.get(position);
			content = "用户" + rule.getAction_name() + "    获取积分"+rule.getIntegral()+"分";
		}
		View item = mInflater.inflate(R.layout.rule_item,
				null);
		TextView tv_rule_content = (TextView) item
				.findViewById(R.id.tv_rule_item);
		tv_rule_content.setText(content);

		return item;
	}

}
