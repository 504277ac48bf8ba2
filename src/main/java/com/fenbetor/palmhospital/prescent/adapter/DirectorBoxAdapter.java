/*
 * Feeds a grid of picked image file paths for DirectorBoxActivity, with one extra cell at the end
 * that serves as the add-image button. getCount reports one more than the data size.
 * Holder.setData shows the fixed add picture in that last cell and, in the others, the file
 * thumbnail plus a delete icon. Tapping the image in any cell launches a gallery pick through the
 * activity with its PHOTO_REQUEST_GALLERY code, so the result returns to that activity. Tapping
 * delete removes the path at the holder's current position and refreshes the grid.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.view.activies.page.other.DirectorBoxActivity;

import java.util.List;

public class DirectorBoxAdapter extends ListAdapter<String> {
    /**
     * Typed as DirectorBoxActivity rather than Context because the click handler calls
     * startActivityForResult and reads its request code.
     */
    private DirectorBoxActivity mContext;

    public DirectorBoxAdapter(DirectorBoxActivity context, List<String> mData) {
        super(context, mData);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.director_box_grid_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    // 最后一格为添加图片按钮
    @Override
    public int getCount() {
        // With 3 paths the grid has 4 cells: positions 0 to 2 are images and position 3 is the add
        // cell. An empty list still yields one cell.
        return super.getCount() + 1;
    }

    class Holder {
        ImageView imageAdd;
        ImageView imageDelete;
        /**
         * Rewritten on every bind, so the delete listener, which is created once per recycled
         * view, removes the item the cell currently shows.
         */
        private int position;

        public Holder(View convertView) {
            imageAdd = (ImageView) convertView.findViewById(R.id.gridview_box_img1);
            imageDelete = (ImageView) convertView.findViewById(R.id.gridview_box_img2);
            imageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 从图库中选择图片
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授权
                    mContext.startActivityForResult(intent,
                            DirectorBoxActivity.PHOTO_REQUEST_GALLERY); // 打开窗体接收回调函数
                }
            });
            imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DirectorBoxAdapter.this.mData.remove(position);
                    DirectorBoxAdapter.this.notifyDataSetChanged();
                }
            });
        }

        public void setData(int position) {
            this.position = position;
            // Because getCount includes the extra cell, position + 1 equals it only in the last
            // cell; with 3 paths that is position 3.
            if (DirectorBoxAdapter.this.getCount() == position + 1) {
                ImageLoaderUtils.displayImage(imageAdd, "drawable://2130837585", ImageLoaderUtils.getNormalOptions(R.drawable.addpic_bg, R.drawable.addpic_bg));
                imageDelete.setVisibility(View.GONE);
            } else {
                ImageLoaderUtils.displayImage(imageAdd, "file://" + DirectorBoxAdapter.this.getItem(position), ImageLoaderUtils.getNormalOptions(R.drawable.addpic_bg, R.drawable.addpic_bg));
                imageDelete.setVisibility(View.VISIBLE);
            }
        }
    }
}
