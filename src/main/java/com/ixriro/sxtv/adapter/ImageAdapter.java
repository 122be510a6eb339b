/*
 * Supplies a Gallery with images from drawable resource ids, repeating the set so the gallery can
 * keep scrolling. Each position maps to an id by position modulo the number of ids, and each call
 * decodes that resource into a new ImageView that fills the gallery slot.
 */
package com.ixriro.sxtv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
	 private int size;
	 private Context mContext;
	 private Integer[] mImageIds;

	 public ImageAdapter(Context context, Integer[] ids)
	 {
	  this.mContext = context;
	  this.mImageIds = ids;
	  // size is fixed at construction; an empty array gives a count of zero, so the modulo in
	  // getItem and getView is never reached.
	  this.size = ids.length;
	 }

	 // The list repeats the images so the gallery can scroll in a loop
	 public int getCount()
	 {
	  return 100 * this.size;
	 }

	 public Object getItem(int position)
	 {
	  // With 3 ids there are 300 positions; position 7 maps to index 1, and scrolling stops after
	  // position 299.
	  int index = position % this.size;
	  return this.mImageIds[index];
	 }

	 public long getItemId(int position)
	 {
	  return position;
	 }

	 public View getView(int position, View convertView, ViewGroup parent)
	 {
	  int index;
	  ImageView iv = new ImageView(this.mContext);

	  index = position % this.size;
	  
	  BitmapFactory.Options options = new BitmapFactory.Options();
	  options.inSampleSize=2;//图片宽高都为原来的二分之一，即图片为原来的四分之一  
	  options.inPreferredConfig = Bitmap.Config.ALPHA_8;  
	  Bitmap originalImage = BitmapFactory.decodeResource(this.mContext.getResources(), this.mImageIds[index],options);
	  int pictureHeight = originalImage.getHeight();
	  iv.setImageBitmap(originalImage);
	  iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
	  iv.setScaleType(ImageView.ScaleType.FIT_XY);
	  return iv;
	 }
}
