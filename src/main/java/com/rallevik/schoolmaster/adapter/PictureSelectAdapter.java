/*
 * Backs a photo-picker grid in which each item is either the camera tile or a file name inside the
 * directory set by bindDirPath. Tapping the camera tile asks the hosting PictureSelectActivity to
 * take a picture. Tapping a photo toggles its full path in mSelectedImage, up to maxNum entries,
 * updates the tick and the tint, and reports the new count through NumCallBack. getImgPathList
 * exposes the selection. bindDirPath must run before cells bind, because every path is built as
 * mDirPath + "/" + name.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.commun.PictureSelectActivity;
import com.rallevik.schoolmaster.utils.CommonAdapter;
import com.rallevik.schoolmaster.utils.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class PictureSelectAdapter extends CommonAdapter<String> {

    private File file;
    private String mDirPath;
    private String savePath;
    private NumCallBack callBack;//numCallBack, 当选择照片后，利用接口回调来回传选中了多少张图片
    private int maxNum;
    public interface NumCallBack {
        void getNum(int num);
    }
    private ArrayList<String> mSelectedImage = new ArrayList<>();//mSelectedImage, 选中的图片集合
    private Activity activity;

    /**
     * The activity must be a PictureSelectActivity, because the click handlers cast it to reach
     * its camera and toast methods.
     */
    public PictureSelectAdapter(Activity activity, Context mContext, List<String> mDatas, int itemLayoutId, NumCallBack numCallBack,int maxNum) {
        super(mContext, mDatas, itemLayoutId);
        callBack = numCallBack;
        this.maxNum=maxNum;
        this.activity=activity;
    }

    public void bindDirPath(String mDirPath) {
        this.mDirPath = mDirPath;
    }
    public ArrayList<String> getImgPathList(){
        return mSelectedImage;
    }
    public String getImgPath(){
        return savePath;
    }
    @Override
    public void convert(ViewHolder helper, final String item) {

        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
        // The literal item "拍照" marks the camera tile, which hides the selection tick.
        if (item.equals("拍照")) {
            helper.setImageResource(R.id.id_item_image, R.drawable.xiangji);
            mSelect.setVisibility(View.GONE);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PictureSelectActivity)activity).selectPicFromCamera();

                }
            });
        } else {
            mSelect.setVisibility(View.VISIBLE);
            // The placeholder, the unselected tick and a cleared tint are applied first. This
            // wipes state a recycled cell may carry from another photo before the real image and
            // selection are set.
            helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
            helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
            helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
            mImageView.setColorFilter(null);
            mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 已经选择过该图片
                    if (mSelectedImage.contains(mDirPath + "/" + item)) {
                        mSelectedImage.remove(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.picture_unselected);
                        mImageView.setColorFilter(null);
                    }
                    // 未选择该图片
                    else {
                        // A size above maxNum - 1 means the limit is already reached. With maxNum
                        // 9 and nine paths chosen, a tenth tap only shows the toast and returns
                        // before the callback.
                        if (mSelectedImage.size() > maxNum-1) {
                            ((PictureSelectActivity)activity).showToast("您无法选择更多的图片了");
                            return;
                        }
                        mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                    // This runs after both a removal and an addition, so the host receives the
                    // current count after every accepted tap.
                    callBack.getNum(mSelectedImage.size());
                }
            });

            // Restores the selected look when a cell is rebound for a path that is already chosen.
            if (mSelectedImage.contains(mDirPath + "/" + item)) {
                mSelect.setImageResource(R.drawable.pictures_selected);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }
    }


}
