/*
 * Shows a bottom-anchored dialog with a 4x4 grid of keys that edit the given EditText directly:
 * digits and the dot are appended, the arrow key deletes the last character, and two keys close
 * the keyboard, the confirm key also telling the callback whether any text was entered. Key
 * actions are picked by grid position, so the order of labels in mData and the position numbers in
 * the switch must stay in step.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.component.MesureGridView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字键盘
 */
public class NumberKeyBoard {

	private Dialog dialog = null;
	private CallBackInterface<Boolean> confirmCallBack;//确定时的回调函数

	public NumberKeyBoard(Context context,final EditText inputText,CallBackInterface<Boolean> callBack){
		confirmCallBack = callBack;
		inputText.setSelection(inputText.getText().toString().length());//将光标移动倒末尾
		// Sixteen labels fill the four columns row by row: positions 3, 7 and 15 are the
		// backspace, close and confirm keys, and positions 11 and 14 are blank.
		List<String> mData = new ArrayList<String>();
		mData.add("1");
		mData.add("2");
		mData.add("3");
		mData.add("←");
		
		mData.add("4");
		mData.add("5");
		mData.add("6");
		mData.add("关闭");
		
		mData.add("7");
		mData.add("8");
		mData.add("9");
		mData.add("");
		
		mData.add(".");
		mData.add("0");
		mData.add("");
		mData.add("确认");
		
		final int columnHeight = DensityUtil.dip2px(context, 60);//每行的高度
		
		final View view = LayoutInflater.from(context).inflate(R.layout.key_board_view, null);

		
		MesureGridView gridView = (MesureGridView) view.findViewById(R.id.grid_view);
		ListAdapter<String> madapter = new ListAdapter<String>(context, mData) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = new TextView(context);
					Holder holder = new Holder(convertView);
					convertView.setTag(holder);

					AbsListView.LayoutParams al = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
					// Each cell is a quarter of the screen width less 3 dp; with a 1080 px screen
					// at density 3 that is (1080 - 9) / 4 = 267 px.
					al.width = (DensityUtil.getDisplayPoint(context).x - DensityUtil.dip2px(context, 3))/4;
					al.height = columnHeight;
					convertView.setLayoutParams(al);
					
					convertView.setOnTouchListener(new OnTouchListenerImp(convertView, new CallBackInterface<View>() {
						@Override
						public void callBack(View v) {
							// The action is chosen by the position the view shows now (a reused
							// view shows another position than the one it was created for).
							switch (((Holder) v.getTag()).position) {
							case 3://返回
								String temp = inputText.getText().toString();
								// Does nothing on empty text; after the last character is removed
								// the cursor is put back at the end.
								if(temp != null && temp.length() >0){
									inputText.setText(temp.substring(0, temp.length()-1));
									inputText.setSelection(inputText.getText().toString().length());
								}
								break;
							case 7://关闭
								closeKeyBoard();
								break;
							case 15://确定
								// The dialog is closed before the callback, which gets true only
								// when the field holds at least one character.
								closeKeyBoard();
								confirmCallBack.callBack(inputText.getText().toString().length() > 0 ? true : false);
								break;
							default:
								// Blank keys append an empty string, so they leave the text
								// unchanged apart from the cursor move.
								inputText.setText((inputText.getText().toString() + getItem(((Holder) v.getTag()).position)) );
								inputText.setSelection(inputText.getText().toString().length());
								break;
							}
						}
					}));
				}

				Holder holder = (Holder) convertView.getTag();
				// Runs for new and reused views alike, rebinding both the label and the position
				// that the touch handler reads.
				holder.setData(position, getCount(), getItem(position));
				return convertView;
			}

			class Holder {
				TextView labelView;
				int position;

				public Holder(View view) {
					labelView = (TextView) view;
					labelView.setTextSize(18);
					labelView.setGravity(Gravity.CENTER);
					labelView.setBackgroundColor(Color.WHITE);
				}

				public void setData(int position, int count, String content) {
					this.position = position;
					labelView.setText(content);
					// The last key, confirm, is drawn in white on the theme color; every other key
					// is grey on white.
					if (position == count - 1) {
						labelView.setTextColor(Color.WHITE);
						labelView.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
					} else {
						labelView.setTextColor(Color.parseColor("#959595"));
						labelView.setBackgroundColor(Color.WHITE);
					}
				}
			}
		};
		gridView.setAdapter(madapter);

		dialog = new Dialog(context, R.style.TransparentMyDialog);
		dialog.setContentView(view);
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.width = DensityUtil.getDisplayPoint(context).x;// 设置宽度
		// Four rows plus 10 px; at density 3 a 60 dp row is 180 px, giving 730 px.
		wl.height = columnHeight * 4 + 10;
		dialog.getWindow().setAttributes(wl);
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
		// 设置可通过返回键关闭
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// 设置点击dialog外部任意区域关闭dialog
		dialog.setCanceledOnTouchOutside(true);
		// The back key or a tap outside also dismiss the dialog, but those paths do not call
		// confirmCallBack.
		dialog.show();
	}


	/**
	 * 关闭键盘
	 */
	public void closeKeyBoard(){
		if(dialog != null){
			// Clearing the field makes repeated close calls, such as one from a key after the
			// dialog is gone, do nothing.
			dialog.dismiss();
			dialog = null;
		}
	}
}
