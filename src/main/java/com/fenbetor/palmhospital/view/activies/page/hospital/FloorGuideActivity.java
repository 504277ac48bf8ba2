/*
 * Lists a hospital's floors or search results and shows one floor's details above the list. items
 * and rows are parallel lists that the callbacks returned by fill rebuild together, so a row's
 * position finds its JSON item. The first load and an empty search both list all floors, while a
 * keyword searches by department or room name. Tapping a row fetches that floor by its floorId,
 * writes the building, floor, summary and room names into floorTxt, and loads the floor image.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.prescent.adapter.HospitalChoicePopAdapter;
import com.fenbetor.palmhospital.prescent.api.OtherApi;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层导引：各楼层（FLOOR_GUIDE_INIT_PAGE），点一层看它的详情（FLOOR_GUIDE_FLOOR），或按科室、诊室名搜索所在楼层
 * （FLOOR_GUIDE_SEARCH），点结果看那一层
 */
public class FloorGuideActivity extends BaseActivity {

	@AFWInjectView(id = R.id.search_edit)
	private EditText searchEdit;
	@AFWInjectView(id = R.id.search_btn)
	private View searchBtn;
	@AFWInjectView(id = R.id.floor_txt)
	private TextView floorTxt;
	@AFWInjectView(id = R.id.floor_image)
	private ImageView floorImage;
	@AFWInjectView(id = R.id.listview)
	private ListView listview;

	/**
	 * 列表的项（楼层或搜索结果，都带 floorId）与其显示的文字
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private List<String> rows = new ArrayList<String>();
	private HospitalChoicePopAdapter mAdapter;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : "楼层导引", R.drawable.back,
				0, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				onBackPressed();
			}
		}, null));
		mAdapter = new HospitalChoicePopAdapter(context, rows, -1);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only floorId is read from the item, so floor rows and search rows open the same
				// way.
				OtherApi.getFloor(context, items.get(position).optString("floorId"), new CallBackInterface<JSONObject>() {
					@Override
					public void callBack(JSONObject json) {
						// A null reply, or one without an entity object, leaves the previous
						// floor's text and image in place.
						JSONObject floor = json == null ? null : json.optJSONObject("entity");
						if (floor != null) {
							StringBuilder text = new StringBuilder(floor.optString("buildingName") + " " + floor.optString("floorName")
									+ "：" + floor.optString("summary"));
							JSONArray rooms = floor.optJSONArray("rooms");
							for (int i = 0; rooms != null && i < rooms.length(); i++) {
								// The first room starts a new line and the rest are joined with 、;
								// for example, rooms A, B and C end the text with "\nA、B、C".
								text.append(i == 0 ? "\n" : "、").append(rooms.optJSONObject(i).optString("roomName"));
							}
							floorTxt.setText(text);
							ImageLoaderUtils.displayImage(floorImage, floor.optString("imageUrl"),
									ImageLoaderUtils.getNormalOptions(R.drawable.blank, R.drawable.blank));
						}
					}
				});
			}
		});
		searchBtn.setOnTouchListener(new OnTouchListenerImp(searchBtn, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				// A fast second tap is ignored, so one search is not sent twice.
				if (!TouchFastUtil.isFastDoubleClick()) {
					String keyword = searchEdit.getText().toString().trim();
					// 没有关键字时列出全部楼层
					if (keyword.isEmpty()) {
						OtherApi.getFloorList(context, fill("summary"));
					} else {
						OtherApi.searchFloor(context, keyword, fill("roomName"));
					}
				}
			}
		}));
		OtherApi.getFloorList(context, fill("summary"));
	}

	/**
	 * 用结果的各项重填列表，一行为"楼名 楼层 " + 项的 key 字段
	 */
	private CallBackInterface<JSONObject> fill(final String key) {
		// A new callback is built for each request, so the same refill logic serves both the floor
		// list, which shows each floor's summary, and the search, which shows the matched room's
		// name.
		return new CallBackInterface<JSONObject>() {
			@Override
			public void callBack(JSONObject json) {
				// Both lists are cleared together before refilling, even when the reply is null. A
				// failed request therefore empties the list and shows the not-found toast.
				items.clear();
				rows.clear();
				JSONArray array = json == null ? null : json.optJSONArray("entity");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					items.add(item);
					// For example, building "A", floor "3F" and a roomName of "X" give the row "A
					// 3F  X", with two spaces before the key's value.
					rows.add(item.optString("buildingName") + " " + item.optString("floorName") + "  " + item.optString(key));
				}
				mAdapter.notifyDataSetChanged();
				if (items.isEmpty()) {
					showToast("没有找到相关楼层");
				}
			}
		};
	}
}
