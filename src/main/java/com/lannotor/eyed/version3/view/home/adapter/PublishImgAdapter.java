/*
 * Feeds a grid of square thumbnails built from a list of image paths loaded with Glide. The
 * two-argument constructor gives a plain grid of removable images. The four-argument one sets the
 * column count and a maximum, and adds a trailing "add" tile until the list holds exactly totalNum
 * entries. getCount, getItem and getView all branch on the same ishaveAdd and size checks, so they
 * must agree on where the add tile sits. Taps on an image, its delete icon or the add tile go back
 * to the registered listeners; imgList is only read here, so the caller must change it and refresh
 * the adapter.
 */
package com.lannotor.eyed.version3.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class PublishImgAdapter extends BaseAdapter {
    private OnItemClickListener onItemClickListener;

    private List<String> imgList;
    private Context context;
    /**
     * Maximum number of images; only consulted when ishaveAdd is true, and defaults to 9.
     */
    private int totalNum = 9;
    /**
     * True only when built with the four-argument constructor; it decides whether a trailing add
     * tile can appear.
     */
    private boolean ishaveAdd;
    /**
     * Cell side in pixels for four columns: on a 1080px wide screen, (1080 - 25) / 4 = 263 with
     * integer division.
     */
    private int mWidth = (DensityUtil.getScreenWidth() - 25) / 4;


    public PublishImgAdapter(Context context, List<String> imgList) {
        super();
        this.context = context;
        this.imgList = imgList;
    }

    public PublishImgAdapter(Context context, List<String> imgList, int size, int totalNum) {
        super();
        this.context = context;
        this.imgList = imgList;
        // Same formula with size columns: 3 columns on a 1080px screen give 1055 / 3 = 351px. size
        // must be non-zero.
        this.mWidth = (DensityUtil.getScreenWidth() - 25) / size;
        this.totalNum = totalNum;
        ishaveAdd = true;
    }

    public void setDeleteImgClickListener(DeleteImgClickListener deleteImgClickListener) {
        this.deleteImgClickListener = deleteImgClickListener;
    }

    private DeleteImgClickListener deleteImgClickListener;

    @Override
    public int getCount() {
        int num = 0;
        if (!ishaveAdd) {
            num = imgList.size();
        } else {
            // The add tile is dropped only when the size equals totalNum exactly. For example,
            // with totalNum 9 and 4 images the count is 5: positions 0 to 3 are images and
            // position 4 is the add tile.
            if (imgList.size() == totalNum) {
                num = imgList.size();
            } else {
                num = imgList.size() + 1;
            }
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        if (!ishaveAdd) {
            return imgList.get(position);
        } else {
            if (imgList.size() == totalNum) {
                return imgList.get(position);
            } else {
                // The last position returns the marker string "add" instead of a path, so callers
                // must check for it before treating the item as an image.
                if (position == getCount() - 1) {
                    return "add";
                } else {
                    return imgList.get(position);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.publish_img_item, null);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.publish_img_photo_img);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.publish_img_delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell is made square on every bind, including for recycled views.
        ViewGroup.LayoutParams layoutParams = holder.photoImg.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mWidth;
        // Without an add tile, every cell is an image with a delete icon.
        if (!ishaveAdd) {//没有添加按钮
            holder.photoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.photoImg.setLayoutParams(layoutParams);
            GlideApp.with(context).load(imgList.get(position)).
                    placeholder(R.drawable.img_load_error).
                    error(R.drawable.img_load_error).
                    into(holder.photoImg);
            holder.deleteImg.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind so the captured position matches the image
            // now shown in this recycled view. Both delete callbacks fire, the
            // DeleteImgClickListener first.
            holder.deleteImg.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (deleteImgClickListener != null) {
                                deleteImgClickListener.onDeleteImgClick(position);
                            }
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemDelete(position);
                            }

                        }
                    }
            );
            if (onItemClickListener != null){
                holder.photoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(position);
                    }
                });
            }

        } else {//添加和删除按钮都有
            // At full capacity the grid holds only images, bound the same way as in the no-add
            // case.
            if (imgList.size() == totalNum) {//数量已满不显示添加
                holder.photoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.photoImg.setLayoutParams(layoutParams);
                GlideApp.with(context).load(imgList.get(position)).
                        placeholder(R.drawable.img_load_error).
                        error(R.drawable.img_load_error).
                        into(holder.photoImg);
                holder.deleteImg.setVisibility(View.VISIBLE);
                holder.deleteImg.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (deleteImgClickListener != null) {
                                    deleteImgClickListener.onDeleteImgClick(position);
                                }
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemDelete(position);
                                }

                            }
                        }
                );
                if (onItemClickListener != null){
                    holder.photoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickListener.onItemClick(position);
                        }
                    });
                }
            } else {
                // The add tile shows the bundled add icon stretched with FIT_XY and hides the
                // delete icon; a tap reports onAddClick instead of a position.
                if (position == getCount() - 1) {
                    holder.photoImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.photoImg.setLayoutParams(layoutParams);
                    GlideApp.with(context).load(R.drawable.icon_publish_add).into(holder.photoImg);
                    holder.deleteImg.setVisibility(View.GONE);
                    if (onItemClickListener != null){
                        holder.photoImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClickListener.onAddClick();
                            }
                        });
                    }

                } else {
                    // Image cells before the add tile index imgList directly, because the add tile
                    // is always the last position.
                    holder.photoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.photoImg.setLayoutParams(layoutParams);
                    GlideApp.with(context).load(imgList.get(position)).
                            placeholder(R.drawable.img_load_error).
                            error(R.drawable.img_load_error).
                            into(holder.photoImg);
                    holder.deleteImg.setVisibility(View.VISIBLE);
                    holder.deleteImg.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    if (deleteImgClickListener != null) {
                                        deleteImgClickListener.onDeleteImgClick(position);
                                    }
                                    if (onItemClickListener != null) {
                                        onItemClickListener.onItemDelete(position);
                                    }

                                }
                            }
                    );
                    if (onItemClickListener != null){
                        holder.photoImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClickListener.onItemClick(position);
                            }
                        });
                    }
                }

            }
        }
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Separate delete callback, notified before OnItemClickListener.onItemDelete for the same tap.
     */
    public interface DeleteImgClickListener {
        public void onDeleteImgClick(int index);
    }

    /**
     * The positions passed to onItemClick and onItemDelete index imgList directly; the add tile
     * reports only through onAddClick.
     */
    public interface OnItemClickListener {
        void onAddClick();

        void onItemClick(int postion);

        void onItemDelete(int position);
    }

    class ViewHolder {
        ImageView photoImg;
        ImageView deleteImg;
    }
}
