/*
 * Binds a list of AppointDate entries to tappable day cells. The adapter shares that list with its
 * caller and changes it in place: a tap rewrites every entry's select flag, redraws all cells, and
 * only then reports the position. setData turns each entry's week number, yyyyMMdd date, time
 * frame and remaining count into text and picks colours from the select flag.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointDate;

import java.util.List;

/**
 * The strip of bookable days. A tapped day becomes the only selected one (the screen reads the
 * selection when a time is booked) and its position goes to the callback, which loads its times.
 */
public class AppointTimeRecyclerAdapter extends RecyclerView.Adapter<AppointTimeRecyclerAdapter.Holder> {

    /**
     * Seven entries. A week value outside 1..7 throws ArrayIndexOutOfBoundsException, which
     * setData catches and shows as a blank.
     */
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private Context context;
    /**
     * The same list object the caller passed, not a copy, so the select flags written by the tap
     * handler are visible to the caller.
     */
    private List<AppointDate> mData;
    private CallBackInterface<Integer> selectDay;

    public AppointTimeRecyclerAdapter(Context context, List<AppointDate> mData, CallBackInterface<Integer> selectDay) {
        this.context = context;
        this.mData = mData;
        this.selectDay = selectDay;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.appoint_time_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        @AFWInjectView(id = R.id.tv_day)
        TextView tvDay;
        @AFWInjectView(id = R.id.date_txt)
        TextView dateTxt;
        @AFWInjectView(id = R.id.time_frame_txt)
        TextView timeFrameTxt;
        @AFWInjectView(id = R.id.limit_txt)
        TextView limitTxt;

        public Holder(View view) {
            super(view);
            // Must run before setData, which dereferences the annotated TextView fields.
            AFWInjector.getInstance().injectView(this, view);
            view.setOnTouchListener(new OnTouchListenerImp(view, new CallBackInterface<View>() {
                @Override
                public void callBack(View v) {
                    // Read when the tap happens, not captured at bind time, so it stays correct
                    // after items move; NO_POSITION means the holder is detached or updates are
                    // pending.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Clears every other entry, so at most one stays selected. Tapping the already
                    // selected day keeps it selected and still fires the callback.
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setSelect(i == position);
                    }
                    // A full refresh, because the previously selected cell could be anywhere in
                    // the list.
                    notifyDataSetChanged();
                    // Runs after the flags are written, so the callback already sees the new
                    // selection in the shared list.
                    selectDay.callBack(position);
                }
            }));
        }

        public void setData(AppointDate appointDate) {
            // Concatenating with "" turns any value into text; a null date becomes "null" and
            // falls to the unformatted branch below.
            String date = "" + appointDate.getAppointmentDate();
            try {
                // week "1".."7" is Monday..Sunday.
                tvDay.setText(WEEK[Integer.parseInt(appointDate.getWeek()) - 1]);
            } catch (Exception e) {
                // Covers a null or non-numeric week (NumberFormatException) as well as numbers
                // outside 1..7.
                tvDay.setText("");
            }
            // yyyyMMdd shows as MM-dd.
            dateTxt.setText(date.length() == 8 ? date.substring(4, 6) + "-" + date.substring(6) : date);
            // "1" in yyjzsj marks a night clinic.
            timeFrameTxt.setText(("1".equals(appointDate.getYyjzsj()) ? "夜间" : "") + (CharacterUtil.isNullOrEmpty(appointDate.getTimeFrame()) ? "" : appointDate.getTimeFrame()));
            // For example, numberSD "5" shows 余5, while null or empty shows nothing.
            limitTxt.setText(CharacterUtil.isNullOrEmpty(appointDate.getNumberSD()) ? "" : "余" + appointDate.getNumberSD());
            int textColor = appointDate.isSelect() ? Color.WHITE : Color.parseColor("#333333");
            // Selected cells invert: theme-coloured background with white text, where unselected
            // cells are white with dark text.
            itemView.setBackgroundColor(appointDate.isSelect() ? context.getResources().getColor(R.color.theme_color) : Color.WHITE);
            tvDay.setTextColor(textColor);
            dateTxt.setTextColor(textColor);
            timeFrameTxt.setTextColor(textColor);
            // Set apart from the other three because the count keeps its own amber colour when
            // unselected.
            limitTxt.setTextColor(appointDate.isSelect() ? Color.WHITE : Color.parseColor("#E8A436"));
        }
    }
}
